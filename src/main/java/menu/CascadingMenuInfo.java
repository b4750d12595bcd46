/*
 * One cascade entry; HoverShowRunnable closes it through menu.
 */
package menu;

public class CascadingMenuInfo {
    public final MenuModel menu;

    public CascadingMenuInfo(MenuModel menu) {
        this.menu = menu;
    }
}
