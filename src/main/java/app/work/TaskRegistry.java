/*
 * The only constructor sets source to this, so every registry made here is a root; tasks is a
 * plain HashMap.
 */
package app.work;

import java.util.HashMap;
import java.util.Map;

// Tasks by id; source is the registry whose executor they run on (a root registry is its own source).
public class TaskRegistry {
    public final TaskRegistry source;
    public final TaskExecutor executor;
    public final Map<Integer, Task> tasks = new HashMap<>();

    public TaskRegistry(TaskExecutor executor) {
        this.source = this;
        this.executor = executor;
    }
}
