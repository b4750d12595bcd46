/*
 * Keeps the toolbar state it was created for; it adds nothing to the interface.
 */
package app.task;

public class ToolbarMenuClickListener implements MenuItemClickListener {
    public final MenuState toolbar;

    public ToolbarMenuClickListener(MenuState toolbar) {
        this.toolbar = toolbar;
    }
}
