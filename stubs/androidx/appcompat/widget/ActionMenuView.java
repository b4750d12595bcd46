// Stands in for AppCompat's ActionMenuView: the two listeners this code reads.
package androidx.appcompat.widget;

import app.task.MenuItemClickListener;
import menu.MenuSelectionCallback;

/**
 * Unlike AppCompat's ActionMenuView, which is a view, this stub extends nothing.
 */
public class ActionMenuView {
    public MenuItemClickListener mOnMenuItemClickListener;
    public MenuSelectionCallback mMenuBuilderCallback;
}
