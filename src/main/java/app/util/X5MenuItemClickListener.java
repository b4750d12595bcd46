/*
 * Handles the X5 WebView's hit result the same way as the system menu does, through the shared
 * act().
 */
package app.util;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

// The X5 view's image menu: the same four items as the system view's.
public final class X5MenuItemClickListener implements DialogInterface.OnClickListener {
    public final ImageMenuLongClickListener owner;
    public final WebView.HitTestResult result;

    public X5MenuItemClickListener(ImageMenuLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is passed unchanged, so this dialog's items must follow act()'s order: 0
        // save, 1 copy, 2 open.
        MenuItemClickListener.act(owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }
}
