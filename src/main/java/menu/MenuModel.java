/*
 * getRootMenu gives this, and SubMenuModel overrides it to climb through parents; close only
 * clears open.
 */
package menu;

// A menu: open until closed; its callback hears it change.
public class MenuModel {
    public interface Callback {
        void onMenuChanged(MenuModel menu);
    }

    public Callback callback;
    public boolean open = true;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenus) {
        open = false;
    }
}
