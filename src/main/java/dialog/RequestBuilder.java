/*
 * send records the builder as the active request under AppContext.lock, then hands run to the
 * background executor. run calls download once, or twice when retry is set. A returned file means
 * completed, null means paused, and the last IOException means error. download sets timeouts and
 * headers, refuses statuses from 400 up, resolves the target file and copies the body, posting
 * progress as it goes.
 */
package dialog;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

import app.config.Registry;
import app.holder.ObjectHolder;
import app.util.TaskExecutor;
import app.web.DownloadProgressListener;
import connection.Connection;

// One download: the URL's body goes to the target path (into it, named after the URL, when the path is a folder:
// one that exists, ends in '/' or has a name without an extension)
// through the app's connection creator, off the UI thread; the listener hears it on the UI thread.
public class RequestBuilder {
    public static class Options {
        public int connectTimeout;
    }

    public static class Request {
        public final Options options = new Options();
    }

    /**
     * With full 8192-byte reads, the eighth read brings done to 65536 and posts progress.
     */
    private static final long STEP = 64 * 1024;

    public final String url;
    public final Request request = new Request();
    // A new builder is ready to be sent.
    public boolean hasError;
    /**
     * download reads this as the target file or folder path.
     */
    public String body;
    public boolean retry;
    public Map<String, String> header;
    // Seconds, as the connect timeout.
    public int readTimeout;
    public DownloadProgressListener listener;
    /**
     * Volatile so the worker thread sees a pause set from the UI thread.
     */
    private volatile boolean paused;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public void send() {
        synchronized (AppContext.lock) {
            AppState.instance.active = this;
        }
        TaskExecutor.getInstance().execute(this::run);
    }

    public void pause() {
        paused = true;
    }

    private void run() {
        Handler ui = new Handler(Looper.getMainLooper());
        IOException failure = null;
        // An IOException from the first of two attempts leads to the second; paused stops the loop
        // before the next attempt.
        for (int attempt = retry ? 2 : 1; attempt > 0 && !paused; attempt--) {
            try {
                File file = download(ui);
                ui.post(file == null ? listener::paused : () -> listener.completed(file));
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        // failure stays null only if paused before any attempt ran; the copy is effectively final
        // for the lambda.
        IOException error = failure;
        ui.post(error == null ? listener::paused : () -> listener.error(error));
    }

    private File download(Handler ui) throws IOException {
        Connection connection = Registry.queue.holder.openUrl(url);
        // Needs the connection to be an ObjectHolder whose target is a URLConnection, or the cast
        // throws.
        URLConnection urlConnection = (URLConnection) ((ObjectHolder) connection).target;
        // 15 becomes 15000 ms; 0 lets URLConnection wait without limit.
        urlConnection.setConnectTimeout(request.options.connectTimeout * 1000);
        urlConnection.setReadTimeout(readTimeout * 1000);
        // Headers go on before connect so the request carries them.
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.addHeader(entry.getKey(), entry.getValue());
            }
        }
        try {
            connection.connect();
            int code = connection.getResponseCode();
            // Becomes, for example, "HTTP 404", which run retries or reports through error.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            String length = connection.getHeader("Content-Length");
            // -1 when no Content-Length came; listener.progress then gets that -1 as total.
            long total = length == null ? -1 : Long.parseLong(length);
            File file = new File(body);
            if (body.endsWith("/") || file.isDirectory() || !file.getName().contains(".")) {
                // With body out/ and a URL ending in /file.txt, the file becomes out/file.txt.
                String name = Uri.parse(url).getLastPathSegment();
                file = new File(file, name == null ? "download" : name);
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long done = 0;
            long shown = 0;
            try (InputStream in = connection.openInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read, so a pause lands within one buffer; bytes already
                    // written stay on disk.
                    if (paused) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - shown >= STEP) {
                        shown = done;
                        // A frozen copy for the later UI-thread lambda, since done keeps changing.
                        long sofar = done;
                        ui.post(() -> listener.progress(sofar, total));
                    }
                }
            }
            // Ensures a final count, such as 19 for a 19-byte body that never crossed a STEP.
            long sofar = done;
            ui.post(() -> listener.progress(sofar, total));
            return file;
        } finally {
            connection.closeStream();
        }
    }
}
