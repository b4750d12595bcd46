/*
 * Handles long presses on the WebView from com.tencent.smtt.sdk in MainActivity by offering a
 * four-choice dialog when the press lands on an image. onLongClick checks the activity's
 * canShowContextMenu, then that SDK's hit-test type, then AppConfig.enabled, and only then builds
 * the dialog. The chosen item goes to X5MenuItemClickListener with this listener and the hit
 * result. decodeText is a standalone helper that unpacks Base64 text split on a fixed separator.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.res.R;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.MainActivity;
import app.browser.view.ContentWebView;
import app.config.AppConfig;

public final class ImageMenuLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    /**
     * Typed as the SDK WebView, so getHitTestResult and its type constants come from that SDK
     * rather than android.webkit.
     */
    public final WebView webView;

    public ImageMenuLongClickListener(MainActivity mainActivity, ContentWebView webViewWidget) {
        this.activity = mainActivity;
        this.webView = webViewWidget;
        marker();
    }

    public static String marker() {
        // Returns a fixed token; each call in this file ignores it.
        return "vmgtz5gj3eg750j2scufoqzuxpbo18";
    }

    // Intentionally empty.
    public static void trace(String str, String str2) {
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String str) {
        String str2;
        // Example: if the decoded text is xbeąa\nb with a literal backslash, the piece after the
        // separator is a\nb, which becomes a and b on two lines. Only split[1] is kept; a missing
        // separator or invalid Base64 throws, and the input is returned unchanged.
        try {
            byte[] bytes = Base64.decode(str, 0);
            VelocityTracker.obtain();
            String str3 = new String(bytes);
            marker();
            String[] split = str3.split("be\u0105");
            System.nanoTime();
            str2 = split[1];
        } catch (Exception unused) {
            marker();
            return str;
        }
        Looper.getMainLooper();
        marker();
        marker();
        trace("'", "'");
        // Escaped single quotes are unescaped first, before the newline and carriage-return
        // passes.
        String replace = str2.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        Parcel.obtain();
        marker();
        trace("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        Looper.getMainLooper();
        marker();
        Collections.emptyList();
        marker();
        trace("", "");
        // Literal backslash-r pairs are dropped, while real carriage returns stay.
        String replace3 = replace2.replace("\\r", "");
        SystemClock.elapsedRealtime();
        marker();
        return replace3;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Activity activity = this.activity;
        // Returning false leaves the press unconsumed, so the default long-press handling still
        // runs.
        if (!((MainActivity) activity).canShowContextMenu()) {
            return false;
        }
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Only image and image-link hits open the menu; anything else falls through unconsumed.
        if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        // With the feature off, the press is still consumed, so nothing else reacts to it.
        if (!AppConfig.enabled) {
            return true;
        }
        AppConfig.prepare(activity);
        String[] strArr = {activity.getString(R.string.lbo6), activity.getString(R.string.wz71), activity.getString(R.string.rjsd), activity.getString(R.string.rv5o)};
        // Item 0 starts checked, and the listener receives the hit result captured here rather
        // than a fresh hit test.
        AlertDialog create = new AlertDialog.Builder(activity).setSingleChoiceItems(strArr, 0, new X5MenuItemClickListener(this, hitTestResult)).create();
        // Cancelable, so the back key dismisses the dialog without a choice.
        create.setCancelable(true);
        create.setTitle(activity.getString(R.string.d12r));
        create.show();
        return true;
    }
}
