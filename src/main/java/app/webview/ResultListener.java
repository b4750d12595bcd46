/*
 * Settles an X5 JsResult from a dialog button; the shared answer() also serves JsResultListener.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

// Answers an X5 page's dialog: odd modes (the OK button) confirm, even modes cancel.
public final class ResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public ResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        answer(mode, result::confirm, result::cancel);
    }

    /**
     * Chooses by parity: modes 1 and 3 confirm, 0 and 2 cancel. A negative odd mode such as -1
     * gives remainder -1 and cancels.
     */
    static void answer(int mode, Runnable confirm, Runnable cancel) {
        (mode % 2 == 1 ? confirm : cancel).run();
    }
}
