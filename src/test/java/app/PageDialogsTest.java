/*
 * Robolectric tests for the prompts and screens that pages open in both engines: alert and confirm
 * dialogs, geolocation and media permission prompts, full-screen video, file choosers, the image
 * long-press menu and the extension bridge. Each test gets the system client installed on
 * `MainActivity`'s `WebView`, or builds a `ChromeClient` on the X5 controller, calls it as a page
 * would, and then presses buttons in the newest dialog or returns a result to the activity.
 * Answers come back through small recorders: `X5Result`, the array filled by `answerOf`, and
 * `PageRequest`. `AppConfig.showPopup` is static and is reset after each test.
 */
package app;

import static app.MainScreenTest.idle;
import static app.MainScreenTest.start;
import static app.MainScreenTest.startWithX5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.browser.FileChooserActivity;
import app.browser.MainActivity;
import app.browser.StartupApplication;
import app.browser.WebViewActivity;
import app.config.AppConfig;
import app.main.R;
import app.util.AnalyticsEvent;
import app.util.EventBus;
import app.web.MessageDialog;
import app.webview.ChromeClient;
import app.webview.PopupDismisser;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * The full-screen test switches the popup on, and as a static field it would stay on for later
     * tests without this reset.
     */
    @After
    public void resetSettings() {
        AppConfig.showPopup = false;
    }

    /**
     * Records the page's answer for the X5 engine: null while the dialog is open, then true on
     * confirm and false on cancel.
     */
    static final class X5Result implements com.tencent.smtt.export.external.interfaces.JsResult {
        Boolean answer;

        @Override
        public void confirm() {
            answer = true;
        }

        @Override
        public void cancel() {
            answer = false;
        }
    }

    /**
     * Puts a new `JsResult` into `holder[0]` and returns a one-element array that its receiver
     * fills with the answer, so the test can both pass the result on and read it back.
     */
    static Boolean[] answerOf(JsResult[] holder) {
        Boolean[] answer = new Boolean[1];
        holder[0] = new JsResult(result -> answer[0] = result.getResult());
        return answer;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Calls the long-click listener directly and returns its result, which says whether the view
     * took the press.
     */
    static boolean longPress(View view) {
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    /**
     * A new client per call is enough, since all state is in `x5Controller`.
     */
    static ChromeClient x5Chrome(MainActivity activity) {
        return new ChromeClient(activity.x5Controller);
    }

    /**
     * Reads the client the activity set on the system view, so the tests use the one that is
     * actually installed.
     */
    static WebChromeClient systemChrome(MainActivity activity) {
        return shadowOf((WebView) activity.systemWebView).getWebChromeClient();
    }

    @Test
    public void alertAndConfirmAnswerThePage() throws Exception {
        MainActivity activity = start();
        WebChromeClient chrome = systemChrome(activity);
        JsResult[] result = new JsResult[1];
        Boolean[] answer = answerOf(result);
        // `onJsAlert` returns true to say the app shows its own dialog; the message goes into
        // `zywo` and the title into `pw18`.
        assertTrue(chrome.onJsAlert(activity.systemWebView, "http://a/", "hello", result[0]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) dialog.findViewById(R.id.zywo)).getText().toString());
        assertEquals(activity.getString(R.string.gty8), ((TextView) dialog.findViewById(R.id.pw18)).getText());
        // Tapping `hm36` confirms the alert and closes the dialog.
        click(dialog, R.id.hm36);
        assertTrue(answer[0]);
        assertFalse(dialog.isShowing());

        // A new `JsResult` is needed because the first has already been answered; the returned
        // array is not used.
        answerOf(result);
        chrome.onJsConfirm(activity.systemWebView, "http://a/", "sure?", result[0]);
        // Tapping `fkab` on a confirm cancels the page's result.
        click(ShadowDialog.getLatestDialog(), R.id.fkab);
        assertTrue(shadowOf(result[0]).wasCancelled());

        MainActivity x5 = startWithX5();
        X5Result x5Result = new X5Result();
        // The message is shown as given: the line break and tags stay in the text and are not read
        // as markup.
        x5Chrome(x5).onJsAlert(x5.x5WebView, "http://a/", "line one\n<b>two</b>", x5Result);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("line one\n<b>two</b>", ((TextView) dialog.findViewById(R.id.zywo)).getText().toString());
        click(dialog, R.id.fkab);
        assertTrue(x5Result.answer);
        x5Chrome(x5).onJsConfirm(x5.x5WebView, "http://a/", "sure?", x5Result);
        click(ShadowDialog.getLatestDialog(), R.id.hm36);
        assertFalse(x5Result.answer);

        // Error dialogs are plain alert dialogs shown with the application window type, and the
        // positive button closes them once the looper runs.
        MessageDialog.showErrorDialog(x5, "broken");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("broken", shadowOf(error).getMessage());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, error.getWindow().getAttributes().type);
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
    }

    @Test
    public void geolocationPromptAllowsOrRefusesTheOrigin() throws Exception {
        MainActivity x5 = startWithX5();
        // Loading the page first gives the prompt an address whose host it can show.
        x5.x5WebView.loadUrl("http://maps.example.com/here");
        List<String> granted = new ArrayList<>();
        x5Chrome(x5).onGeolocationPermissionsShowPrompt("http://maps.example.com",
                (origin, allow, retain) -> granted.add(origin + allow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.zywo)).getText().toString().contains("maps.example.com"));
        // Tapping `fkab` grants the origin with allow set to true.
        click(dialog, R.id.fkab);
        assertEquals(List.of("http://maps.example.comtrue"), granted);

        x5Chrome(x5).onGeolocationPermissionsShowPrompt("http://maps.example.com", (o, a, r) -> granted.add("again"));
        dialog = ShadowDialog.getLatestDialog();
        // Tapping `hm36` closes the prompt without calling the callback, so `granted` still holds
        // one entry.
        click(dialog, R.id.hm36);
        assertFalse(dialog.isShowing());
        assertEquals(1, granted.size());
    }

    // A page's request as either engine hands it on; its answers land in the given list.
    static final class PageRequest extends android.webkit.PermissionRequest
            implements com.tencent.smtt.export.external.interfaces.PermissionRequest {
        /**
         * The origin is kept as text and turned into a `Uri` on every `getOrigin()` call.
         */
        final String origin;
        final String[] asked;
        final List<Object> answers;

        PageRequest(String origin, String[] asked, List<Object> answers) {
            this.origin = origin;
            this.asked = asked;
            this.answers = answers;
        }

        public Uri getOrigin() {
            return Uri.parse(origin);
        }

        public String[] getResources() {
            return asked;
        }

        /**
         * Records the granted array itself so that a test can check it was passed on without being
         * copied.
         */
        public void grant(String[] resources) {
            answers.add(resources);
        }

        public void deny() {
            answers.add("denied");
        }
    }

    @Test
    public void pagePermissionRequestsAskTheUser() throws Exception {
        MainActivity activity = start();
        String[] asked = {android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<Object> answers = new ArrayList<>();
        PageRequest request = new PageRequest("http://a/", asked, answers);
        // Nothing is answered until the user taps; the prompt shows the requesting origin.
        systemChrome(activity).onPermissionRequest(request);
        assertTrue(answers.isEmpty());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.zywo)).getText().toString().contains("http://a/"));
        // `fkab` grants what was asked; a second request refused with `hm36` records "denied".
        click(prompt, R.id.fkab);
        systemChrome(activity).onPermissionRequest(request);
        click(ShadowDialog.getLatestDialog(), R.id.hm36);
        assertEquals(List.of(asked, "denied"), answers);

        MainActivity x5 = startWithX5();
        x5Chrome(x5).onPermissionRequest(new PageRequest("http://b/", asked, answers));
        // The X5 request also waits for the user: the two earlier answers are still the only ones.
        assertEquals(2, answers.size());
        click(ShadowDialog.getLatestDialog(), R.id.fkab);
        // The granted array is the very one the page asked for.
        assertSame(asked, answers.get(2));
    }

    @Test
    public void fullScreenVideoCoversTheWindowAndComesBack() throws Exception {
        List<Object> events = new ArrayList<>();
        Consumer<Object> listener = events::add;
        // The bus is a singleton, so the listener is removed again at the end of the test.
        EventBus.getInstance().register(listener);
        // With the popup setting on, going full screen also opens `activity.popupMenu`.
        AppConfig.showPopup = true;
        MainActivity activity = start();
        WebChromeClient chrome = systemChrome(activity);
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // Showing the video attaches it to the decor view, hides the web view, sets the fullscreen
        // window flag, posts an analytics event and sets `secondaryFlag`.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertEquals(332341, ((AnalyticsEvent) events.get(0)).code);
        assertTrue(StartupApplication.secondaryFlag);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.popupMenu.isShowing());
        // The popup closes after `PopupDismisser.DELAY`; the test waits that long plus a margin in
        // real time and then drains the looper.
        Thread.sleep(PopupDismisser.DELAY + 500);
        idle();
        assertFalse(activity.popupMenu.isShowing());

        // Hiding calls the page's callback, detaches the video, shows the web view again, clears
        // the fullscreen flag and asks for portrait orientation.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        MainActivity x5 = startWithX5();
        ChromeClient x5Chrome = x5Chrome(x5);
        View x5Video = new View(x5);
        // This callback sets `hidden` back to false, so a false value after hiding proves the X5
        // client called it.
        x5Chrome.onShowCustomView(x5Video, () -> hidden[0] = false);
        assertSame(x5.getWindow().getDecorView(), x5Video.getParent());
        assertEquals(View.GONE, x5.x5WebView.getVisibility());
        x5Chrome.onHideCustomView();
        assertFalse(hidden[0]);
        assertEquals(View.VISIBLE, x5.x5WebView.getVisibility());
        EventBus.getInstance().unregister(listener);
    }

    @Test
    public void pageFileChoiceReachesTheCallback() throws Exception {
        Uri picked = Uri.parse("content://files/1");
        MainActivity activity = start();
        Object[] got = new Object[2];
        // The system client starts a chooser activity; returning OK with one `Uri` gives the
        // callback an array holding just that `Uri`.
        systemChrome(activity).onShowFileChooser(activity.systemWebView, value -> got[1] = value, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, (Uri[]) got[1]);

        MainActivity x5 = startWithX5();
        x5Chrome(x5).onShowFileChooser(x5.x5WebView, value -> got[0] = value, null);
        Intent chooser = shadowOf(x5).getNextStartedActivity();
        // The X5 chooser wraps an `ACTION_GET_CONTENT` intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(x5).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, (Uri[]) got[0]);
        // Seeding the slot with a marker shows that a cancelled pick really calls back with null
        // and is not just left unanswered.
        got[0] = "pending";
        x5Chrome(x5).openFileChooser(value -> got[0] = value, "*/*", "");
        shadowOf(x5).receiveResult(shadowOf(x5).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        // `FileChooserActivity` installs its own client, which passes a picked file on in the same
        // way even with a null view.
        FileChooserActivity chooserActivity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebChromeClient client = shadowOf((WebView) chooserActivity.webView.getView()).getWebChromeClient();
        client.onShowFileChooser(null, value -> got[0] = value, null);
        shadowOf(chooserActivity).receiveResult(shadowOf(chooserActivity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, (Uri[]) got[0]);
    }

    @Test
    public void imageLongPressOffersItsMenu() throws Exception {
        MainActivity activity = start();
        // The intro frame must be hidden for long presses to be handled; once it is shown again
        // they are refused.
        activity.contentFrame.setVisibility(View.GONE);
        WebView view = activity.systemWebView;
        // A long press on an image returns true and opens a menu titled `d12r` with four items.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://img/a.png"));
        assertTrue(longPress(view));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.d12r), shadowOf(menu).getTitle());
        assertEquals(4, shadowOf(menu).getItems().length);
        // Item 1 copies the image address to the clipboard and closes the menu.
        shadowOf(menu).clickOnItem(1);
        assertEquals("http://img/a.png",
                activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(menu.isShowing());
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://a/"));
        // A plain link is not an image, so the press is left to the view.
        assertFalse(longPress(view));

        MainActivity x5 = startWithX5();
        x5.contentFrame.setVisibility(View.GONE);
        WebView inner = (WebView) x5.x5WebView.getView();
        shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://img/b.png"));
        assertTrue(longPress(inner));
        // An image inside a link also gets the menu; item 2 sends the image address out through a
        // chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(x5).getNextStartedActivity();
        assertEquals("http://img/b.png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        x5.contentFrame.setVisibility(View.VISIBLE);
        assertFalse(longPress(inner));
    }

    @Test
    public void extensionBridgeSendsItsCommands() throws Exception {
        // Creating the X5 core first makes `WebViewActivity` use the X5 engine.
        startWithX5();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView inner = (WebView) activity.webView.getView();
        assertNotNull(inner.getUrl());
        // The bridge object is taken from the JavaScript interfaces recorded by Robolectric's
        // shadow, as a page would reach it.
        HashMap<String, Object> bridges = ReflectionHelpers.getField(shadowOf(inner), "javascriptInterfaces");
        app.web.ExtensionBridge bridge = (app.web.ExtensionBridge) bridges.values().iterator().next();
        List<Bundle> told = new ArrayList<>();
        // The view's `extension` field is replaced by a recorder so each command's arguments are
        // captured instead of carried out.
        ReflectionHelpers.setField(activity.webView, "extension", new com.tencent.smtt.sdk.WebView.Extension() {
            @Override
            public Object invokeMiscMethod(String method, Bundle args) {
                told.add(args);
                return null;
            }
        });
        Runnable[] calls = {bridge::onLiteWndButtonClicked, bridge::onCustomButtonClicked, bridge::onPageVideoClicked,
                bridge::onX5ButtonClicked};
        for (Runnable call : calls) {
            // Toasts are cleared before each call, so a toast found afterwards must have come from
            // that call.
            ShadowToast.reset();
            call.run();
            assertNotNull(ShadowToast.getLatestToast());
        }
        // Each bridge method sends exactly one command through the extension.
        assertEquals(calls.length, told.size());
    }
}
