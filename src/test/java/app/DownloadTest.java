/*
 * Runs the browser's downloads end to end against a local HttpServer. The tests cover page
 * downloads through the panel and through the X5 view, then pause, close and failures on the
 * panel, and finally data: URLs given to both JS bridges. serve starts a fresh server for each
 * test. await polls while idling the main looper, so that UI posts from the download thread run.
 */
package app;

import static app.MainScreenTest.idle;
import static app.MainScreenTest.start;
import static app.MainScreenTest.startWithX5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.MainActivity;
import app.main.R;
import app.webview.JsBridge;
import app.webview.X5JsBridge;

/**
 * Robolectric shadows the Android views, dialogs, toasts and broadcasts inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Compared byte for byte with the saved file; its length is sent as Content-Length.
     */
    static final byte[] BODY = "file body over http".getBytes();
    HttpServer server;
    String base;
    /**
     * Counts requests to /file.txt; JUnit builds a new test instance per method, so each test
     * starts at 0.
     */
    final AtomicInteger hits = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.txt", exchange -> {
            hits.incrementAndGet();
            // The fixed length becomes the Content-Length header, which the client reads as total.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.createContext("/slow.bin", exchange -> {
            // 50 chunks of 64 KiB, 3,276,800 bytes, with 40 ms between them, take about 2 s, which
            // is long enough to pause midway.
            exchange.sendResponseHeaders(200, 64 * 1024 * 50);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 50; i++) {
                    out.write(new byte[64 * 1024]);
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 400 times, 25 ms apart, for about 10 s, idling the main looper so posted UI work
     * runs; then it asserts.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The latest alert dialog, or null when none is showing.
     */
    static AlertDialog finishedDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    // The file the finished-file broadcast names; it is checked and then removed.
    static File broadcastFile(MainActivity activity) {
        // Relies on the finished file's broadcast being the last one sent; the path of its data
        // Uri names the file.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return new File(sent.get(sent.size() - 1).getData().getPath());
    }

    @Test
    public void pageDownloadGoesThroughThePanelToTheFinishedDialog() throws Exception {
        MainActivity activity = start();
        String url = base + "/file.txt";
        // Fires the system WebView's download callback as a page would, with the body's length.
        shadowOf((WebView) activity.systemWebView).getDownloadListener().onDownloadStart(url, "ua", "", "text/plain", BODY.length);
        // The panel shows first, then the dialog once the download completes.
        await(() -> activity.overlayView.getVisibility() == View.VISIBLE);
        await(() -> finishedDialog() != null);
        File file = broadcastFile(activity);
        try {
            assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
            AlertDialog dialog = finishedDialog();
            assertEquals(activity.getString(R.string.file_dialog_title), shadowOf(dialog).getTitle());
            assertEquals(activity.getString(R.string.file_dialog_message, file), shadowOf(dialog).getMessage());
            // The final progress post sets 100%.
            assertEquals("100%", activity.downloadStatus.getText().toString());
            assertTrue(activity.firstButton.isEnabled());
            // The positive button starts a chooser and hides the panel.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(View.GONE, activity.overlayView.getVisibility());
        } finally {
            // Deleted in finally so that a failed assertion still removes the file.
            file.delete();
        }
        // Once ended, the link is fetched again; fired twice while its panel is open, once.
        shadowOf((WebView) activity.systemWebView).getDownloadListener().onDownloadStart(url, "ua", "", "text/plain", 1);
        shadowOf((WebView) activity.systemWebView).getDownloadListener().onDownloadStart(url, "ua", "", "text/plain", 1);
        await(() -> finishedDialog() != null);
        broadcastFile(activity).delete();
        // Gives a second fetch, if one started, time to reach the server before counting.
        Thread.sleep(200);
        idle();
        // One fetch from the first download and one from the repeated pair.
        assertEquals(2, hits.get());
    }

    @Test
    public void x5PageDownloadOpensThePanel() throws Exception {
        MainActivity x5 = startWithX5();
        // The X5 view wraps a WebView whose download listener is fired directly.
        WebView inner = (WebView) x5.x5WebView.getView();
        shadowOf(inner).getDownloadListener().onDownloadStart(base + "/file.txt", "ua", "", "text/plain", BODY.length);
        await(() -> finishedDialog() != null);
        File file = broadcastFile(x5);
        try {
            assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        } finally {
            file.delete();
        }
    }

    @Test
    public void panelPausesClosesAndShowsErrors() throws Exception {
        MainActivity activity = start();
        app.util.AppUtils.openDownloadPanel(activity, base + "/slow.bin");
        // While the download runs, the first button is off and the second, which pauses, is on.
        assertFalse(activity.firstButton.isEnabled());
        assertTrue(activity.secondButton.isEnabled());
        // Waits for a percentage so that the pause comes mid-transfer.
        await(() -> activity.downloadStatus.getText().toString().endsWith("%"));
        activity.secondButton.performClick();
        // The first button comes back once the pause takes effect.
        await(() -> activity.firstButton.isEnabled());
        assertEquals(activity.getString(R.string.download_paused), activity.downloadStatus.getText().toString());
        assertFalse(activity.secondButton.isEnabled());
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.overlayView.getVisibility());

        // No context matches /missing, so the server answers 404, which shows as HTTP 404 in the
        // message.
        app.util.AppUtils.openDownloadPanel(activity, base + "/missing");
        await(() -> activity.firstButton.isEnabled());
        assertEquals(activity.getString(R.string.download_failed, "HTTP 404"), activity.downloadStatus.getText().toString());

        // A page's blob: link, which the connection can't open, fails on the panel too.
        activity.thirdButton.performClick();
        shadowOf((WebView) activity.systemWebView).getDownloadListener().onDownloadStart("blob:" + base + "/1", "ua", "", "", 1);
        await(() -> activity.overlayView.getVisibility() == View.VISIBLE && activity.firstButton.isEnabled());
        // Only the prefix is checked, since the text after it comes from the failed connection.
        assertTrue(activity.downloadStatus.getText().toString().startsWith(activity.getString(R.string.download_failed, "")));
    }

    @Test
    public void dataUrlIsSavedUnderItsLastSegment() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        MainActivity activity = start();
        // Undecodable base64 writes nothing.
        new JsBridge(activity.webController).down("data:image/png;base64,*not base64*", "bad.png");
        assertFalse(new File("bad.png").exists());
        File saved = new File("pic".replace("", ".png"));
        new JsBridge(activity.webController).down("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "../dir/pic");
        try {
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
            // The toast names the saved path.
            assertEquals(activity.getString(R.string.o7ch, saved.getPath()), ShadowToast.getTextOfLatestToast());
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        } finally {
            saved.delete();
        }

        // Cleared so the next checks see only the X5 bridge's toast.
        ShadowToast.reset();
        MainActivity x5 = startWithX5();
        // An unknown type with no name still shows a toast, but not the saved message.
        new X5JsBridge(x5.x5Controller).down("data:application/x-unknown;base64,AAAA", "");
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.o7ch, "")));
    }
}
