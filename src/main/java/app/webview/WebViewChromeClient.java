/*
 * Handles WebView chrome events by updating state on a shared WebViewController and the
 * BrowserController activity behind its context. Fullscreen video is a pair of calls.
 * onShowCustomView attaches the page's view to the window's decor view and stores it with its
 * callback on the controller. onHideCustomView detaches it, clears both fields and restores
 * orientation and the WebView. JavaScript alert and confirm open a MessageDialog whose buttons
 * resolve the JsResult, load progress drives progress bar and WebView visibility, and titles,
 * permission requests and file-chooser callbacks are passed on to the activity.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.web.MessageDialog;
import app.browser.BrowserController;
import app.browser.StartupApplication;
import app.task.TaskDispatcher;
import app.util.AnalyticsEvent;
import app.config.AppConfig;
import app.util.EventBus;

import j9bb.dxai.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class WebViewChromeClient extends WebChromeClient {
    public static final int FLAGS;
    public final WebViewController holder;

    static {
        FLAGS = 0;
    }

    public WebViewChromeClient(WebViewController webViewController) {
        super();
        this.holder = webViewController;
        new ArrayList<>();
        marker();
    }

    public static void ignorePair(String first, String second) {
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes
     * quotes and line breaks. Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeString(String encoded) {
        // If the decoded text lacks this class's separator, split yields a single element,
        // parts[1] throws and the input comes back unchanged.
        String part;
        try {
            byte[] decodedBytes = Base64.decode(encoded, 0);
            Resources.getSystem();
            String decodedString = new String(decodedBytes);
            marker();
            SystemClock.elapsedRealtime();
            String[] parts = decodedString.split("\u01d4\u01d4\u010d");
            Locale.getDefault();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        System.nanoTime();
        marker();
        Collections.emptySet();
        marker();
        ignorePair("'", "'");
        String unquoted = part.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        Executors.defaultThreadFactory();
        marker();
        Runtime.getRuntime();
        String withNewlines = unquoted.replace("\\n", "\n");
        marker();
        ignorePair("\\r", "\\r");
        marker();
        Resources.getSystem();
        String unescaped = withNewlines.replace("\\r", "");
        marker();
        return unescaped;
    }

    public static String marker() {
        return "vxgq9eq11gi3xf0mm6cu3fy37vm95";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController holder = this.holder;
        // The loading view is inflated once with no parent and cached on the controller, so later
        // calls return the same instance.
        if (holder.loadingView == null) {
            holder.loadingView = LayoutInflater.from(holder.context).inflate(R.layout.c7sf, null);
        }

        View view = holder.loadingView;
        marker();

        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Defers to the default, which declines to open a new window.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // With customViewDisabled set, nothing is torn down; onShowCustomView never stores a view
        // in that mode, so there is none to remove.
        if (!AppConfig.customViewDisabled) {
            WebViewController holder = this.holder;
            if (holder.customView == null) {
                marker();
                return;
            }
            Context context = holder.context;
            Activity activity = (Activity) context;
            String orientation = AppConfig.orientationSetting;
            marker();
            ignorePair("YceaxI/HlMeUxI1mYWxzZceUx5TEjcO8x5bEjw==", "YceaxI/HlMeUxI1mYWxzZceUx5TEjcO8x5bEjw==");
            // Landscape is requested only when orientationSetting equals the decoded constant; any
            // other value gives portrait.
            activity.setRequestedOrientation(!orientation.equals(decodeString("YceaxI/HlMeUxI1mYWxzZceUx5TEjcO8x5bEjw==")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            holder.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(holder.customView);
            // customView is cleared before the callback runs, so the null checks here and in
            // onShowCustomView already treat the view as gone.
            holder.customView = null;
            holder.customViewCallback.onCustomViewHidden();
            holder.webView.setVisibility(View.VISIBLE);
            if (context instanceof BrowserController) {
                ((BrowserController) context).updateSystemUi(AppConfig.immersive);
            }
        }
        marker();

    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController holder = this.holder;
        try {
            Context context = holder.context;
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.message = context.getString(R.string.gty8);
            messageDialog.htmlText = message;
            messageDialog.negativeText = context.getString(R.string.cd0p);
            // Negative and positive buttons get listener codes 1 and 0 here and 3 and 2 in
            // onJsConfirm, so one listener class serves both dialogs.
            messageDialog.negativeListener = new JsResultListener(jsResult, 1);
            messageDialog.positiveText = context.getString(R.string.rv5o);
            messageDialog.positiveListener = new JsResultListener(jsResult, 0);
            messageDialog.show();
            // Returning true tells WebView the app will resolve jsResult itself. If the dialog
            // cannot be built or shown, confirm() below resolves it so the page script is not left
            // waiting.
            return true;
        } catch (Exception unused) {
            jsResult.confirm();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController holder = this.holder;
        Context context = holder.context;
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.message = context.getString(R.string.bn57);
        messageDialog.htmlText = message;
        messageDialog.negativeText = context.getString(R.string.cd0p);
        messageDialog.negativeListener = new JsResultListener(jsResult, 3);
        messageDialog.positiveText = context.getString(R.string.rv5o);
        messageDialog.positiveListener = new JsResultListener(jsResult, 2);
        messageDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.holder.context).runOnUiThread(new TaskDispatcher(this, 10, permissionRequest));
        marker();

    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewController holder = this.holder;
        int progress = holder.progress;
        // The check uses the stored holder.progress, not newProgress: with holder.progress 96 and
        // newProgress 45, the bar animates from 96 to 100.
        if (progress >= 95 && newProgress >= 40) {
            holder.animateProgress(progress, 100, 100);
        }
        // From 40 percent the progress bar is hidden, and from 60 the WebView is shown. At
        // newProgress 50 the bar is gone, but the WebView keeps whatever visibility it had.
        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        marker();

    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        marker();

    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewController holder = this.holder;
        BrowserController browserController = holder.host;
        // host may be null, and then the title is not passed on.
        if (browserController != null) {
            browserController.updateTitle(title);
        }
        marker();

    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        marker();

    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // Every call, whatever the settings, posts the analytics event and sets both
        // StartupApplication flags.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        EventBus.getInstance().post(analyticsEvent);
        StartupApplication.primaryFlag = true;
        StartupApplication.secondaryFlag = true;
        WebViewController holder = this.holder;
        Context context = holder.context;
        // System UI gets true unless custom views are disabled and immersive is off. For example,
        // disabled=false gives true, while disabled=true with immersive=false gives false.
        if (context instanceof BrowserController) {
            ((BrowserController) context).updateSystemUi(!AppConfig.customViewDisabled || AppConfig.immersive);
        }

        // In disabled mode the page is told at once that the view is hidden, yet the method still
        // goes on to the popup and the super call.
        if (AppConfig.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            holder.webView.setVisibility(View.GONE);
            // While one custom view is showing, a second is refused through its callback and the
            // method returns; the WebView stays hidden as set just above.
            if (holder.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                marker();

                return;
            }
            // A view that still has a parent cannot be added to another one, so it is detached
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(holder.customView, layoutParams);
            // The callback is stored for onHideCustomView, which calls it after removing the view.
            holder.customViewCallback = customViewCallback;
        }

        // With showPopup set, the activity's popup menu is anchored below the view R.id.sxze, and
        // a PopupDismisser is started for it.
        if (AppConfig.showPopup) {
            BrowserController browserController = (BrowserController) context;
            PopupWindow popupWindow = browserController.popupMenu;
            popupWindow.showAsDropDown(browserController.findViewById(R.id.sxze));
            new PopupDismisser(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        marker();

    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView the app handles the chooser and will later deliver a result
        // through valueCallback, which is kept on the activity in fileCallbackAndroid.
        Context context = this.holder.context;
        ((BrowserController) context).fileCallbackAndroid = valueCallback;
        ((BrowserController) context).showMenuDialog();
        return true;
    }
}
