/*
 * Routes WebView file-picker requests to the hosting FileChooserActivity. Whichever chooser
 * callback the page triggers is stored on the host, and the host's static openFileChooser then
 * starts the picker. decodeBase64Text is a standalone helper that decodes Base64 text, keeps one
 * delimited segment and unescapes it.
 */
package app.web;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.FileChooserActivity;

public final class FileChooserClient extends WebChromeClient {
    public final FileChooserActivity host;

    public FileChooserClient(FileChooserActivity host) {
        this.host = host;
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Multi-file path: the Uri[] callback is stored on the host. Returning true tells the
        // WebView that the result will be delivered through this callback.
        this.host.urisCallback = valueCallback;
        FileChooserActivity.openFileChooser(host);
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The single-Uri path stores into uriCallback instead, so the host holds two separate
        // callback fields and answers through whichever one was set.
        host.uriCallback = valueCallback;
        FileChooserActivity.openFileChooser(host);
        marker();
    }

    /**
     * Ничего не делает.
     */
    public static void noOpPair(String target, String replacement) {
    }

    public static String marker() {
        return "rzwxul1h7ouull2anz";
    }

    /**
     * Декодирует Base64, берёт вторую часть после разделителя и снимает экранирование;
     * при ошибке возвращает вход без изменений.
     */
    public static String decodeBase64Text(String input) {
        String candidate;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decoded = Base64.decode(input, android.util.Base64.DEFAULT);
            Locale.getDefault();
            String text = new String(decoded);
            marker();
            SystemClock.uptimeMillis();
            // Keeps the text between the first and second delimiter; input without the delimiter
            // throws on [1] and returns unchanged through the catch.
            candidate = text.split("\ue7c8e\u010b")[1];
        } catch (Exception e) {
            marker();
            return input;
        }
        Thread.currentThread();
        marker();
        noOpPair("\\'", "\\'");
        marker();
        TimeUnit.values();
        candidate = candidate.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        noOpPair("\n", "\n");
        // After quotes are unescaped, literal backslash-n sequences become real newlines, and
        // literal backslash-r sequences are then removed.
        candidate = candidate.replace("\\n", "\n");
        marker();
        noOpPair("\\r", "\\r");
        marker();
        noOpPair("", "");
        candidate = candidate.replace("\\r", "");
        marker();
        return candidate;
    }
}
