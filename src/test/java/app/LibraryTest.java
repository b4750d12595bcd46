/*
 * Unit tests run under Robolectric for the helpers the browser relies on: Reed-Solomon error
 * correction checked against ZXing, font style matching and loading, an HTTP connection against a
 * local server, cascading and overflow menu callbacks, big-endian byte reading, the kinds of work
 * `TaskDispatcher` runs, and setting parsing with toasts. Each test builds its own objects and
 * drives them directly, and the main looper is advanced by hand wherever the code under test posts
 * work. `start` and `idle` from `MainScreenTest` create a fully set-up `MainActivity` and drain
 * queued main-thread messages.
 */
package app;

import static app.MainScreenTest.idle;
import static app.MainScreenTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.browser.MainActivity;
import app.compat.LifecycleCallbacks;
import app.config.Registry;
import app.holder.ObjectHolder;
import app.task.MenuPresenter;
import app.task.OverflowPresenter;
import app.task.PopupHelper;
import app.task.TaskDispatcher;
import app.util.AnalyticsEvent;
import app.util.AppUtils;
import app.util.EventBus;
import app.util.HttpClientHolder;
import app.work.Task;
import app.work.TaskExecutor;
import app.work.TaskRegistry;
import connection.Connection;
import ecc.GaloisField;
import font.FontInfo;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import fontres.StyleExtractor;
import menu.CascadingMenuInfo;
import menu.CascadingPopup;
import menu.MenuCloseCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.SubMenuModel;
import typeface.TypefaceHelper;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Builds a valid codeword: `dataSize` data symbols followed by `checkSize` check symbols that
     * ZXing's encoder writes in place over the trailing zeros, so the result is a correct message
     * to corrupt in tests.
     */
    static int[] codeword(GenericGF zxingField, int dataSize, int checkSize) {
        int[] word = new int[dataSize + checkSize];
        for (int i = 0; i < dataSize; i++) {
            // Fixed data that still varies, kept within one byte for a 256-element field; for
            // example i = 1 gives 48 and i = 7 gives 270 & 0xff = 14.
            word[i] = (i * 37 + 11) & 0xff;
        }
        new ReedSolomonEncoder(zxingField).encode(word, checkSize);
        return word;
    }

    @Test
    public void reedSolomonCorrectsUpToHalfTheCheckSymbols() throws Exception {
        // Each row pairs a ZXing field with a `GaloisField` built from the same arguments ZXing
        // uses for that field, so ZXing's encoder and the decoder under test work in the same
        // arithmetic.
        Object[][] fields = {{GenericGF.QR_CODE_FIELD_256, new GaloisField(0x011D, 256, 0)},
                {GenericGF.DATA_MATRIX_FIELD_256, new GaloisField(0x012D, 256, 1)}};
        for (Object[] field : fields) {
            int[] sent = codeword((GenericGF) field[0], 12, 10);
            int[] received = sent.clone();
            // Corrupts 5 symbols at positions 0, 4, 8, 12 and 16; the XOR value 0x5a + i is never
            // zero, so every one of them really changes. With 10 check symbols up to 10 / 2 = 5
            // errors can be corrected.
            for (int i = 0; i < 5; i++) {
                received[i * 4] ^= 0x5a + i;
            }
            ObjectHolder decoder = new ObjectHolder(0, field[1]);
            // Decoding fixes the array in place, so success shows as the received array becoming
            // equal to the sent one.
            decoder.decodeErrors(received, 10);
            assertArrayEquals(sent, received);
            // An undamaged codeword must come through decoding unchanged.
            int[] clean = sent.clone();
            decoder.decodeErrors(clean, 10);
            assertArrayEquals(sent, clean);
            int[] broken = sent.clone();
            // Eleven damaged symbols at positions 0, 2, …, 20 are more than the 5 that 10 check
            // symbols can repair, so decoding has to fail and not return a wrong word.
            for (int i = 0; i < 11; i++) {
                broken[i * 2] ^= 0x33 + i;
            }
            assertThrows(ReedSolomonException.class, () -> decoder.decodeErrors(broken, 10));
        }
    }

    @Test
    public void fontsPickTheNearestStyleAndLoadThroughATempFile() {
        Context context = RuntimeEnvironment.getApplication();
        ObjectHolder fonts = TypefaceHelper.impl;
        FontInfo regular = new FontInfo(Uri.parse("content://f/1"), 400, false);
        FontInfo bold = new FontInfo(Uri.parse("content://f/2"), 700, false);
        FontInfo italic = new FontInfo(Uri.parse("content://f/3"), 400, true);
        FontInfo[] all = {italic, bold, regular};
        // The candidates are given out of order, so matching must compare weight and italic flag
        // and not take the first entry.
        assertSame(regular, fonts.findBestFont(Typeface.NORMAL, all));
        assertSame(bold, fonts.findBestFont(Typeface.BOLD, all));
        assertSame(italic, fonts.findBestFont(Typeface.ITALIC, all));
        // With no bold-italic face available, bold (700, upright) is chosen over regular as the
        // nearest match.
        assertSame(bold, fonts.findBestFont(Typeface.BOLD_ITALIC, new FontInfo[] {regular, bold}));

        // The four bytes only have to be accepted by `createFromStream`; the next check shows that
        // any file written to the cache directory while loading has been deleted.
        assertNotNull(fonts.createFromStream(context, new ByteArrayInputStream(new byte[] {0, 1, 0, 0})));
        assertEquals(0, context.getCacheDir().list().length);
        int id = app.main.R.drawable.hj6e;
        // Both file entries point at the same drawable resource id, so only weight and italic
        // decide which entry is used.
        FontFamilyEntry family = new FontFamilyEntry(new FontFileEntry[] {new FontFileEntry("a.ttf", 400, false, id),
                new FontFileEntry("b.ttf", 700, false, id)});
        // A bold request picks the 700-weight entry "b.ttf", which the cache key below confirms.
        Typeface loaded = fonts.loadTypeface(context, family, context.getResources(), Typeface.BOLD);
        assertNotNull(loaded);
        // The loaded typeface must be stored in `TypefaceHelper.cache` under the key built from
        // resources, id, file name, 0 and style, so a second request can reuse it.
        assertSame(loaded, TypefaceHelper.cache.get(
                TypefaceHelper.createResourceKey(context.getResources(), id, "b.ttf", 0, Typeface.BOLD)));
    }

    @Test
    public void connectionSendsItsHeaders() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from
        // `getAddress()` when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            exchange.getResponseHeaders().add("X-Echo", exchange.getRequestHeaders().getFirst("X-Test"));
            // Length -1 tells the JDK server that no body follows, so the exchange can be closed
            // at once with only the echoed header.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            // The connection comes from the shared `Registry.queue.holder`, so this also checks
            // that the registry hands out a usable opener.
            Connection connection = Registry.queue.holder.openUrl(url);
            connection.addHeader("X-Test", "42");
            connection.connect();
            // The server copies the request's X-Test into X-Echo, so "42" proves the header added
            // before `connect()` was sent.
            assertEquals("42", connection.getHeader("X-Echo"));
            connection.closeStream();
        } finally {
            // Stopping in `finally` frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void menuCallbacks() {
        CascadingPopup popup = new CascadingPopup();
        MenuModel first = new MenuModel();
        MenuModel second = new MenuModel();
        popup.showingMenus.add(new CascadingMenuInfo(first));
        popup.showingMenus.add(new CascadingMenuInfo(second));
        // `hover` works on a popup that already shows `first` and `second`, which are the menus it
        // opens and closes.
        ObjectHolder hover = new ObjectHolder(0, popup);
        hover.scheduleShow(first, new MenuEntry());
        // Cancelling the show for `first` before the 300 ms pass leaves `second` open after the
        // looper has run.
        hover.cancelPending(first, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(second.open);
        // A show left pending for the full 300 ms runs and closes `second`.
        hover.scheduleShow(first, new MenuEntry());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(second.open);

        OverflowPresenter presenter = new OverflowPresenter();
        presenter.menu = new MenuModel();
        List<MenuModel> closed = new ArrayList<>();
        presenter.callback = new MenuCloseCallback() {
            public void onMenuClosed(MenuModel menu, boolean all) {
                closed.add(menu);
            }

            public boolean canCollapse(MenuModel menu) {
                return true;
            }
        };
        ObjectHolder overflow = new ObjectHolder(0, presenter);
        SubMenuModel sub = new SubMenuModel(presenter.menu, new MenuEntry());
        // Closing a submenu without `all` must close the root menu and still report the submenu to
        // the outer callback.
        overflow.onMenuClosed(sub, false);
        assertFalse(presenter.menu.open);
        assertEquals(List.of(sub), closed);
        // Only a submenu can be collapsed through the presenter; the root menu answers false even
        // though the callback would allow it.
        assertFalse(overflow.canCollapse(presenter.menu));
        assertTrue(overflow.canCollapse(sub));

        ActionMenuView menuView = new ActionMenuView();
        ObjectHolder selection = new ObjectHolder(0, menuView);
        // With no `mMenuBuilderCallback` on the view yet, dispatching a menu item is refused with
        // false.
        assertFalse(selection.dispatchMenuItem(first, null));
        List<MenuModel> selected = new ArrayList<>();
        menuView.mMenuBuilderCallback = new menu.MenuSelectionCallback() {
            public boolean dispatchMenuItem(MenuModel menu, android.view.MenuItem item) {
                return false;
            }

            public void onItemSelected(MenuModel menu) {
                selected.add(menu);
            }
        };
        // Selection is passed on to the callback just installed, which records the menu.
        selection.onItemSelected(first);
        assertEquals(List.of(first), selected);
    }

    @Test
    public void bytesAreReadAsUnsignedBigEndian() {
        // Twelve bytes: an all-ones-but-last word, four bytes to skip, then 0, 0, 0, 7.
        ObjectHolder bytes = new ObjectHolder(ByteBuffer.wrap(new byte[] {-1, -1, -1, -2, 1, 2, 3, 4, 0, 0, 0, 7}));
        // Read big-endian and unsigned, FF FF FF FE is 4294967294 held in a long, not the signed
        // int -2.
        assertEquals(0xFFFFFFFEL, bytes.readUnsignedInt());
        // Skipping 1, 2, 3, 4 lands on the last word, which reads as 7.
        bytes.skipBytes(4);
        assertEquals(7L, bytes.readUnsignedInt());
    }

    @Test
    public void dispatcherInternalKinds() {
        EventBus bus = EventBus.getInstance();
        List<Object> delivered = new ArrayList<>();
        Consumer<Object> subscriber = delivered::add;
        bus.register(subscriber);
        // A dispatcher built from the bus alone takes its queue from `poster.second`, which holds
        // an `HttpClientHolder` whose `pending` list is filled directly.
        TaskDispatcher poster = new TaskDispatcher(bus);
        AnalyticsEvent event = new AnalyticsEvent(1);
        ((HttpClientHolder) poster.second).pending.add(event);
        // One run hands the queued event to every registered subscriber; unregistering right after
        // keeps the singleton bus from delivering to this list in later tests.
        poster.run();
        bus.unregister(subscriber);
        assertEquals(List.of(event), delivered);
        // A second run with the queue emptied throws `IllegalStateException`.
        assertThrows(IllegalStateException.class, poster::run);

        HttpClientHolder waiting = new HttpClientHolder(1);
        LinkedList<Consumer<Object>> listeners = new LinkedList<>();
        List<Object> replies = new ArrayList<>();
        listeners.add(replies::add);
        // A listener list is registered under the key "" so that kind 4 has someone to answer.
        waiting.map.put("", listeners);
        StyleExtractor reply = new StyleExtractor(0);
        // Kind 4 delivers `reply` to the listeners waiting in `waiting.map`; a null reply is
        // rejected with `IllegalArgumentException`.
        new TaskDispatcher(waiting, 4, reply).run();
        assertEquals(List.of(reply), replies);
        assertThrows(IllegalArgumentException.class, () -> new TaskDispatcher(waiting, 4, null).run());

        MainActivity activity = start();
        MenuPresenter presenter = new MenuPresenter();
        presenter.menuView = activity.addressField;
        // A pending open request must be cleared once the popup is shown.
        presenter.pendingOpen = new Object();
        PopupHelper overflow = new PopupHelper(new PopupWindow(new TextView(activity), 50, 50), activity.addressField);
        // Kind 0 shows the given popup anchored to the address field and stores it as the
        // presenter's `overflowPopup`.
        new TaskDispatcher(presenter, 0, overflow).run();
        assertTrue(overflow.isShowing());
        assertSame(overflow, presenter.overflowPopup);
        assertNull(presenter.pendingOpen);

        // Kind 1 stores the activity; once kind 2 has unregistered the callbacks, its end goes unheard.
        ActivityController<MainActivity> watched = Robolectric.buildActivity(MainActivity.class).setup();
        LifecycleCallbacks callbacks = new LifecycleCallbacks();
        new TaskDispatcher(watched.get(), 1, callbacks).run();
        assertSame(watched.get(), callbacks.target);
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        new TaskDispatcher(callbacks, 2, activity.getApplication()).run();
        watched.destroy();
        assertSame(watched.get(), callbacks.target);
        // A reflective call that fails is logged, not thrown.
        new TaskDispatcher(new Object(), 3, new Object()).run();

        TaskExecutor executor = new TaskExecutor();
        TaskRegistry registry = new TaskRegistry(executor);
        Task task = new Task(5);
        registry.tasks.put(5, task);
        // Kind 5 removes the finished task from the registry, leaving its map empty.
        new TaskDispatcher(registry, 5, task).run();
        assertTrue(registry.tasks.isEmpty());
    }

    @Test
    public void settingsAndToasts() {
        // Clearing the static map first means `parseSetting` has to create it, and values from
        // earlier tests cannot leak in.
        AppUtils.settings = null;
        // A quoted value after "=" is stored without its quotes and trailing bracket, giving
        // "blue".
        AppUtils.parseSetting("theme", "color=\"blue\"]");
        // A later value for a key already set does not replace it, so "theme" stays "blue".
        AppUtils.parseSetting("theme", "red");
        AppUtils.parseSetting("mode", "plain");
        // A value that ends right after "=" is not stored at all.
        AppUtils.parseSetting("broken", "a=");
        assertEquals("blue", AppUtils.settings.get("theme"));
        assertEquals("plain", AppUtils.settings.get("mode"));
        assertFalse(AppUtils.settings.containsKey("broken"));

        MainActivity activity = start();
        // The toast is only shown once the main looper runs, so the text is read after `idle()`;
        // it must use the long duration.
        AppUtils.showToast(activity, "on the UI thread");
        idle();
        assertEquals("on the UI thread", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
