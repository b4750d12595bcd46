/*
 * Exposes methods that page JavaScript can call, each turning a click into a command for the X5
 * extension of the holder's webView. Every handler fetches the extension, shows a long toast,
 * fills a Bundle with two boolean flags and one integer, and passes it to invokeMiscMethod under a
 * command name. Every key, message and command name is decoded on each call by running a Base64
 * literal through decodeLabel and then StringDecoder.decodeSegment. The handlers share no state
 * beyond the holder, and each does nothing when the extension is null.
 */
package app.web;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.WebViewActivity;
import app.browser.StringDecoder;

/**
 * JavaScript-мост: переводит щелчки веб-интерфейса в команды расширения X5.
 */
public final class ExtensionBridge {

    /**
     * Activity whose webView is queried on every click; assigned once in the constructor.
     */
    public final WebViewActivity holder;

    public ExtensionBridge(WebViewActivity holder) {
        this.holder = holder;
        blank();
    }

    /**
     * Ничего не делает.
     */
    public static void ignorePair(String first, String second) {
    }

    /**
     * Always returns the empty string, so its calls throughout this class have no effect on any
     * result.
     */
    public static String blank() {
        return "";
    }

    /**
     * Декодирует Base64, берёт вторую часть после разделителя и снимает экранирование;
     * при ошибке возвращает вход без изменений.
     */
    public static String decodeLabel(String input) {
        // Assigned only inside the try, so any decode or split failure leaves through the catch
        // before the replacements run.
        String decoded;
        try {
            Looper.getMainLooper();
            // Base64.decode throws IllegalArgumentException on malformed input, and the [1] index
            // throws when the split yields fewer than two pieces; both cases reach the catch and
            // return the input unchanged.
            byte[] raw = Base64.decode(input, android.util.Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(raw);
            blank();
            Locale.getDefault();
            decoded = text.split("")[1];
        } catch (Exception e) {
            blank();
            return input;
        }
        Calendar.getInstance();
        blank();
        ignorePair("\\'", "\\'");
        blank();
        ignorePair("'", "'");
        // Turns escaped single quotes back into plain quotes before the later replacements run.
        decoded = decoded.replace("\\'", "'");
        Collections.emptySet();
        blank();
        TimeUnit.values();
        blank();
        Collections.emptyList();
        decoded = decoded.replace("", "\n");
        TimeUnit.values();
        blank();
        ignorePair("", "");
        blank();
        decoded = decoded.replace("", "");
        Resources.getSystem();
        blank();
        return decoded;
    }

    /**
     * The annotation makes this method callable from page script through the object this bridge is
     * registered as.
     */
    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        WebViewActivity h = this.holder;
        IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
        // When no X5 extension is available, the toast, the bundle and the command are all
        // skipped.
        if (ext != null) {
            blank();
            Runtime.getRuntime();
            Toast.makeText(h, StringDecoder.decodeSegment(decodeLabel("")), Toast.LENGTH_LONG).show();
            // The four handlers differ only in the values stored here: this one sends false, true
            // and 2; onCustomButtonClicked sends true, false, 2; onPageVideoClicked sends false,
            // false, 1; onX5ButtonClicked sends false, false, 2.
            Bundle b = new Bundle();
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            System.currentTimeMillis();
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), true);
            blank();
            Collections.emptyList();
            b.putInt(StringDecoder.decodeSegment(decodeLabel("")), 2);
            // The extension is read again right before the call instead of reusing the instance
            // checked above.
            ext = h.webView.getX5WebViewExtension();
            blank();
            ignorePair("", "");
            // The decoded command name and the filled bundle go to the extension, which decides
            // what the command does.
            ext.invokeMiscMethod(StringDecoder.decodeSegment(decodeLabel("")), b);
        }
        blank();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        WebViewActivity h = this.holder;
        IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
        if (ext != null) {
            blank();
            ignorePair("", "");
            // Same sequence as onLiteWndButtonClicked, but the two boolean flags are stored as
            // true, then false.
            Toast.makeText(h, StringDecoder.decodeSegment(decodeLabel("")), Toast.LENGTH_LONG).show();
            Bundle b = new Bundle();
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), true);
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            Looper.getMainLooper();
            b.putInt(StringDecoder.decodeSegment(decodeLabel("")), 2);
            ext = h.webView.getX5WebViewExtension();
            blank();
            ignorePair("", "");
            ext.invokeMiscMethod(StringDecoder.decodeSegment(decodeLabel("")), b);
        }
        blank();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        WebViewActivity h = this.holder;
        IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
        if (ext != null) {
            blank();
            ignorePair("", "");
            Toast.makeText(h, StringDecoder.decodeSegment(decodeLabel("")), Toast.LENGTH_LONG).show();
            Bundle b = new Bundle();
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            ignorePair("", "");
            // The only handler that stores 1 instead of 2 as the integer value.
            b.putInt(StringDecoder.decodeSegment(decodeLabel("")), 1);
            ext = h.webView.getX5WebViewExtension();
            blank();
            Locale.getDefault();
            ext.invokeMiscMethod(StringDecoder.decodeSegment(decodeLabel("")), b);
        }
        blank();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        WebViewActivity h = this.holder;
        IX5WebViewExtension ext = h.webView.getX5WebViewExtension();
        if (ext != null) {
            blank();
            Toast.makeText(h, StringDecoder.decodeSegment(decodeLabel("")), Toast.LENGTH_LONG).show();
            Bundle b = new Bundle();
            blank();
            ViewConfiguration.getPressedStateDuration();
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            ignorePair("", "");
            b.putBoolean(StringDecoder.decodeSegment(decodeLabel("")), false);
            blank();
            ignorePair("", "");
            b.putInt(StringDecoder.decodeSegment(decodeLabel("")), 2);
            ext = h.webView.getX5WebViewExtension();
            blank();
            Collections.emptyList();
            ext.invokeMiscMethod(StringDecoder.decodeSegment(decodeLabel("")), b);
        }
        blank();
    }

}
