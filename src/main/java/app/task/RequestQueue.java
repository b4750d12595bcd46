/*
 * Holds the client holder that queued requests go through; other code sets it after construction.
 */
package app.task;

import app.util.HttpClientHolder;

// The download requests' queue: the client they go through.
public class RequestQueue {
    public HttpClientHolder client;

    public RequestQueue(int maxRunning) {
    }
}
