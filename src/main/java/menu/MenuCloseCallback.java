/*
 * Hears that a menu closed, and says whether a menu may collapse.
 */
package menu;

public interface MenuCloseCallback {
    void onMenuClosed(MenuModel menu, boolean allMenusAreClosing);

    boolean canCollapse(MenuModel menu);
}
