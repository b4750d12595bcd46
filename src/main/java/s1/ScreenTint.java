/*
 * Gives the status bar and the navigation bar the same colour through the activity's window.
 */
package s1;

import app.browser.MainActivity;

public class ScreenTint {
    // Tints the screen's bars with the colour of the page's top.
    public static void apply(MainActivity activity, int colour) {
        activity.getWindow().setStatusBarColor(colour);
        activity.getWindow().setNavigationBarColor(colour);
    }
}
