/*
 * Tags the warning with the simple class name and formats it with the default locale.
 */
package config;

import android.util.Log;

public class WarningLog {
    // A warning in the log, tagged with the caller's class.
    public static void log(Object caller, String format, Object... args) {
        Log.w(caller.getClass().getSimpleName(), String.format(format, args));
    }
}
