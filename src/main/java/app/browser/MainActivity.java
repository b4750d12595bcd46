/*
 * Builds the browser's main screen and loads addresses into whichever engine onCreate chose. It
 * uses the X5 view if X5InitCallback.coreLoaded is true at creation, else the system WebView, and
 * the choice holds for the activity's whole life. The back/forward buttons, load and
 * updateNavButtons all branch on whether x5WebView is null. Scan results come back through the
 * EventBus and TaskDispatcher to receive, then loadUrl. loadUrl adds a scheme where needed, and
 * load shows the progress bar. uiHandler's message 0 hides that bar later. The download panel and
 * the intro frame both block the long-press menu.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import app.browser.scan.activity.CameraActivity;
import app.browser.view.ContentWebView;
import app.browser.widget.BrowserWebView;
import app.config.AppConfig;
import app.holder.ObjectHolder;
import app.main.R;
import app.task.ActionClickListener;
import app.task.FocusChangeListener;
import app.task.TaskDispatcher;
import app.util.AnalyticsEvent;
import app.util.ContextMenuLongClickListener;
import app.util.EventBus;
import app.util.ImageMenuLongClickListener;
import app.util.X5InitCallback;
import app.web.ClickHandler;
import app.web.DownloadHandler;
import app.web.EnterKeyListener;
import app.web.PageClient;
import app.web.WebPageClient;
import app.webview.WebViewController;
import app.webview.X5WebViewController;

// The browser's main screen: the address bar over the X5 view when the X5 core loaded at start, else over the
// system WebView; the download panel; the intro frame over it all until it is tapped.
public class MainActivity extends BrowserController {
    /**
     * Code of the AnalyticsEvent that carries a scan result.
     */
    public static final int SCAN_RESULT = 33221;
    private static final List<String> PAGE_SCHEMES = Arrays.asList("http", "https", "file", "about", "javascript", "data");

    public View overlayView;
    public Button thirdButton;
    public View contentFrame;
    public TextView downloadStatus;
    public ProgressBar progressBar;
    public Button backButton;
    public Button forwardButton;
    // Brings background work back to the UI thread.
    public Handler handler;
    // Message 0, a while after a page has ended: the progress bar hides if it still shows.
    public Handler uiHandler;
    // The URLs downloading, until their download ends or the panel closes.
    public final Set<String> state = Collections.synchronizedSet(new HashSet<>());
    public MainActivity self;
    public WebViewController webController;
    public X5WebViewController x5Controller;
    /**
     * Kept in a field because each evaluation of a method reference makes a new object; unregister
     * in onDestroy needs the same instance that register got.
     */
    private final Consumer<Object> scanReceiver = this::onEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_main);
        handler = new Handler(Looper.getMainLooper());
        // Both handlers run on the main looper, so their messages reach views on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper(), message -> {
            progressBar.setVisibility(View.GONE);
            return true;
        });
        addressField = findViewById(R.id.address);
        progressBar = findViewById(R.id.progress);
        backButton = findViewById(R.id.back);
        forwardButton = findViewById(R.id.forward);
        overlayView = findViewById(R.id.download_panel);
        downloadStatus = findViewById(R.id.download_status);
        firstButton = findViewById(R.id.download_start);
        secondButton = findViewById(R.id.download_pause);
        thirdButton = findViewById(R.id.download_close);
        contentFrame = findViewById(R.id.intro);
        TextView popupText = new TextView(this);
        popupText.setText(R.string.full_screen);
        popupMenu = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only one engine is ever built, so exactly one of x5WebView and systemWebView is non-null
        // from here on.
        if (X5InitCallback.coreLoaded) {
            x5WebView = new ContentWebView(this);
            x5WebView.setDrawingCacheEnabled(true);
            x5Controller = new X5WebViewController(this, x5WebView, progressBar, this);
            x5WebView.setWebViewClient(new PageClient(0, this));
            x5WebView.setDownloadListener(new ObjectHolder(this));
            x5WebView.setOnLongClickListener(new ImageMenuLongClickListener(this, x5WebView));
            currentView = x5WebView;
        } else {
            systemWebView = new BrowserWebView(this);
            webController = new WebViewController(this, systemWebView, progressBar, this);
            systemWebView.setWebViewClient(new WebPageClient(0, this));
            systemWebView.setDownloadListener(new DownloadHandler(this));
            systemWebView.setOnLongClickListener(new ContextMenuLongClickListener(this, systemWebView));
            currentView = systemWebView;
        }
        ((FrameLayout) findViewById(R.id.web_container)).addView(currentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addressField.setOnKeyListener(new EnterKeyListener(this));
        addressField.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        findViewById(R.id.copy).setOnClickListener(new ActionClickListener(this, addressField));
        findViewById(R.id.scan).setOnClickListener(v -> startActivity(new Intent(this, CameraActivity.class)));
        backButton.setOnClickListener(v -> {
            if (x5WebView != null) {
                x5WebView.goBack();
            } else {
                systemWebView.goBack();
            }
        });
        forwardButton.setOnClickListener(v -> {
            if (x5WebView != null) {
                x5WebView.goForward();
            } else {
                systemWebView.goForward();
            }
        });
        contentFrame.setOnClickListener(new ClickHandler(this, false, 0));
        findViewById(R.id.intro_start).setOnClickListener(new ClickHandler(this, true, 1));
        // Sets the buttons' initial enabled state from the new view's empty history.
        updateNavButtons();
        EventBus.getInstance().register(scanReceiver);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(scanReceiver);
        super.onDestroy();
    }

    private void onEvent(Object event) {
        if (event instanceof AnalyticsEvent && ((AnalyticsEvent) event).code == SCAN_RESULT) {
            // runOnUiThread runs the task at once on the UI thread, or else posts it there.
            runOnUiThread(new TaskDispatcher(this, 7, ((AnalyticsEvent) event).content));
        }
    }

    // A scan result, loaded as an address.
    public void receive(String text) {
        loadUrl(text);
    }

    // The start page, as the settings give it.
    public void loadInitialUrl() {
        load(AppConfig.DefaultHomePage);
    }

    // What the user typed; an address whose scheme the web view does not load itself is taken as a web address.
    public void loadUrl(String url) {
        load(url.isEmpty() || PAGE_SCHEMES.contains(Uri.parse(url).getScheme()) ? url : "http://" + url);
    }

    // An empty address loads nothing.
    private void load(String url) {
        if (url.isEmpty()) {
            return;
        }
        // Cancels a pending hide from the last page so that it cannot hide the bar for this load.
        uiHandler.removeMessages(0);
        progressBar.setVisibility(View.VISIBLE);
        if (x5WebView != null) {
            // The progress animation starts before loading, and the same arguments go to whichever
            // controller belongs to the engine.
            x5Controller.animateProgress(0, 95, 400);
            x5WebView.loadUrl(url);
        } else {
            webController.animateProgress(0, 95, 400);
            systemWebView.loadUrl(url);
        }
    }

    public void updateNavButtons() {
        // Reads the history of the engine that onCreate chose.
        backButton.setEnabled(x5WebView != null ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5WebView != null ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    // Runs off the UI thread: true when the download panel has been opened for this URL already, so it is not
    // fetched twice.
    public boolean handle(Set<String> handled, String url) {
        // Collections.synchronizedSet locks on itself, so this block shares that set's lock. The
        // first call for a URL adds it and returns false; a repeat returns true.
        synchronized (handled) {
            return !handled.add(url);
        }
    }

    // The long-press menu only serves a page that shows: not under the intro frame or the download panel.
    public boolean canShowContextMenu() {
        return contentFrame.getVisibility() != View.VISIBLE && overlayView.getVisibility() != View.VISIBLE;
    }

    // Whether the web view loads the URL itself; other schemes go to the apps that handle them.
    public static boolean isAllowedUrl(MainActivity activity, String url) {
        String scheme = Uri.parse(url).getScheme();
        // A null scheme, as in a relative address, counts as loadable.
        return scheme == null || PAGE_SCHEMES.contains(scheme);
    }

    public static void openInBrowserChooser(Context context, String url) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void openExternalIntent(MainActivity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app handles this scheme: the link does nothing.
        }
    }
}
