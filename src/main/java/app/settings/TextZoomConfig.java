/*
 * One static value shared by every controller; X5WebViewController replaces it with the stored
 * value and resets anything under 50 to 100.
 */
package app.settings;

// The page text zoom in percent, restored from the saved preference.
public class TextZoomConfig {
    public static int textZoom = 100;
}
