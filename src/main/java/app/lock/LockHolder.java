/*
 * One shared object, so unrelated classes can synchronize on the same monitor.
 */
package app.lock;

public class LockHolder {
    public static final Object lock = new Object();
}
