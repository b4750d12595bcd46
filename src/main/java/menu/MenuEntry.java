/*
 * HoverShowRunnable checks subMenu for null before opening it.
 */
package menu;

// An item of a menu, with the submenu it opens if any.
public class MenuEntry {
    public SubMenuModel subMenu;
}
