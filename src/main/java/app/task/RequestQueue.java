package app.task;

import app.util.HttpClientHolder;

// The download requests' queue: how many may run at once and the client they go through.
public class RequestQueue {
    public final int maxRunning;
    public HttpClientHolder client;

    public RequestQueue(int maxRunning) {
        this.maxRunning = maxRunning;
    }
}
