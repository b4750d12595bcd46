/*
 * A single shared instance whose public fields other code fills in and reads.
 */
package app.config;

import app.holder.ObjectHolder;

// The download side's shared parts, set up at start.
public class Registry {
    public static final Registry queue = new Registry();

    // The connection creator downloads open their connections through.
    public ObjectHolder holder;
    public Object pending;
    public Object client;
    public Object active;
    public Object result;
}
