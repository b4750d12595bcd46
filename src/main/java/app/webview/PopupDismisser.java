/*
 * A background thread that waits a fixed time and then hands the dismiss to the UI thread.
 */
package app.webview;

import android.widget.PopupWindow;

// Closes the full-screen popup after a while.
public final class PopupDismisser extends Thread {
    /**
     * 3000 ms, i.e. three seconds.
     */
    public static final long DELAY = 3000L;
    public final PopupWindow popup;

    public PopupDismisser(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            // Interrupting the thread during the wait skips the dismiss.
            return;
        }
        // Posting to the content view runs dismiss on the UI thread rather than on this thread.
        popup.getContentView().post(popup::dismiss);
    }
}
