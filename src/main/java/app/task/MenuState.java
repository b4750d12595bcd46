/*
 * Holds a toolbar's state. The view and the title are fixed at construction, and other code sets
 * the rest later.
 */
package app.task;

import android.view.View;
import android.view.Window;

// A toolbar: its view, its title, the window callback its home item goes to, and its menu host.
public class MenuState {
    public final View view;
    public final CharSequence menuData;
    public Window.Callback callback;
    /**
     * Starts false until other code sets it.
     */
    public boolean enabled;
    public MenuPresenter menuHost;

    public MenuState(View view, CharSequence menuData) {
        this.view = view;
        this.menuData = menuData;
    }
}
