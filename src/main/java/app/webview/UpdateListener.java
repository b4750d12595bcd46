/*
 * Copies each animated value into the chosen controller's state and its progress bar.
 */
package app.webview;

import android.animation.ValueAnimator;

// Moves the progress bar with the animation; the int picks the controller: 0 the system one, 1 the X5 one.
public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object controller;

    public UpdateListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator comes from ValueAnimator.ofInt, so the value is an Integer.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewController c = (WebViewController) controller;
            // The value is stored as well as shown, so AnimatorAdapter can tell at the end whether
            // 100 was reached.
            c.progress = value;
            c.progressBar.setProgress(value);
        } else {
            X5WebViewController c = (X5WebViewController) controller;
            c.loadState = value;
            c.progressBar.setProgress(value);
        }
    }
}
