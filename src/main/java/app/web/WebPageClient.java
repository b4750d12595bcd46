/*
 * Serves as the WebViewClient for two kinds of owner chosen by mode: 0 with a MainActivity target
 * and 1 with a WebViewController target. Each callback casts target to the type its branch
 * expects, so a mismatched pair fails with ClassCastException. For the activity it enforces the
 * URL allow rules, schedules a delayed handler message and injects scripts after each page. For
 * the controller it drives the progress bar and title, hands other schemes to other apps and
 * cancels pages with certificate errors.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.MainActivity;
import app.browser.StringDecoder;
import app.config.AppConfig;
import app.webview.WebViewController;

public final class WebPageClient extends WebViewClient {

    /**
     * Base64-decodes, splits, keeps the second piece and unescapes it; any exception returns the
     * input unchanged.
     */
    public static String decode(String encoded) {
        String raw;
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String str = new String(data);
            String[] parts = str.split("");
            raw = parts[1];
        } catch (Exception e) {
            return encoded;
        }
        raw = raw.replace("\\'", "'");
        raw = raw.replace("", "\n");
        raw = raw.replace("", "");
        return raw;
    }

    public final int mode;
    /**
     * Either a MainActivity or a WebViewController, matching mode; it is stored as Object and cast
     * inside each callback.
     */
    public final Object target;

    public WebPageClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only mode 1 reports the start; any other value falls through to super.
        switch (mode) {
            default: {
                // MainActivity version - nothing extra
                super.onPageStarted(view, url, favicon);
                break;
            }
            case 1: {
                // WebViewController version - pass the new URL to the host
                WebPageClient controller = this;
                WebViewController wvc = (WebViewController) controller.target;
                if (wvc.host != null) {
                    // The host title shows the URL while loading, and onPageFinished then replaces
                    // it with the page title.
                    wvc.host.updateTitle(url);
                }
                break;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                // MainActivity version
                MainActivity host = (MainActivity) target;
                super.onPageFinished(view, url);
                // Message 0 reaches the activity's uiHandler five seconds after each finished
                // page, and every load queues its own message.
                host.uiHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    host.updateNavButtons();
                }
                // A configured custom script runs first, then the built-in ones. The separate
                // decoded script runs only when useDefaultScript is false, and the middle segment
                // of the last script is included only when useExtraScript is set.
                if (!"".equals(AppConfig.script)) {
                    host.systemWebView.evaluateJavascript(AppConfig.script, null);
                }
                if (!AppConfig.useDefaultScript)
                    host.systemWebView.evaluateJavascript(StringDecoder.decodeSegment(decode("")), null);
                host.systemWebView.evaluateJavascript(
                        StringDecoder.decodeSegment(decode("")) + (AppConfig.useExtraScript ? StringDecoder.decodeSegment(decode("")) : "") + StringDecoder.decodeSegment(decode("")), null);

                break;
            }
            default: {
                // WebViewController version
                WebViewController wvc = (WebViewController) target;
                // This pairs with shouldOverrideUrlLoading, which shows the bar and starts its
                // animation for each navigation the WebView keeps.
                wvc.progressBar.setVisibility(View.GONE);
                wvc.webView.setVisibility(View.VISIBLE);
                if (wvc.host != null) {
                    wvc.host.updateTitle(view.getTitle());
                }
                super.onPageFinished(view, url);
                break;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                // MainActivity version
                MainActivity host = (MainActivity) target;
                // Rejected URLs go to an external app, and returning true stops the WebView from
                // loading them; isAllowedUrl receives the lower-cased URL.
                if (!MainActivity.isAllowedUrl(host, url.toLowerCase())) {
                    MainActivity.openExternalIntent(host, url);
                    return true;
                } else {
                    String allowedHosts = AppConfig.allowedHosts;
                    // An empty allowedHosts lets every URL that passed isAllowedUrl load.
                    // Otherwise the URL's host must match one comma-separated entry, or the URL is
                    // sent to a browser chooser instead.
                    if (!allowedHosts.equals("")) {
                        boolean allowed = false;
                        for (String hostAllowed : allowedHosts.split(",")) {
                            if (hostMatches(url, hostAllowed)) {
                                allowed = true;
                                break;
                            }
                        }
                        if (!allowed) {
                            MainActivity.openInBrowserChooser(host.self, url);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
            default: {
                // WebViewController version
                try {
                    // URLs that start with either decoded prefix or with ftp skip this block and
                    // load in the WebView.
                    if (!url.startsWith(StringDecoder.decodeSegment(decode("")))
                            && !url.startsWith(StringDecoder.decodeSegment(decode("")))
                            && !url.startsWith("ftp")) {
                        // Uri.parse does not validate, so a string without a scheme passes through
                        // to a normal load.
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            // Any other scheme is consumed here; listed schemes are handed to an intent
                            boolean startsWithFirst = url.startsWith(StringDecoder.decodeSegment(decode("")));
                            String fallbackScheme = StringDecoder.decodeSegment(decode(""));
                            boolean isOtherSchemeToHandle = startsWithFirst
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith("")
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")))
                                    || url.startsWith(fallbackScheme)
                                    || url.startsWith(StringDecoder.decodeSegment(decode("")));

                            if (isOtherSchemeToHandle) {
                                Intent browserIntent = new Intent(StringDecoder.decodeSegment(decode("")), uri);
                                ((WebViewController) target).context.startActivity(browserIntent);
                            }
                            return true;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Reached when the URL starts with a kept prefix, has no scheme, or the block
                // above threw, for example when no activity can handle the Intent. The bar
                // restarts at 0 and animateProgress moves it from 0 toward 95, then returning
                // false lets the WebView load.
                WebViewController wvc = (WebViewController) target;
                wvc.progress = 0;
                wvc.progressBar.setProgress(0);
                wvc.progressBar.setVisibility(View.VISIBLE);
                wvc.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    /**
     * Matches the URL's host against one trimmed entry without regard to case, either exactly or
     * as a subdomain. With entry " Example.com ", host m.example.com matches through the
     * ".example.com" suffix, while badexample.com does not. A URL without a host, or a blank
     * entry, never matches.
     */
    private static boolean hostMatches(String url, String allowed) {
        String host = Uri.parse(url).getHost();
        String entry = allowed.trim().toLowerCase();
        if (host == null || entry.isEmpty()) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(entry) || host.endsWith("." + entry);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null response makes the WebView fetch the resource itself; mode 1 returns it directly
        // and other modes go through super.
        switch (mode) {
            default: {
                // MainActivity version - just call super
                return super.shouldInterceptRequest(view, url);
            }
            case 1: {
                // WebViewController version - no intercept
                return null;
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Both branches only call super, so mode has no effect here or in onReceivedError.
        switch (mode) {
            default: {
                // MainActivity version
                super.onLoadResource(view, url);
                break;
            }
            case 1: {
                // WebViewController version
                super.onLoadResource(view, url);
                break;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            default: {
                // MainActivity version
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
            }
            case 1: {
                // WebViewController version
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Mode 1 sends request-based callbacks through the string overload, so both entry points
        // apply the same scheme and progress handling; other modes use the result from super.
        switch (mode) {
            default: {
                // MainActivity version - just call super
                return super.shouldOverrideUrlLoading(view, request);
            }
            case 1: {
                // WebViewController version - delegate to string version
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Mode 1 calls cancel, so a page with a certificate error is not loaded; other modes leave
        // the decision to super.
        switch (mode) {
            default: {
                // MainActivity version
                super.onReceivedSslError(view, handler, error);
                break;
            }
            case 1: {
                // WebViewController version
                handler.cancel();
                break;
            }
        }
    }
}
