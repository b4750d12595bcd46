/*
 * A singleton over one cached thread pool: each task runs on an idle thread or a new one, and the
 * thread count has no bound.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the app's background work.
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
