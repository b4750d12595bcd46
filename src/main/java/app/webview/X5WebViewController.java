/*
 * Sets up one X5 ContentWebView for the main activity at construction and then drives its top
 * progress bar. The constructor registers the JS bridge, restores the text zoom from shared
 * preferences, applies script, storage, cache and zoom settings, tunes the X5 extension when one
 * is present, and installs the page and chrome clients last. animateProgress shares loadState and
 * progressBar with UpdateListener and AnimatorAdapter, which write and read them while the
 * animation runs.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.MainActivity;
import app.browser.StartupApplication;
import app.browser.StringDecoder;
import app.browser.view.ContentWebView;
import app.web.PageClient;
import app.config.AppConfig;
import media.MediaScanner;
import app.settings.TextZoomConfig;

/**
 * WebView 控制器 - 负责 WebView 的配置、WebViewClient 和 ChromeClient 管理
 */
public final class X5WebViewController {

    public final MainActivity host;
    public final ContentWebView webView;
    public final ProgressBar progressBar;
    public final Context context;

    /**
     * The last animated progress, 0 to 100: UpdateListener writes it and AnimatorAdapter reads it
     * to hide the bar at 100.
     */
    public int loadState = 0;

    public WebSettings settings;
    public ValueAnimator progressAnimator;
    public View customView;
    public View fullscreenView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public X5WebViewController(MainActivity host, ContentWebView webView, ProgressBar progressBar, MainActivity context) {
        new ArrayList<>();
        // The clients are created here but attached to the view only at the end of the
        // constructor, after every setting has been applied.
        PageClient pageClient = new PageClient(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = webView.getSettings();
        X5JsBridge jsBridge = new X5JsBridge(this);

        // JavaScript 接口
        blank();
		Thread.yield();
		// The interface name is decoded at run time; page scripts reach the bridge under that
		// name.
		String jsBridgeName = StringDecoder.decodeSegment(decodeText(""));
        webView.addJavascriptInterface(jsBridge, jsBridgeName);

        WebSettings webSettings = settings;
		int mediaScanFlag = MediaScanner.mode;
        webSettings.setBlockNetworkImage(false);

        // 字体缩放
        Context appContext = StartupApplication.instance;
        // StartupApplication.instance must already be set, or construction fails with
        // IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }

        // The current static zoom is the fallback when the preferences hold no stored value.
        int savedTextZoom = TextZoomConfig.textZoom;
        SharedPreferences textZoomPrefs = AppConfig.prefs;
        blank();
		String textSizeKey = "";
        ignore(textSizeKey, textSizeKey);
        // The preferences object is opened once and cached in AppConfig.prefs for later readers.
        if (textZoomPrefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences(textSizeKey, Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences currentPrefs = AppConfig.prefs;
        blank();
		textSizeKey = "";
        ignore(textSizeKey, textSizeKey);
        int storedTextZoom = currentPrefs.getInt(textSizeKey, savedTextZoom);
        TextZoomConfig.textZoom = storedTextZoom;
        // A stored zoom below 50 counts as invalid: a stored 30 becomes 100, and 100 is written
        // back with a synchronous commit so the next start reads it.
        if (storedTextZoom < 50) {
            TextZoomConfig.textZoom = 100;
            Context persistContext = StartupApplication.instance;
            if (persistContext == null) {
                throw new IllegalStateException();
            }
            int textSizeToStore = TextZoomConfig.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = persistContext.getSharedPreferences(textSizeKey, Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt(textSizeKey, textSizeToStore).commit();
        }

        // 应用字体缩放
        int textZoom = TextZoomConfig.textZoom;
        // The restored zoom, 50 or more, applies to the settings object captured before the zoom
        // lookup.
        this.settings.setTextZoom(textZoom);

        // WebView 配置
        WebSettings settings = webView.getSettings();
        // Script must be enabled for the bridge registered above to be callable.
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

        String userAgent = AppConfig.userAgent;
        blank();
		String userAgentKey = "";
        ignore(userAgentKey, userAgentKey);
        // AppConfig.userAgent replaces the engine's default only when it differs from
        // userAgentKey.
        if (!userAgentKey.equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        int cacheMode;
        // With caching on, loads use the cache or the network as usual; with it off, every load
        // goes to the network and the app cache below stays off too.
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
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE sets no size limit on the app cache from this side.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        Context webContext = webView.getContext().getApplicationContext();
        blank();
		Executors.defaultThreadFactory();
        String cacheDirName = StringDecoder.decodeSegment(decodeText(""));
        // getDir creates the directory if it is missing; its path becomes the app cache path.
        File appCacheDir = webContext.getDir(cacheDirName, 4);
        settings.setAppCachePath(appCacheDir.getPath());

        Context dbContext = webView.getContext();
        blank();
        String dbDirName = StringDecoder.decodeSegment(decodeText(""));
        // The database directory is resolved the same way, under its own decoded name.
        File databaseDir = dbContext.getDir(dbDirName, 4);
        settings.setDatabasePath(databaseDir.getPath());

        // Pages loaded over HTTPS may not load resources over HTTP.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // X5 扩展配置
        if (webView.getX5WebViewExtension() != null) {
            // Runs only when an extension is returned. Three decoded keys go into one bundle,
            // which is sent in a single call under a decoded method name.
            Bundle extensionParams = new Bundle();
            blank();
            ignore("", "");
            extensionParams.putBoolean(StringDecoder.decodeSegment(decodeText("")), true);
            blank();
            SystemClock.uptimeMillis();
            extensionParams.putBoolean(StringDecoder.decodeSegment(decodeText("")), false);
            blank();
            Locale.getDefault();
            extensionParams.putInt(StringDecoder.decodeSegment(decodeText("")), 1);
            IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
            blank();
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeSegment(decodeText("")), extensionParams);
        }

        // Fetched again because the block above may have been skipped; stops the scroll bars from
        // fading.
        IX5WebViewExtension scrollBarExtension = webView.getX5WebViewExtension();
        if (scrollBarExtension != null) {
            scrollBarExtension.setScrollBarFadingEnabled(false);
        }

        // WebView 其他配置
        webView.setEnabled(true);
        // Focus is requested in three ways, so the view holds focus both for keys and in touch
        // mode.
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // ProgressBar 初始化
        progressBar.setProgress(0);
        // The 0 to 100 range matches the values animateProgress drives.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // Installed last, after all settings, bridge and extension calls are done.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
		blank();
    }

    public static String blank() {
        return "";
    }

    public static void ignore(String a, String b) {
		
	}

    /**
     * Base64-decodes its argument, takes the second piece of a split and undoes escapes. Any
     * exception, whether from a bad decode or too few pieces, returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        String payload;
		try {
			byte[] bytes = Base64.decode(encoded, 0);
			Thread.yield();
			String decoded = new String(bytes);
			blank();
			ignore("", "");
			String[] parts = decoded.split("");
			Executors.defaultThreadFactory();
			payload = parts[1];
		} catch (Exception ex) {
            blank();
			return encoded;
		}
		ViewConfiguration.getLongPressTimeout();
        blank();
		Collections.emptySet();
        blank();
		ignore("'", "'");
		payload = payload.replace("\\'", "'");
		Executors.defaultThreadFactory();
        blank();
		ignore("", "");
        blank();
		ignore("\n", "\n");
		payload = payload.replace("", "\n");
		VelocityTracker.obtain();
        blank();
        blank();
		ViewConfiguration.getPressedStateDuration();
		payload = payload.replace("", "");
		Executors.defaultThreadFactory();
        blank();
        return payload;
    }

    /**
     * 平滑动画更新进度条
     */
    public final void animateProgress(int from, int to, int duration) {
        // A running animation is stopped first so two animators never drive the bar. Its update
        // listeners are removed before cancel, so no further value is written; the end listener
        // still runs on cancel and hides the bar only if 100 was already reached.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
		int[] progressValues = new int[] {from, to};
        // For example, animateProgress(20, 80, 400) moves the bar from 20 to 80 over 400 ms while
        // slowing down; the bar hides only after a run that reaches 100.
        progressAnimator = ValueAnimator.ofInt(progressValues);
        progressAnimator.addUpdateListener(new UpdateListener(1, this));
        // Mode 1 makes both listeners treat this object as the X5 controller.
        progressAnimator.addListener(new AnimatorAdapter(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        blank();
    }

}
