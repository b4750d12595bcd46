/*
 * Dispatches an item picked from a menu and hears that a selection was made.
 */
package menu;

import android.view.MenuItem;

public interface MenuSelectionCallback {
    boolean dispatchMenuItem(MenuModel menu, MenuItem item);

    void onItemSelected(MenuModel menu);
}
