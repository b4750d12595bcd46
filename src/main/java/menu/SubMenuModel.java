/*
 * getRootMenu climbs parent links until a MenuModel answers with itself: for A opening B opening
 * C, C's root is A.
 */
package menu;

// A menu opened from an item of its parent.
public class SubMenuModel extends MenuModel {
    public final MenuModel parent;
    public final MenuEntry item;

    public SubMenuModel(MenuModel parent, MenuEntry item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        return parent.getRootMenu();
    }
}
