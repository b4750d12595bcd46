/*
 * Formats with Locale.ENGLISH, so output never follows the device locale.
 */
package download;

import java.util.Locale;

public class TextUtil {
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
