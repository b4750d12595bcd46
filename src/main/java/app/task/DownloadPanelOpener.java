// Carries a page's download on to the download panel on the UI thread (kind 10: the X5 view's listener,
// kind 11: the system view's).
package app.task;

import app.browser.MainActivity;
import app.holder.ObjectHolder;
import app.util.AppUtils;
import app.web.DownloadHandler;

public final class DownloadPanelOpener implements Runnable {
    public final int kind;
    public final TaskDispatcher dispatcher;

    public DownloadPanelOpener(int kind, TaskDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // Kind 10 unwraps the activity from the holder's target, and any other kind takes it from
        // the handler's host. A dispatcher whose first slot does not match its kind throws
        // ClassCastException.
        MainActivity activity = kind == 10
                ? (MainActivity) ((ObjectHolder) dispatcher.first).target
                : ((DownloadHandler) dispatcher.first).host;
        // The dispatcher's second slot must hold the download address as a String.
        AppUtils.openDownloadPanel(activity, (String) dispatcher.second);
    }
}
