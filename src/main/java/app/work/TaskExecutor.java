/*
 * running compares Tasks by identity, since Task defines no equals; the wrapper synchronizes each
 * single call.
 */
package app.work;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Keeps the tasks that hold a place until they are released.
public class TaskExecutor {
    public final Set<Task> running = Collections.synchronizedSet(new HashSet<>());

    public void release(Task task) {
        running.remove(task);
    }
}
