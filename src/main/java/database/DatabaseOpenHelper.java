/*
 * Opens downloads.db at version 1 and, when it is first created, makes both tables. Their columns
 * are named as DownloadModel's and ConnectionModel's ContentValues keys, so those maps insert
 * directly.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The download records' database: one table of downloads, one of their connections' ranges.
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    public DatabaseOpenHelper(Context context) {
        // A null factory gives the default cursors.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads (id INTEGER PRIMARY KEY, url TEXT, path TEXT, "
                + "isDirectory INTEGER, status INTEGER, currentBytes INTEGER, totalBytes INTEGER, tag TEXT, "
                + "fileName TEXT, message TEXT, count INTEGER)");
        // No key here: a download's ranges repeat its id and differ by connectionIndex.
        db.execSQL("CREATE TABLE IF NOT EXISTS connections (id INTEGER, connectionIndex INTEGER, "
                + "startOffset INTEGER, currentOffset INTEGER, endOffset INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
