/*
 * Exposes methods to page JavaScript in the X5 view. down starts a download task on the UI thread,
 * getSource sets a global flag from the string the page passes, and openImage has no effect.
 * decodeText turns the bridge's encoded texts into plain strings; the helper calls around it
 * change nothing.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.BrowserController;
import app.browser.StartupApplication;

public final class X5JsBridge {
    public final X5WebViewController holder;

    public X5JsBridge(X5WebViewController controller) {
        this.holder = controller;
        placeholder();
    }

    @JavascriptInterface
    public void down(final String str, final String str2) {
        // The context must be a BrowserController to run the task on the UI thread. DownloadTask
        // receives str2 first, then str, then 1.
        Context context = this.holder.context;
        ((BrowserController) context).runOnUiThread(new DownloadTask(context, str2, str, 1));
        placeholder();
    }

    @JavascriptInterface
    public void getSource(final String str) {
        placeholder();
        ignore("ZGLEj2LFq8SPdHJ1ZWLFq8SPZWLEkQ==", "ZGLEj2LFq8SPdHJ1ZWLFq8SPZWLEkQ==");
        String decodedTrue = decodeText("ZGLEj2LFq8SPdHJ1ZWLFq8SPZWLEkQ==");
        // primaryFlag becomes true when str matches the first decoded text and false when it
        // matches the second; any other string leaves it unchanged.
        if (!decodedTrue.equals(str)) {
            placeholder();
            ignore("YWLEkWLFq8SPZmFsc2VixavEj8eYx5zEkw==", "YWLEkWLFq8SPZmFsc2VixavEj8eYx5zEkw==");
            if (decodeText("YWLEkWLFq8SPZmFsc2VixavEj8eYx5zEkw==").equals(str)) {
                // str does not match the first text on this branch, so this stores false.
                StartupApplication.primaryFlag = decodedTrue.equals(str);
            }
        } else {
            StartupApplication.primaryFlag = decodedTrue.equals(str);
        }
        placeholder();
    }

    @JavascriptInterface
    public void openImage(final String str) {
        placeholder();
    }

    // Decodes an obfuscated Base64 string; returns the input when it cannot be decoded.
    public static String decodeText(final String str) {
        String str3;
        try {
            Resources.getSystem();
            // Flag 0 is Base64.DEFAULT; the bytes become a String in the platform charset.
            String str2 = new String(Base64.decode(str, 0));
            placeholder();
            Thread.yield();
            // The payload is the piece after the first separator. With no separator there is only
            // one piece, parts[1] throws, and the catch returns the input unchanged.
            String[] parts = str2.split("b\u016b\u010f");
            System.nanoTime();
            str3 = parts[1];
        } catch (Exception unused) {
            placeholder();
            return str;
        }
        placeholder();
        ignore("\\'", "\\'");
        placeholder();
        Executors.defaultThreadFactory();
        // Undoes escapes in order: backslash-quote becomes a quote, backslash-n a newline, and
        // backslash-r is removed.
        String replace = str3.replace("\\'", "'");
        placeholder();
        VelocityTracker.obtain();
        placeholder();
        String replace2 = replace.replace("\\n", "\n");
        Locale.getDefault();
        placeholder();
        ignore("\\r", "\\r");
        placeholder();
        System.nanoTime();
        String replace3 = replace2.replace("\\r", "");
        Thread.currentThread();
        placeholder();
        return replace3;
    }

    public static String placeholder() {
        return "cupbou8slxta8tjtt76s1pyzx3dgs9";
    }

    public static void ignore(final String param, final String param2) {

    }

}
