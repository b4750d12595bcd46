/*
 * Holds a menu presenter's state in public fields that other code sets and reads.
 */
package app.task;

import java.util.concurrent.CopyOnWriteArrayList;

import menu.MenuModel;

// A menu's presenter: its menu, its view, the overflow popup once shown and the pending open; as a menu host,
// the providers that add to the menu.
public class MenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public PopupHelper overflowPopup;
    public Object pendingOpen;
    /**
     * Copy-on-write lets providers be added or removed while another thread iterates; each
     * iteration sees a snapshot.
     */
    public final CopyOnWriteArrayList<Object> providers = new CopyOnWriteArrayList<>();
}
