/*
 * Maps its fields to ContentValues named as the connections table's columns, one row per range; id
 * ties the row to its download.
 */
package model;

import android.content.ContentValues;

// One connection's byte range of a download.
public class ConnectionModel {
    public int id;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // The table calls this column connectionIndex.
        values.put("connectionIndex", index);
        values.put("startOffset", startOffset);
        values.put("currentOffset", currentOffset);
        values.put("endOffset", endOffset);
        return values;
    }
}
