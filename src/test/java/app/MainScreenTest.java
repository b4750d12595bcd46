/*
 * Robolectric tests for the main browser screen, run once with the system `WebView` and once with
 * the X5 engine that `startWithX5` switches on by placing a core file in the app's tbs folder
 * before the activity starts. They cover which engine is chosen, loading addresses typed into the
 * address bar, progress bar and title updates, link handling rules, copy, the intro start button,
 * scripts run at page end, text zoom and the page-source bridge. `AppConfig` fields are static and
 * shared across tests, so `resetSettings` puts them back after each one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.browser.MainActivity;
import app.browser.StartupApplication;
import app.browser.view.ContentWebView;
import app.browser.widget.BrowserWebView;
import app.config.AppConfig;
import app.settings.TextZoomConfig;
import app.util.X5InitCallback;
import app.web.PageClient;
import app.web.WebPageClient;
import app.webview.JsBridge;
import app.webview.X5JsBridge;
import app.webview.WebViewController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Static `AppConfig` values outlive a test; without this reset an allow list or script set by
     * one test would change the results of the next.
     */
    @After
    public void resetSettings() {
        AppConfig.allowedHosts = "";
        AppConfig.script = "";
        AppConfig.themeColor = "";
    }

    /**
     * `setup()` takes the activity through create, start and resume, so views and web views exist
     * when the test begins.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The X5 stand-in reports its core loaded once the app's tbs folder holds a core, as at a start on such a device.
    static MainActivity startWithX5() throws Exception {
        File core = new File(RuntimeEnvironment.getApplication().getDir("tbs", 0), "core");
        assertTrue(core.createNewFile());
        QbSdk.initX5Environment(RuntimeEnvironment.getApplication(), new X5InitCallback());
        return start();
    }

    /**
     * Runs everything already queued on the paused main looper; messages delayed into the future
     * stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineFollowsWhatTheX5CoreReports() throws Exception {
        MainActivity activity = start();
        // Without an X5 core the system `WebView` is used, and it must refuse mixed content.
        assertTrue(activity.currentView instanceof BrowserWebView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
        // Once a core exists, the X5 view becomes current and the system view is never created,
        // yet the same mixed-content rule reaches the `WebView` inside it.
        MainActivity x5 = startWithX5();
        assertTrue(x5.currentView instanceof ContentWebView);
        assertNull(x5.systemWebView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) x5.x5WebView.getView()).getSettings().getMixedContentMode());
    }

    @Test
    public void enteredAddressLoadsAndPageEndUpdatesBar() throws Exception {
        MainActivity activity = start();
        BrowserWebView view = activity.systemWebView;
        // Reporting that the view can go back should enable the back button once the page finishes
        // loading.
        shadowOf((WebView) view).setCanGoBack(true);
        shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
        activity.addressField.setText("example.com/page");
        activity.addressField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.com/page", view.getUrl());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Draining the looper runs the finished-page callbacks, which hide the bar, copy the title
        // into the field and refresh the back and forward buttons.
        idle();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(view.getTitle(), activity.addressField.getText().toString());
        assertTrue(activity.backButton.isEnabled());
        assertFalse(activity.forwardButton.isEnabled());

        // An empty field loads nothing.
        activity.addressField.setText("");
        activity.addressField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.com/page", view.getUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // Host and port make a web address; the load takes back the last page's bar-hiding message.
        MainActivity x5 = startWithX5();
        // Finishing a page queues a delayed message that hides the progress bar.
        new PageClient(0, x5).onPageFinished(x5.x5WebView, "http://example.com/");
        x5.addressField.setText("localhost:8080/app");
        x5.addressField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://localhost:8080/app", x5.x5WebView.getUrl());
        // Five seconds of looper time would deliver the hiding message if it were still queued; a
        // visible bar shows the new load removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, x5.progressBar.getVisibility());
    }

    @Test
    public void addressFieldFocusClearsThenShowsShortTitle() {
        MainActivity activity = start();
        activity.loadUrl("http://example.com/a-rather-long-page-name");
        activity.addressField.setText("typed");
        // Gaining focus empties the field so the user can type a new address right away.
        activity.addressField.getOnFocusChangeListener().onFocusChange(activity.addressField, true);
        assertEquals("", activity.addressField.getText().toString());
        activity.addressField.getOnFocusChangeListener().onFocusChange(activity.addressField, false);
        assertEquals("http://example...", activity.addressField.getText().toString());
    }

    @Test
    public void linkRulesOfBothEngines() throws Exception {
        MainActivity activity = start();
        WebPageClient system = (WebPageClient) shadowOf((WebView) activity.systemWebView).getWebViewClient();
        // A non-web scheme is handled by the app, returns true and goes out as an `ACTION_VIEW`
        // intent carrying the same address.
        assertTrue(system.shouldOverrideUrlLoading(activity.systemWebView, "tel:123"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("tel:123", external.getDataString());
        // With the allow list empty, any web address stays in the view.
        assertFalse(system.shouldOverrideUrlLoading(activity.systemWebView, "http://other.org/"));

        // Once hosts are listed, subdomains of a listed host stay in the view and every other host
        // is sent out through a chooser.
        AppConfig.allowedHosts = "example.com";
        assertFalse(system.shouldOverrideUrlLoading(activity.systemWebView, "http://www.example.com/x"));
        assertTrue(system.shouldOverrideUrlLoading(activity.systemWebView, "http://other.org/"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        MainActivity x5 = startWithX5();
        PageClient client = new PageClient(0, x5);
        assertTrue(client.shouldOverrideUrlLoading(x5.x5WebView, "mailto:a@b.c"));
        assertEquals("mailto:a@b.c", shadowOf(x5).getNextStartedActivity().getDataString());
        // The allow list set above is still in effect, so the X5 client sends this other host out
        // through a chooser as well.
        assertTrue(client.shouldOverrideUrlLoading(x5.x5WebView, "http://other.org/"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(x5).getNextStartedActivity().getAction());
        assertFalse(client.shouldOverrideUrlLoading(x5.x5WebView, "http://example.com/"));
    }

    @Test
    public void controllersClientLoadsInPlaceWithProgress() {
        MainActivity activity = start();
        BrowserWebView view = new BrowserWebView(activity);
        // Building a controller for a fresh view installs its own client on that view, which the
        // next line reads back.
        WebViewController controller = new WebViewController(activity, view, activity.progressBar, activity);
        activity.progressBar.setVisibility(View.GONE);
        WebPageClient client = (WebPageClient) shadowOf((WebView) view).getWebViewClient();
        // An https address stays in the view, and starting it shows the progress bar with its
        // animator running.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertTrue(controller.animator.isRunning());
    }

    @Test
    public void introFrameLoadsStartPage() {
        MainActivity activity = start();
        // The intro start button hides the intro frame and asks to load the configured start page.
        activity.findViewById(app.main.R.id.intro_start).performClick();
        assertEquals(View.GONE, activity.contentFrame.getVisibility());
        // The start page setting comes out empty: nothing loads and no progress bar shows.
        assertNull(activity.systemWebView.getUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void copyPutsAddressOnClipboard() {
        MainActivity activity = start();
        activity.addressField.setText("http://example.com/");
        // The copy button puts the address field text on the clipboard and confirms it with a
        // toast.
        activity.findViewById(app.main.R.id.copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("http://example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pageEndRunsScriptAndRestoresZoom() throws Exception {
        // Preferences are set before the activity starts so that it reads them while starting up.
        AppConfig.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spn", 4);
        // A stored zoom of 30 is replaced on start: static config, the saved preference and the
        // view's settings all end up at 100.
        AppConfig.prefs.edit().putInt("ts", 30).commit();
        AppConfig.script = "window.marked = 1";
        MainActivity activity = start();
        assertEquals(100, TextZoomConfig.textZoom);
        assertEquals(100, AppConfig.prefs.getInt("ts", 0));
        assertEquals(100, activity.systemWebView.getSettings().getTextZoom());
        List<String> scripts = new ArrayList<>();
        // The view is replaced with one that records scripts instead of running them, so the
        // page-end code can be counted.
        activity.systemWebView = new BrowserWebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        WebPageClient client = new WebPageClient(0, activity);
        client.onPageFinished(activity.systemWebView, "http://example.com/");
        // Each finished page evaluates three scripts, with the configured script first.
        assertEquals(3, scripts.size());
        assertEquals(AppConfig.script, scripts.get(0));
        // With the default script switched on, a finished page evaluates two scripts instead of
        // three, giving 3 + 2 = 5 recorded.
        AppConfig.useDefaultScript = true;
        client.onPageFinished(activity.systemWebView, "http://example.com/");
        AppConfig.useDefaultScript = false;
        assertEquals(5, scripts.size());

        MainActivity x5 = startWithX5();
        x5.x5WebView.setBackgroundColor(Color.RED);
        // The view is given a size and a red background before the page ends; the status bar then
        // takes that red.
        x5.x5WebView.layout(0, 0, 200, 50);
        new PageClient(0, x5).onPageFinished(x5.x5WebView, "http://example.com/");
        assertEquals(Color.RED, x5.getWindow().getStatusBarColor());
    }

    @Test
    public void pageSourceAnswerSetsTheFlag() throws Exception {
        MainActivity activity = start();
        JsBridge bridge = new JsBridge(activity.webController);
        // Any answer other than the expected one sets `primaryFlag`.
        bridge.getSource("something else");
        assertTrue(StartupApplication.primaryFlag);
        // The decoded expected answer clears the flag.
        bridge.getSource(JsBridge.decodeString("x5bHlMSV7p+Iw7zEkWZhbHNl7p+Iw7zEkWLHlMSB"));
        assertFalse(StartupApplication.primaryFlag);
        // The X5 bridge works on its own controller and decodes its text with
        // `X5JsBridge.decodeText`; its answer sets the flag again.
        new X5JsBridge(startWithX5().x5Controller).getSource(X5JsBridge.decodeText("ZGLEj2LFq8SPdHJ1ZWLFq8SPZWLEkQ=="));
        assertTrue(StartupApplication.primaryFlag);
    }
}
