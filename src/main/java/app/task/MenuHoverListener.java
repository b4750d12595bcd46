/*
 * Two menu callbacks: one schedules showing an entry of a menu, the other cancels what is pending
 * for an item.
 */
package app.task;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuModel;

public interface MenuHoverListener {
    void scheduleShow(MenuModel menu, MenuEntry item);

    void cancelPending(MenuModel menu, MenuItem item);
}
