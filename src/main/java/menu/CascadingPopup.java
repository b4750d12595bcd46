/*
 * handler posts to the main thread; showingMenus is an unsynchronised list, so keep its use on
 * that thread.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Menus shown one beside the other, outermost first.
public class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<CascadingMenuInfo> showingMenus = new ArrayList<>();
}
