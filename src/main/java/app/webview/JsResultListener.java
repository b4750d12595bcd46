/*
 * Handles a platform JavsResult from a dialog button.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Answers a system page's dialog as ResultListener answers an X5 page's.
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes confirm and cancel as method references, so the odd/even rule lives in
        // ResultListener alone.
        ResultListener.answer(mode, result::confirm, result::cancel);
    }
}
