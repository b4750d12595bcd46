/*
 * run closes next's menu, then marks the item's submenu open; a null next, item or submenu skips
 * its step.
 */
package menu;

// Runs when the pointer has rested on an item: the menu shown after the hovered one closes, and the item's
// submenu opens in its place.
public class HoverShowRunnable implements Runnable {
    public final Object owner;
    public final CascadingMenuInfo next;
    public final MenuEntry item;
    public final MenuModel menu;

    public HoverShowRunnable(Object owner, CascadingMenuInfo next, MenuEntry item, MenuModel menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            // Passes false for allMenus, asking for this menu alone.
            next.menu.close(false);
        }
        if (item != null && item.subMenu != null) {
            // A plain field write; no callback hears it.
            item.subMenu.open = true;
        }
    }
}
