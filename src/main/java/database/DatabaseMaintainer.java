package database;

public class DatabaseMaintainer implements Maintainer {
    public final DownloadDatabase database;
    public final Object models;
    public final Object connections;

    public DatabaseMaintainer(DownloadDatabase database, Object models, Object connections) {
        this.database = database;
        this.models = models;
        this.connections = connections;
    }
}
