/*
 * Holds one downloads row. toContentValues puts every field under its same-named column, so a
 * whole row can be written at once; only status, currentBytes and totalBytes have setters.
 */
package model;

import android.content.ContentValues;

public class DownloadModel {
    public int id;
    public String url;
    public String path;
    public boolean isDirectory;
    public byte status;
    public long currentBytes;
    public long totalBytes;
    public String tag;
    public String fileName;
    public String message;
    public int count;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", path);
        // ContentValues keeps the Boolean, and SQLite stores it in isDirectory as 1 or 0.
        values.put("isDirectory", isDirectory);
        // The byte widens into the INTEGER status column.
        values.put("status", status);
        values.put("currentBytes", currentBytes);
        values.put("totalBytes", totalBytes);
        values.put("tag", tag);
        values.put("fileName", fileName);
        values.put("message", message);
        values.put("count", count);
        return values;
    }
}
