/*
 * Hands ActionMenuItem group 0, id android.R.id.home, category 0 and order 0, so clicks carry the
 * home id.
 */
package menu;

import android.content.Context;

import com.android.internal.view.menu.ActionMenuItem;

// A toolbar's home item, titled with the toolbar's title.
public class MenuItemData extends ActionMenuItem {
    public MenuItemData(Context context, CharSequence title) {
        super(context, 0, android.R.id.home, 0, 0, title);
    }
}
