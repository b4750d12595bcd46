package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Answers a system page's dialog: odd modes (the OK button) confirm, even modes cancel.
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode % 2 == 1) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
