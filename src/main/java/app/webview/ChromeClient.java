/*
 * Connects page events from the SDK web view to the browser UI reached through the
 * X5WebViewController given at construction. JavaScript alerts, confirms and geolocation prompts
 * become MessageDialog instances whose listeners answer the page's JsResult or permission
 * callback. If the alert or geolocation dialog cannot be built, the page is answered at once
 * instead. Full-screen video swaps the web view for the supplied view on the activity's decor
 * view, and back again. File choosing hands the callback to BrowserController and opens its menu
 * dialog, and progress and title events change view visibility and update the host.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.web.MessageDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import app.browser.BrowserController;
import app.browser.StartupApplication;
import app.browser.StringDecoder;
import app.config.AppConfig;
import app.util.EventBus;
import app.task.TaskDispatcher;
import app.util.AnalyticsEvent;

/**
 * Apart from holder the class keeps no state of its own; callbacks read and write the shared
 * fields on holder, so it must be the controller whose views this client serves.
 */
public final class ChromeClient extends WebChromeClient {
    public final X5WebViewController holder;

    public ChromeClient(X5WebViewController holder) {
        super();
        this.holder = holder;
        new ArrayList<>();
        placeholder();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached in holder.fullscreenView, so later calls
        // return the same instance for as long as that field stays set.
        if (holder.fullscreenView == null) {
            holder.fullscreenView = LayoutInflater.from(holder.context).inflate(R.layout.video_loading_progress, null);
        }
        View view = holder.fullscreenView;
        placeholder();
        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
        X5WebViewController controller = holder;
        placeholder();
        ignore("", "");
        // The warning prefix, suffix and button texts come from decodeText followed by
        // StringDecoder.decodeSegment, not from string resources.
        String decodedWarning = StringDecoder.decodeSegment(decodeText(""));
        try {
            MessageDialog dialog = new MessageDialog(controller.context);
            dialog.message = controller.context.getString(R.string.dialog_title);
            // The host of the current URL is placed in the message; a null or malformed URL makes
            // new URL throw, which lands in the catch and denies the request.
            StringBuilder msg = new StringBuilder(decodedWarning).append(new URL(controller.webView.getUrl()).getHost());
            placeholder();
            SystemClock.uptimeMillis();
            dialog.htmlText = msg.append(StringDecoder.decodeSegment(decodeText(""))).toString();
            placeholder();
            ignore("", "");
            String negativeBtn = StringDecoder.decodeSegment(decodeText(""));
            dialog.negativeText = negativeBtn;
            // The positive button is wired to GeolocationPromptListener with the origin and the
            // callback, so the page gets its answer when that listener runs.
            dialog.positiveListener = new GeolocationPromptListener(this, geolocationPermissionsCallback, origin);
            placeholder();
            Collections.emptySet();
            String positiveBtn = StringDecoder.decodeSegment(decodeText(""));
            dialog.positiveText = positiveBtn;
            dialog.negativeListener = new PromptCancelListener(0, this);
            dialog.show();
        } catch (Exception e) {
            // Any failure before show() denies the origin, and the second false asks the web view
            // not to retain that decision.
            geolocationPermissionsCallback.invoke(origin, false, false);
        }
        // The superclass handler runs on both paths, after the dialog is shown or after the
        // denial.
        super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
        placeholder();
    }

    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView attached nothing, so there is nothing
        // to undo here.
        if (!AppConfig.customViewDisabled) {
            X5WebViewController controller = this.holder;
            // A null customView means no full-screen view is showing, for example after an earlier
            // hide, so returning here avoids calling the callback a second time.
            if (controller.customView == null) {
                placeholder();
                return;
            }
            Context context = controller.context;
            String orientation = AppConfig.orientationSetting;
            placeholder();
            ((Activity) context).setRequestedOrientation(!orientation.equals(decodeText("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controller.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(controller.customView);
            controller.customView = null;
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            // Only a BrowserController host can reapply its system UI from AppConfig.immersive.
            if (context instanceof BrowserController) {
                ((BrowserController) context).updateSystemUi(AppConfig.immersive);
            }
        }
        placeholder();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        X5WebViewController controller = this.holder;
        try {
            Context context = controller.context;
            // Both buttons resolve the same JsResult through ResultListener, tag 1 for the
            // positive button and 0 for the negative.
            MessageDialog dialog = new MessageDialog(context);
            dialog.message = context.getString(R.string.dialog_title);
            dialog.htmlText = toHtmlText(message);
            dialog.negativeText = context.getString(R.string.dialog_negative_button);
            dialog.positiveListener = new ResultListener(jsResult, 1);
            dialog.positiveText = context.getString(R.string.dialog_positive_button);
            dialog.negativeListener = new ResultListener(jsResult, 0);
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the alert is confirmed at once so the page's
            // script is not left waiting.
            jsResult.confirm();
        }
        // Returning true suppresses the web view's own alert UI, so the JsResult must be resolved
        // by a listener or by the catch.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        X5WebViewController controller = this.holder;
        // Uses the same dialog layout as onJsAlert with a confirm title; listener tags 3 and 2 set
        // confirm results apart from the alert tags 1 and 0.
        MessageDialog dialog = new MessageDialog(controller.context);
        Context context = controller.context;
        dialog.message = context.getString(R.string.confirm_dialog_title);
        dialog.htmlText = toHtmlText(message);
        dialog.negativeText = context.getString(R.string.dialog_negative_button);
        dialog.positiveListener = new ResultListener(jsResult, 3);
        dialog.positiveText = context.getString(R.string.dialog_positive_button);
        dialog.negativeListener = new ResultListener(jsResult, 2);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.holder.context).runOnUiThread(new TaskDispatcher(this, 11, permissionRequest));
        placeholder();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        X5WebViewController controller = this.holder;
        int loadState = controller.loadState;
        // Once loadState has reached 95 and real progress is at least 40, animateProgress is asked
        // to go from loadState to 100; for example, loadState 97 with newProgress 45 runs from 97
        // to 100.
        if (loadState >= 95 && newProgress >= 40) {
            controller.animateProgress(loadState, 100, 100);
        }
        // At 40 the bar is hidden and at 60 the web view is shown; each check changes visibility
        // only when it differs, so repeated calls do nothing more.
        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        placeholder();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        placeholder();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        X5WebViewController controller = this.holder;
        // The title goes to the host only when one is attached.
        BrowserController browserController = controller.host;
        if (browserController != null) {
            browserController.updateTitle(title);
        }
        placeholder();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        placeholder();
    }

    @Override
    public final void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Entering full screen posts an analytics event and sets both StartupApplication flags
        // before any view work.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(332341);
        EventBus.getInstance().post(analyticsEvent);
        StartupApplication.secondaryFlag = StartupApplication.primaryFlag = true;
        X5WebViewController controller = this.holder;
        Context context = controller.context;
        if (context instanceof BrowserController) {
            ((BrowserController) context).updateSystemUi(!AppConfig.customViewDisabled || AppConfig.immersive);
        }
        if (AppConfig.customViewDisabled) {
            // With custom views disabled, the page is told at once that its custom view is hidden.
            customViewCallback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            // If a custom view is already showing, the new one is refused through its callback and
            // the method returns early, leaving the web view hidden; otherwise the view is first
            // detached from any parent, since a view can have only one.
            if (controller.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                placeholder();
                return;
            } else if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // The view fills the decor view over the hidden web view; storing it with its callback
            // lets onHideCustomView remove it later.
            controller.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(controller.customView, params);
            controller.customViewCallback = customViewCallback;
        }
        // When showPopup is set, the context must be a BrowserController; its popup menu is
        // anchored at popup_anchor and handed to a started PopupDismisser.
        if (AppConfig.showPopup) {
            BrowserController browser = (BrowserController) context;
            PopupWindow popupWindow = browser.popupMenu;
            popupWindow.showAsDropDown(browser.findViewById(R.id.popup_anchor));
            new PopupDismisser(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        placeholder();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        X5WebViewController webViewController = this.holder;
        // The context must be a BrowserController; returning true means the page waits for the
        // callback stored in fileCallbackLegacy to be answered later.
        BrowserController browserController = (BrowserController) webViewController.context;
        browserController.fileCallbackLegacy = valueCallback;
        browserController.showMenuDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        X5WebViewController controller = this.holder;
        BrowserController browser = (BrowserController) controller.context;
        // The older entry point stores into fileCallback instead, so the two file paths keep
        // separate callbacks.
        browser.fileCallback = valueCallback;
        browser.showMenuDialog();
        placeholder();
    }

    // Decodes an obfuscated Base64 string; returns the input when it cannot be decoded.
    public static String decodeText(String encodedText) {
        String valuePart;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT; invalid input throws, and the catch returns the input
            // string unchanged.
            byte[] bytes = Base64.decode(encodedText, 0);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            placeholder();
            Thread.currentThread();
            valuePart = decoded.split("")[1];
        } catch (Exception e) {
            placeholder();
            return encodedText;
        }
        Resources.getSystem();
        placeholder();
        System.nanoTime();
        placeholder();
        ignore("'", "'");
        // Escaped single quotes become plain quotes.
        String result = valuePart.replace("\\'", "'");
        Looper.getMainLooper();
        placeholder();
        ignore("", "");
        placeholder();
        System.nanoTime();
        result = result.replace("", "\n");
        placeholder();
        ignore("", "");
        placeholder();
        Collections.emptySet();
        result = result.replace("", "");
        placeholder();
        return result;
    }

    public static String placeholder() {
        return "";
    }

    // Shows page-supplied message text literally, keeping its line breaks.
    private static String toHtmlText(String text) {
        // Null passes through; otherwise escaping comes first, so the inserted <br> tags are the
        // only markup.
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    public static void ignore(final String param, final String param2) {

    }

}
