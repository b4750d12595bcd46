// The app's own runnable, in the package the dispatcher names, that carries a page's download on to the
// download panel on the UI thread (kind 10: the X5 view's listener, kind 11: the system view's).
package androidx.activity;

import app.browser.MainActivity;
import app.holder.ObjectHolder;
import app.task.TaskDispatcher;
import app.util.AppUtils;
import app.web.DownloadHandler;

public final class e_2 implements Runnable {
    public final int kind;
    public final TaskDispatcher dispatcher;

    public e_2(int kind, TaskDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        MainActivity activity = kind == 10
                ? (MainActivity) ((ObjectHolder) dispatcher.first).target
                : ((DownloadHandler) dispatcher.first).host;
        AppUtils.openMenu(activity, (String) dispatcher.second);
    }
}
