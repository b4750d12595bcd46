/*
 * Prepares a BrowserWebView and its ProgressBar for browsing. The constructor builds a
 * WebPageClient and a WebViewChromeClient bound to this controller, registers a JsBridge, restores
 * text zoom from shared preferences and applies fixed WebSettings. It needs
 * StartupApplication.instance and throws IllegalStateException without it, before text zoom,
 * settings or clients are applied. The public mutable fields are shared state for the clients and
 * animator listeners that receive this controller. animateProgress replaces any running progress
 * animation with a new one.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.BrowserController;
import app.browser.StartupApplication;
import app.browser.StringDecoder;
import app.browser.widget.BrowserWebView;
import app.config.AppConfig;
import media.MediaScanner;
import app.settings.TextZoomConfig;
import app.web.WebPageClient;

public final class WebViewController {

    public final BrowserWebView webView;
    public final BrowserController host;
    public final ProgressBar progressBar;
    public final Context context;
    /**
     * Holds the current progress animation, so animateProgress can cancel it before starting
     * another.
     */
    public ValueAnimator animator;
    public WebSettings webSettings;
    public View loadingView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public int progress = 0;

    /**
     * host and context are both BrowserController; the context parameter is the one stored as
     * this.context.
     */
    public WebViewController(final BrowserController host, BrowserWebView webView, ProgressBar progressBar, final BrowserController context) {
        new ArrayList<>();
        // Both clients receive this controller and share its fields, but they are attached to the
        // view only at the end of the constructor.
        WebPageClient webViewClient = new WebPageClient(1, this);
        WebViewChromeClient webChromeClient = new WebViewChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        webSettings = webView.getSettings();

        JsBridge jsBridge = new JsBridge(this);

        placeholder();
        ignore("x5bHnMSJw7zHlMSJWXU2ZmlNU0RZOE81eElOcVlYWmhYMjlpYW1QRHVjU0R3N3pEdXNTRMO8x5TEicWrw7zEiw==",
                "x5bHnMSJw7zHlMSJWXU2ZmlNU0RZOE81eElOcVlYWmhYMjlpYW1QRHVjU0R3N3pEdXNTRMO8x5TEicWrw7zEiw==");
        // The bridge is exposed to page JavaScript under a name from decodeText and
        // StringDecoder.decodeSegment; this happens before the application check, so it stays
        // registered even if the constructor throws.
        webView.addJavascriptInterface(jsBridge,
                StringDecoder.decodeSegment(decodeText("x5bHnMSJw7zHlMSJWXU2ZmlNU0RZOE81eElOcVlYWmhYMjlpYW1QRHVjU0R3N3pEdXNTRMO8x5TEicWrw7zEiw==")));
        int mediaFlags = MediaScanner.mode;
        webSettings.setBlockNetworkImage(false);
        Context appContext = StartupApplication.instance;
        // Everything from here depends on the application instance; when it is null the
        // constructor falls through to the throw at the end.
        if (appContext != null) {
            int defaultZoom = TextZoomConfig.textZoom;
            placeholder();
            ViewConfiguration.getPressedStateDuration();
            // The "spn" preferences are opened once and cached in AppConfig.prefs, where later
            // reads reuse them.
            if (AppConfig.prefs == null) {
                AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            placeholder();
            Thread.currentThread();
            // Restore the saved text zoom; values below 50 are reset to 100 and saved back
            TextZoomConfig.textZoom = AppConfig.prefs.getInt("ts", defaultZoom);
            // Example: a stored 30 becomes 100 and 100 is written back under "ts"; a stored 150 is
            // kept as it is.
            if (TextZoomConfig.textZoom < 50) {
                TextZoomConfig.textZoom = 100;
                Context savedContext = StartupApplication.instance;
                if (savedContext == null) {
                    throw new IllegalStateException();
                }
                if (AppConfig.prefs == null) {
                    AppConfig.prefs = savedContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
                }
                // commit() writes synchronously, so the corrected zoom is stored before it is
                // applied to the settings.
                AppConfig.prefs.edit().putInt("ts", TextZoomConfig.textZoom).commit();
            }
            webSettings.setTextZoom(TextZoomConfig.textZoom);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            settings.setLoadWithOverviewMode(true);
            String str = AppConfig.userAgent;
            placeholder();
            ignore("", "");
            // An empty configured user agent leaves the web view's default in place.
            if (!"".equals(str)) {
                settings.setUserAgentString(AppConfig.userAgent);
            }
            int cacheMode;
            // With caching enabled, LOAD_DEFAULT uses the cache normally; otherwise LOAD_NO_CACHE
            // always loads from the network.
            if (AppConfig.cacheEnabled) {
                webView.getContext();
                cacheMode = WebSettings.LOAD_DEFAULT;
            } else {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            }
            settings.setCacheMode(cacheMode);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            Context applicationContext = webView.getContext().getApplicationContext();
            placeholder();
            ignore("w7nDusSLw7zHlMSJN3ArSXc3ekVoV1BEdWNTRFkyRmphR1ZqdzduRWc4ZWN4NWJFaFE9PcO8x5TEiWJlxI0=",
                    "w7nDusSLw7zHlMSJN3ArSXc3ekVoV1BEdWNTRFkyRmphR1ZqdzduRWc4ZWN4NWJFaFE9PcO8x5TEiWJlxI0=");
            applicationContext.getDir(StringDecoder.decodeSegment(decodeText("w7nDusSLw7zHlMSJN3ArSXc3ekVoV1BEdWNTRFkyRmphR1ZqdzduRWc4ZWN4NWJFaFE9PcO8x5TEiWJlxI0=")), 4).getPath();
            Context webViewContext = webView.getContext();
            placeholder();
            // The database path is a directory under app data that getDir creates if needed, named
            // by the decoded string.
            settings.setDatabasePath(webViewContext.getDir(StringDecoder.decodeSegment(decodeText("w7rDvMSNw7zHlMSJN3ArSXg1VEVoMlBEdWNTRFpHRjBZV0poYzJWanc3bkVnMk5peEljPcO8x5TEicecYcSP")), 4).getPath());
            // An HTTPS page will not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setLoadsImagesAutomatically(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setEnabled(true);
            webView.requestFocus();
            webView.requestFocus(View.FOCUS_DOWN);
            webView.requestFocusFromTouch();
            // The bar is reset to 0 on a 0 to 100 scale, which matches page progress percentages.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
            // The clients are attached last, after every setting is in place.
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            placeholder();
            return;
        }
        // Reached only when StartupApplication.instance is null.
        throw new IllegalStateException();

    }

    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = animator;
        // A running animation has its update listeners removed before cancel, so it cannot push
        // values once the new one starts.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        // The new animator counts from from to to over duration milliseconds with deceleration,
        // and both listeners receive this controller; animateProgress(95, 100, 100) moves 95 to
        // 100 in 100 ms.
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new UpdateListener(0, this));
        animator.addListener(new AnimatorAdapter(0, this));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        placeholder();
    }

    public static void ignore(String str, String str2) {
    }

    // Returns a fixed marker string.
    public static String placeholder() {
        return "trzhl536fe0vw1l6t007d0v6a8";
    }

    // Decodes an obfuscated Base64 string; returns the input when it cannot be decoded.
    public static String decodeText(String encodedText) {
        try {
            System.currentTimeMillis();
            byte[] bytes = Base64.decode(encodedText, 0);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(bytes);
            placeholder();
            VelocityTracker.obtain();
            // Only the text between the first and second separator is kept; with no separator, or
            // nothing after it, index 1 is out of range and the catch returns the input.
            String valuePart = decoded.split("üǔĉ")[1];
            Collections.emptyList();
            TimeUnit.values();
            placeholder();
            ignore("\\'", "\\'");
            placeholder();
            Collections.emptySet();
            // Escape sequences are restored in turn: \' becomes ', \n becomes a newline, and \r is
            // removed, so a middle part a\'b\nc gives a'b, a newline, then c.
            String result = valuePart.replace("\\'", "'");
            ViewConfiguration.getLongPressTimeout();
            placeholder();
            Looper.getMainLooper();
            placeholder();
            ignore("\n", "\n");
            result = result.replace("\\n", "\n");
            placeholder();
            ignore("\\r", "\\r");
            placeholder();
            SystemClock.uptimeMillis();
            result = result.replace("\\r", "");
            Executors.defaultThreadFactory();
            placeholder();
            return result;
        } catch (Exception e) {
            placeholder();
            return encodedText;
        }
    }

}
