/*
 * Holds a queue of events and lists of listeners keyed by string. The two constructors differ only
 * in the queue's initial capacity.
 */
package app.util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Consumer;

import app.http.HttpConfig;
import fontres.StyleExtractor;

// The event bus's queue of pending events, and the listeners waiting under a key.
public class HttpClientHolder {
    public final ArrayDeque<Event> pending;
    public final HashMap<String, LinkedList> map = new HashMap<>();

    public HttpClientHolder(HttpConfig config) {
        this.pending = new ArrayDeque<>();
    }

    public HttpClientHolder(int capacity) {
        this.pending = new ArrayDeque<>(capacity);
    }

    /**
     * Synchronized so that two callers never take the same event; returns null once the queue is
     * empty.
     */
    public synchronized Event next() {
        return pending.poll();
    }

    /**
     * Every element must be a Consumer; any other type throws ClassCastException and stops
     * delivery to the listeners after it.
     */
    public static void deliver(LinkedList listeners, StyleExtractor result) {
        for (Object listener : listeners) {
            ((Consumer) listener).accept(result);
        }
    }
}
