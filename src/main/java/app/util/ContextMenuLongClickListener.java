/*
 * Handles long presses on an android.webkit.WebView in MainActivity by offering a four-choice
 * dialog when the press lands on an image. onLongClick checks the activity's canShowContextMenu,
 * then the hit-test type, then AppConfig.enabled, and only then builds the dialog. The chosen item
 * goes to MenuItemClickListener together with this listener and the hit result. decodeText is a
 * standalone helper that unpacks Base64 text split on a fixed separator.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.res.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.MainActivity;
import app.browser.widget.BrowserWebView;
import app.config.AppConfig;

public final class ContextMenuLongClickListener implements View.OnLongClickListener {
    /**
     * The constructor only accepts a MainActivity, so the cast in onLongClick holds.
     */
    public final Activity activity;
    public final WebView webView;

    public ContextMenuLongClickListener(MainActivity mainActivity, BrowserWebView plainWebView) {
        this.activity = mainActivity;
        this.webView = plainWebView;
        marker();
    }

    // Intentionally empty.
    public static void trace(String str, String str2) {
    }

    public static String marker() {
        // Returns a fixed token; each call in this file ignores it.
        return "h4zshaeqlm5lkovyj6t7v7f3u";
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String str) {
        String str2;
        // Example: if the decoded text is xedća\'b, the piece after the separator is a\'b and the
        // result is a'b. Only split[1] is kept, so text after a second separator is lost; a
        // missing separator throws, and the input is returned.
        try {
            byte[] bytes = Base64.decode(str, 0);
            ViewConfiguration.getLongPressTimeout();
            String str3 = new String(bytes);
            marker();
            ViewConfiguration.getLongPressTimeout();
            String[] split = str3.split("ed\u0107");
            System.nanoTime();
            str2 = split[1];
        } catch (Exception unused) {
            marker();
            return str;
        }
        TimeUnit.values();
        marker();
        trace("\\'", "\\'");
        marker();
        trace("'", "'");
        String replace = str2.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        marker();
        marker();
        SystemClock.elapsedRealtime();
        // Literal backslash-n pairs become real newlines; this runs after the quote unescape.
        String replace2 = replace.replace("\\n", "\n");
        marker();
        trace("\\r", "\\r");
        marker();
        trace("", "");
        // Literal backslash-r pairs are removed rather than turned into carriage returns.
        String replace3 = replace2.replace("\\r", "");
        Collections.emptySet();
        marker();
        return replace3;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Activity activity = this.activity;
        // Returning false leaves the press unconsumed, so the view's default long-press handling
        // still runs.
        if (!((MainActivity) activity).canShowContextMenu()) {
            return false;
        }
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Only image and image-link hits open the menu; plain links, text and empty areas fall
        // through unconsumed.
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
        AlertDialog create = new AlertDialog.Builder(activity).setSingleChoiceItems(strArr, 0, new MenuItemClickListener(this, hitTestResult)).create();
        // Cancelable, so the back key dismisses the dialog without a choice.
        create.setCancelable(true);
        create.setTitle(activity.getString(R.string.d12r));
        create.show();
        return true;
    }
}
