/*
 * Runs when a progress animation ends or is cancelled, and hides the bar only if the last stored
 * value reached 100.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

// Hides the progress bar once the animation has reached 100; the int picks the controller as UpdateListener's does.
public final class AnimatorAdapter extends AnimatorListenerAdapter {
    public final int mode;
    public final Object controller;

    public AnimatorAdapter(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar bar;
        int value;
        // Mode 0 expects a WebViewController and any other mode an X5WebViewController; a mismatch
        // throws ClassCastException.
        if (mode == 0) {
            WebViewController c = (WebViewController) controller;
            bar = c.progressBar;
            value = c.progress;
        } else {
            X5WebViewController c = (X5WebViewController) controller;
            bar = c.progressBar;
            value = c.loadState;
        }
        // Reads the value UpdateListener last stored: a run from 0 to 60 ends at 60 and leaves the
        // bar visible.
        if (value >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
