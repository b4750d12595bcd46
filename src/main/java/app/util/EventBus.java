/*
 * A process-wide singleton that hands each posted object to every registered subscriber, in
 * registration order and synchronously on the posting thread.
 */
package app.util;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// The app's one event bus: hands each posted event to every registered subscriber.
public class EventBus {
    private static final EventBus instance = new EventBus();
    /**
     * Copy-on-write lets subscribers register or unregister during a post without
     * ConcurrentModificationException; a post already running keeps its own snapshot.
     */
    private final CopyOnWriteArrayList<Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Duplicates are not checked, so a consumer registered twice receives each event twice.
     */
    public void register(Consumer<Object> subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Consumer<Object> subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Consumer<Object> subscriber : subscribers) {
            // An exception thrown by a subscriber ends the loop, and later subscribers miss that
            // event.
            subscriber.accept(event);
        }
    }
}
