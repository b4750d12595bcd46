/*
 * RequestBuilder.send writes active under lock; because active is volatile, it can be read without
 * the lock.
 */
package dialog;

// The download side's state: the request that runs now.
public class AppContext {
    public static final Object lock = new Object();
    public volatile RequestBuilder active;
}
