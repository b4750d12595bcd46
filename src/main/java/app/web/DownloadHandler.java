/*
 * Turns each download the WebView reports into a task: only the URL is kept and is wrapped with
 * this handler and the code 9 in a TaskDispatcher, which the shared TaskExecutor runs.
 */
package app.web;

import android.util.Base64;
import android.webkit.DownloadListener;

import app.browser.MainActivity;
import app.task.TaskDispatcher;
import app.util.TaskExecutor;

public final class DownloadHandler implements DownloadListener {

    public static String decode(String encoded) {
        String raw;
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String str = new String(data);
            String[] parts = str.split("\u016b\u01da\u010b");
            raw = parts[1];
        } catch (Exception e) {
            // Any decoding failure, including a missing separator that makes parts[1] throw,
            // returns the argument unchanged.
            return encoded;
        }
        // Undo escaped quotes, newlines and carriage returns
        raw = raw.replace("\\'", "'");
        raw = raw.replace("\\n", "\n");
        raw = raw.replace("\\r", "");
        return raw;
    }

    public final MainActivity host;

    public DownloadHandler(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // User agent, content disposition, MIME type and length are dropped here, so the task sees
        // only the URL.
        TaskExecutor.getInstance().execute(new TaskDispatcher(this, 9, url));
    }
}
