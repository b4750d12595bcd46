/*
 * Asks the viewfinder to redraw each time the reader reports a candidate point.
 */
package app.view;

import android.view.View;

import com.google.zxing.ResultPoint;

// Redraws the viewfinder as the reader finds points of a code.
public class ResultPointCallback implements com.google.zxing.ResultPointCallback {
    public final View viewfinderView;

    public ResultPointCallback(View viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // postInvalidate may be called from any thread and queues the redraw for the view's own
        // thread.
        viewfinderView.postInvalidate();
    }
}
