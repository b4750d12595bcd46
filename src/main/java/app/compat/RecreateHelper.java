/*
 * Looks up the system's hidden ActivityThread.performStopActivity by reflection, for the two
 * parameter lists it may have, when the class first loads. Each lookup is independent, so either,
 * both or neither field may be null and callers must check before invoking.
 */
package app.compat;

import android.os.IBinder;

import java.lang.reflect.Method;

// The activity thread's stop methods, found once by reflection; null where the system has none.
public class RecreateHelper {
    public static final Method threeParamMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method twoParamMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            // setAccessible lets a caller invoke the method despite its access level.
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
