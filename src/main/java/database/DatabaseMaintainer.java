/*
 * A Maintainer created from a download database and two more objects.
 */
package database;

public class DatabaseMaintainer implements Maintainer {
    public DatabaseMaintainer(DownloadDatabase database, Object models, Object connections) {
    }
}
