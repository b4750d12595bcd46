/*
 * Handles navigation, loading and page-finished callbacks for an X5 WebView, with mode choosing
 * the role. In mode 0, target is cast to MainActivity, and in shouldOverrideUrlLoading(String) and
 * onPageFinished any other mode casts it to X5WebViewController. The remaining callbacks act only
 * in mode 1 and otherwise defer to WebViewClient. For the controller, a link either starts an
 * activity through an Intent or loads in place after the progress bar is reset, and onPageFinished
 * later hides the bar and shows the page. For the activity, links are filtered against configured
 * hosts, and finished pages get a tint and injected scripts.
 */
package app.web;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.MainActivity;
import app.browser.StringDecoder;
import app.webview.X5WebViewController;

import app.config.AppConfig;
import s1.ScreenTint;

/**
 * Web view client shared by the main activity (mode 0) and the embedded
 * web view controller (any other mode).
 */
public final class PageClient extends WebViewClient {
    /**
     * Decides how every callback behaves and how target is cast. Values other than 0 and 1 get the
     * base WebViewClient behaviour in most callbacks, but take the controller branches in
     * shouldOverrideUrlLoading(String) and onPageFinished.
     */
    public final int mode;
    /**
     * Either the MainActivity (mode 0) or the X5WebViewController. A target whose type does not
     * match mode throws ClassCastException when a callback casts it.
     */
    public final Object target;

    public PageClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        empty();
    }

    /**
     * Base64-decodes value with default flags, splits the text, keeps the element at index 1 and
     * then applies a series of replacements to it. Any exception while decoding or indexing
     * returns value unchanged, for example input that is not Base64 or a split with fewer than two
     * parts.
     */
    public static String decodeText(String value) {
        String raw;
        try {
            byte[] decoded = Base64.decode(value, 0);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(decoded);
            empty();
            Parcel.obtain();
            String[] parts = text.split("");
            Resources.getSystem();
            raw = parts[1];
        } catch (Exception ignored) {
            empty();
            return value;
        }
        Looper.getMainLooper();
        empty();
        empty();
        trace("'", "'");
        // Turns escaped single quotes back into plain ones, so a \' in the decoded text becomes '.
        raw = raw.replace("\\'", "'");
        System.currentTimeMillis();
        empty();
        trace("", "");
        empty();
        VelocityTracker.obtain();
        raw = raw.replace("", "\n");
        empty();
        ViewConfiguration.getPressedStateDuration();
        empty();
        raw = raw.replace("", "");
        System.currentTimeMillis();
        empty();
        return raw;
    }

    public static void trace(String fieldName, String methodName) {
    }

    public static String empty() {
        return "";
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mode != 1) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        // Forwards to the String overload, so in mode 1 both callback forms share one URL policy.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        if (mode != 1) {
            WebResourceResponse interceptResponse = super.shouldInterceptRequest(view, requestUrl);
            empty();
            return interceptResponse;
        }
        empty();
        // Returning null in mode 1 lets the web view fetch every resource itself.
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String requestUrl, Bitmap favicon) {
        if (mode != 1) {
            super.onPageStarted(view, requestUrl, favicon);
            empty();
        } else {
            // Shows the URL as the title while the page loads; onPageFinished later replaces it
            // with the page title. Nothing is updated when host is null.
            MainActivity controller = ((X5WebViewController) target).host;
            if (controller != null) {
                controller.updateTitle(requestUrl);
            }
            empty();
        }
    }

    @Override
    public void onReceivedError(WebView view, int code, String description, String requestUrl) {
        if (mode != 1) {
            super.onReceivedError(view, code, description, requestUrl);
            empty();
        } else {
            super.onReceivedError(view, code, description, requestUrl);
            empty();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mode != 1) {
            super.onReceivedSslError(view, handler, error);
            empty();
        } else {
            // In mode 1 a page with a certificate error is not loaded, because the handler is
            // cancelled rather than told to proceed.
            handler.cancel();
            empty();
        }
    }

    @Override
    public void onLoadResource(WebView view, String requestUrl) {
        if (mode != 1) {
            super.onLoadResource(view, requestUrl);
            empty();
        } else {
            super.onLoadResource(view, requestUrl);
            empty();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
        // In mode 0, a URL that MainActivity.isAllowedUrl rejects (checked in lower case) goes to
        // openExternalIntent and is consumed. An allowed URL loads in place when
        // AppConfig.allowedHosts is empty.
        if (mode == 0) {
            MainActivity activity = (MainActivity) target;
            if (MainActivity.isAllowedUrl(activity, requestUrl.toLowerCase())) {
                String keywordString = AppConfig.allowedHosts;
                empty();
                trace("", "");
                if (keywordString.equals("")) {
                    return false;
                }
                empty();
                System.currentTimeMillis();
                // allowedHosts is a comma-separated list matched as case-insensitive substrings
                // anywhere in the URL. Entries are not trimmed. With "shop,news", a URL containing
                // "News" loads in the view, while one containing neither is handed to
                // openInBrowserChooser and consumed.
                String[] keywords = AppConfig.allowedHosts.split(",");
                boolean matched = false;
                for (String keyword : keywords) {
                    if (requestUrl.toLowerCase().contains(keyword.toLowerCase())) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    MainActivity.openInBrowserChooser(activity.self, requestUrl);
                    return true;
                }
                return false;
            }
            MainActivity.openExternalIntent(activity, requestUrl);
            return true;
        }

        // Every break out of this block, and every exception in its checks, ends at the in-place
        // load below. The block itself returns true only when it starts an activity or consumes
        // the URL without loading it.
        resetProgress:
        {
            Uri uri;
            boolean startsWith;
            try {
                empty();
                System.currentTimeMillis();
                // URLs that begin with either of the first two prefixes or with ftp, or that have
                // no scheme, are loaded by the web view itself.
                if (requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                    break resetProgress;
                }
                empty();
                trace("", "");
                if (requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                    break resetProgress;
                }
                empty();
                ViewConfiguration.getLongPressTimeout();
                if (requestUrl.startsWith("ftp")) {
                    break resetProgress;
                }
                uri = Uri.parse(requestUrl);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    break resetProgress;
                }
                empty();
                Thread.yield();
                // If the URL has this prefix, the prefix chain below is skipped and the intent is
                // started directly.
                startsWith = requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")));
            } catch (Exception ignored) {
                break resetProgress;
            }
            empty();
            TimeUnit.values();
            String prefix = StringDecoder.decodeSegment(decodeText(""));
            try {
                // A URL that gets as far as the innermost check and fails it is consumed by
                // returning true, so nothing is loaded and no activity starts. A match at any
                // level drops through to the intent below.
                if (!startsWith) {
                    empty();
                    TimeUnit.values();
                    if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                        empty();
                        Runtime.getRuntime();
                        if (!requestUrl.startsWith("")) {
                            empty();
                            Runtime.getRuntime();
                            if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                empty();
                                ViewConfiguration.getPressedStateDuration();
                                if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                    empty();
                                    trace("", "");
                                    if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                        empty();
                                        trace("", "");
                                        if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                            empty();
                                            trace("", "");
                                            if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))
                                                    && !requestUrl.startsWith(prefix)) {
                                                empty();
                                                Collections.emptyList();
                                                if (!requestUrl.startsWith(StringDecoder.decodeSegment(decodeText("")))) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                requestUrl.startsWith(prefix);
                empty();
                VelocityTracker.obtain();
                String action = StringDecoder.decodeSegment(decodeText(""));
                // The intent's action is decoded text and its data is the parsed URI. If
                // startActivity throws, for example when no activity handles the intent, the catch
                // falls through to loading the URL in place.
                Intent intent = new Intent(action, uri);
                ((X5WebViewController) target).context.startActivity(intent);
                return true;
            } catch (Exception ignored) {
                // Fall through and let the web view load the URL itself.
            }
        }
        // Load in place and restart the progress animation.
        X5WebViewController host = (X5WebViewController) target;
        // Resets loadState and the bar to zero and makes the bar visible before calling
        // animateProgress with 0, 95 and 400. Returning false lets the web view load the URL, and
        // the default branch of onPageFinished hides the bar again.
        host.loadState = 0;
        host.progressBar.setProgress(0);
        host.progressBar.setVisibility(View.VISIBLE);
        host.animateProgress(0, 95, 400);
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String requestUrl) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, requestUrl);
                // When AppConfig.themeColor is empty, the pixel at x 100, y 3 of the view's
                // drawing cache is passed to ScreenTint.apply. No tint is applied if the cache is
                // null, and getPixel throws if the bitmap is narrower than 101 or shorter than 4
                // pixels.
                String themeColor = AppConfig.themeColor;
                empty();
                trace("", "");
                if ("".equals(themeColor)) {
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null) {
                        int topColour = bitmap.getPixel(100, 3);
                        ScreenTint.apply((MainActivity) target, topColour);
                    }
                }
                MainActivity act = (MainActivity) target;
                // Posts message 0 to uiHandler with a 5000 ms delay on every finished page, so
                // repeated loads queue repeated messages.
                act.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                // updateNavButtons runs only on API 16 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    act.updateNavButtons();
                }
                // A non-empty AppConfig.script runs first. Its result is discarded because the
                // callback is null, as with every evaluateJavascript call here.
                if (!"".equals(AppConfig.script)) {
                    act.x5WebView.evaluateJavascript(AppConfig.script, null);
                }
                // This second script runs only when useDefaultScript is false.
                if (!AppConfig.useDefaultScript) {
                    empty();
                    SystemClock.elapsedRealtime();
                    act.x5WebView.evaluateJavascript(
                            StringDecoder.decodeSegment(decodeText("")), null);
                }
                empty();
                Locale.getDefault();
                String script = StringDecoder.decodeSegment(decodeText(""));
                // The last script is built from a base part, an extra part when useExtraScript is
                // set, and a closing part, and all three run together in one evaluateJavascript
                // call.
                StringBuilder builder = new StringBuilder(script);
                String extra;
                if (AppConfig.useExtraScript) {
                    empty();
                    Collections.emptyList();
                    extra = StringDecoder.decodeSegment(decodeText(""));
                } else {
                    extra = "";
                }
                builder.append(extra);
                empty();
                trace("", "");
                builder.append(StringDecoder.decodeSegment(decodeText("")));
                act.x5WebView.evaluateJavascript(builder.toString(), null);
                empty();
                return;
            }
            default: {
                // Every mode other than 0 lands here. The bar shown in shouldOverrideUrlLoading is
                // hidden, the web view becomes visible, and the title is set from the finished
                // page, which is skipped when host is null.
                X5WebViewController host = (X5WebViewController) target;
                host.progressBar.setVisibility(View.GONE);
                host.webView.setVisibility(View.VISIBLE);
                MainActivity controller = host.host;
                if (controller != null) {
                    controller.updateTitle(view.getTitle());
                }
                super.onPageFinished(view, requestUrl);
                empty();
            }
        }
    }
}
