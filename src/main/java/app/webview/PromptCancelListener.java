/*
 * Whatever the button or the mode, a click only closes the dialog.
 */
package app.webview;

import android.content.DialogInterface;

// Refuses a page's prompt: the dialog closes and nothing is granted.
public final class PromptCancelListener implements DialogInterface.OnClickListener {
    public PromptCancelListener(int mode, ChromeClient client) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
