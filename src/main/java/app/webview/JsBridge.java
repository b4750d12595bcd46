/*
 * Exposes methods to page JavaScript through @JavascriptInterface. down forwards a data URL and
 * file name to a DownloadTask run on the UI thread of the BrowserController behind the
 * controller's context. getSource compares a page-supplied string with two decoded constants and
 * records the outcome in StartupApplication.primaryFlag, and decodeString turns those stored
 * constants back into text.
 */
package app.webview;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.browser.BrowserController;
import app.browser.StartupApplication;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class JsBridge {
    public final WebViewController controller;

    public JsBridge(WebViewController webViewController) {
        this.controller = webViewController;
        fillerText();
    }

    public static String fillerText() {
        return "f9jeifoa04bhcvfhwbdbbui4gwy";
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes
     * quotes and line breaks. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeString(String encoded) {
        // Only the text between the first and second separator is kept, so "A<sep>B<sep>C" yields
        // "B". Text without a separator gives a one-element array, so parts[1] throws and the
        // input is returned as is.
        String part;
        try {
            byte[] decodedBytes = Base64.decode(encoded, 0);
            Collections.emptySet();
            String decodedString = new String(decodedBytes);
            fillerText();
            ignorePair("\ue7c8\u00fc\u0111", "\ue7c8\u00fc\u0111");
            String[] parts = decodedString.split("\ue7c8\u00fc\u0111");
            Executors.defaultThreadFactory();
            part = parts[1];
        } catch (Exception e) {
            fillerText();
            return encoded;
        }
        VelocityTracker.obtain();
        fillerText();
        Looper.getMainLooper();
        fillerText();
        TimeUnit.values();
        String unquoted = part.replace("\\'", "'");
        fillerText();
        Looper.getMainLooper();
        fillerText();
        Calendar.getInstance();
        String withNewlines = unquoted.replace("\\n", "\n");
        Locale.getDefault();
        fillerText();
        Runtime.getRuntime();
        fillerText();
        Collections.emptySet();
        String unescaped = withNewlines.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        fillerText();
        return unescaped;
    }

    public static void ignorePair(String first, String second) {
    }

    @JavascriptInterface
    public void down(String dataUrl, String filename) {
        // Bridge calls arrive on a WebView background thread rather than the UI thread, so the
        // download is posted with runOnUiThread. The arguments are swapped to match the
        // DownloadTask constructor's order.
        Context context = this.controller.context;
        ((BrowserController) context).runOnUiThread(new DownloadTask(context, filename, dataUrl, 0));
        fillerText();
    }

    @JavascriptInterface
    public void getSource(String html) {
        fillerText();
        ViewConfiguration.getPressedStateDuration();
        // There are three outcomes. html equal to the first constant sets primaryFlag to true,
        // html equal to the second sets it to false, and any other value leaves it unchanged.
        String primary = decodeString("7p+Iw7zEk+6fiMO8xJF0cnVl7p+Iw7zEkWVixJM=");
        if (!primary.equals(html)) {
            fillerText();
            ignorePair("x5bHlMSV7p+Iw7zEkWZhbHNl7p+Iw7zEkWLHlMSB", "x5bHlMSV7p+Iw7zEkWZhbHNl7p+Iw7zEkWLHlMSB");
            if (decodeString("x5bHlMSV7p+Iw7zEkWZhbHNl7p+Iw7zEkWLHlMSB").equals(html)) {
                StartupApplication.primaryFlag = primary.equals(html);
            }
        } else {
            StartupApplication.primaryFlag = primary.equals(html);
        }
        fillerText();
    }

    @JavascriptInterface
    public void openImage(String text) {
        Objects.requireNonNull(this.controller);
        fillerText();
    }
}
