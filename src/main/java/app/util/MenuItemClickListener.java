/*
 * Maps the image menu's clicked position to an action on the address in the hit result's extra.
 * The static act() is shared with the X5 view's menu, so both menus must list their items in the
 * same order.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.webkit.WebView;

import app.browser.MainActivity;

// The system view's image menu: save the image (the download panel), copy its address, open it in a browser,
// close. Each item closes the menu.
public final class MenuItemClickListener implements DialogInterface.OnClickListener {
    public final ContextMenuLongClickListener owner;
    public final WebView.HitTestResult result;

    public MenuItemClickListener(ContextMenuLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts before dismissing, using the activity of the listener that opened the menu.
        act(owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }

    public static void act(Activity activity, String url, int which) {
        switch (which) {
            case 0:
                AppUtils.openDownloadPanel(activity, url);
                break;
            case 1:
                // The address serves as both the clip's label and its text.
                activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(url, url));
                break;
            case 2:
                MainActivity.openInBrowserChooser(activity, url);
                break;
            // Position 3 (close) and any other position do nothing here; the dismiss in onClick
            // then closes the menu.
            default:
                break;
        }
    }
}
