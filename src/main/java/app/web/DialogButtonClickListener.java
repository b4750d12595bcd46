/*
 * Binds one of a MessageDialog's two buttons to its listener and turns the 0/1 index into the
 * platform button constant.
 */
package app.web;

import android.content.DialogInterface;
import android.view.View;

// The message dialog's buttons: 0 the positive one, 1 the other. Each answers its listener and closes the dialog.
public final class DialogButtonClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final int which;

    public DialogButtonClickListener(MessageDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener listener = which == 0 ? dialog.positiveListener : dialog.negativeListener;
        // A missing listener is allowed; the dialog still closes.
        if (listener != null) {
            // 0 becomes BUTTON_POSITIVE (-1); any other index becomes BUTTON_NEGATIVE (-2).
            listener.onClick(dialog, which == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
