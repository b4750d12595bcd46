/*
 * Wraps a PopupWindow together with the view it drops down from.
 */
package app.task;

import android.view.View;
import android.widget.PopupWindow;

// Shows a popup at its anchor.
public class PopupHelper {
    public final PopupWindow popup;
    /**
     * The anchor can be replaced between shows, because show() reads it at call time.
     */
    public View anchor;

    public PopupHelper(PopupWindow popup, View anchor) {
        this.popup = popup;
        this.anchor = anchor;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // Places the popup below the anchor, shifted by x and y pixels.
        popup.showAsDropDown(anchor, x, y);
    }
}
