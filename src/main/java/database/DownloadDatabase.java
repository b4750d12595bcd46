/*
 * Stores DownloadModel rows and ConnectionModel ranges by int download id. It offers column-level
 * updates, removals, a full clear, and createSession, which yields a Maintainer.
 */
package database;

import java.util.ArrayList;

import model.ConnectionModel;
import model.DownloadModel;

// The download records.
public interface DownloadDatabase {
    DownloadModel findById(int id);

    ArrayList loadItemsByType(int id);

    void insertItem(ConnectionModel model);

    void saveRecord(DownloadModel model);

    boolean remove(int id);

    void removeById(int id);

    void executeDelete(int id);

    void clear();

    void updateIntColumn(int id, int value);

    void updateLongColumn(int id, long value);

    void updateTimestamp(int id, int index, long value);

    void updateDuration(int id, long value);

    void updateEntry(int id, long total, String tag, String fileName);

    void updateError(int id, long sofar, Exception error);

    void updateFailure(int id, Exception error);

    void insertEvent(int id, String tag, long sofar, long total, int count);

    Maintainer createSession();
}
