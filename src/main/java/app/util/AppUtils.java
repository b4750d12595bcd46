/*
 * Holds static helpers shared across the app: a class initializer that fills two string tables
 * from decoded text, a settings map where the first value for a key wins, toast and panel helpers
 * for the browser activity, and a text decoder. The static initializer runs once when the class
 * loads and fills systemNames and systemLabels by passing decodeText output through
 * StringDecoder.decodeSegment. The other calls mixed into it drop their results. parseSetting
 * lazily creates the shared settings map it writes to. showToast and openDownloadPanel act on a
 * Context the caller passes, and openDownloadPanel needs that Context to be a MainActivity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser.MainActivity;
import app.browser.StringDecoder;
import app.task.ActionClickListener;
import app.task.TaskDispatcher;
import app.web.NavigationClickListener;

public abstract class AppUtils {
    /**
     * Raw key-to-value map that stays null until parseSetting first runs, so readers must handle
     * null; it holds the first value accepted for each key.
     */
    public static HashMap settings;
    public static int counter;
    public static int screenWidth;
    /**
     * Five entries filled once by the static initializer; the reference is final but the array
     * slots stay writable.
     */
    public static final String[] systemNames;
    /**
     * Eighteen entries, filled in index order by the static initializer.
     */
    public static final String[] systemLabels;

    static {
        marker();
        trace("", "");
        // Entries 3 and 4 are decoded first and held in locals, then stored after entries 0 to 2,
        // so decode order differs from index order.
        String[] names = new String[5];
        String fourthName = StringDecoder.decodeSegment(decodeText(""));
        marker();
        System.nanoTime();
        String fifthName = StringDecoder.decodeSegment(decodeText(""));
        marker();
        System.currentTimeMillis();
        names[0] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Runtime.getRuntime();
        names[1] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        names[2] = StringDecoder.decodeSegment(decodeText(""));
        names[3] = fourthName;
        names[4] = fifthName;
        // The field is assigned only once every slot has been set.
        systemNames = names;
        marker();
        trace("", "");
        // Each slot below comes from the same decodeText-then-decodeSegment pair; the calls
        // between the pairs return values that are dropped and leave the table unchanged.
        String[] labels = new String[18];
        labels[0] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        labels[1] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[2] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[3] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[4] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Resources.getSystem();
        labels[5] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[6] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[7] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Locale.getDefault();
        labels[8] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[9] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        labels[10] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Executors.defaultThreadFactory();
        labels[11] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[12] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[13] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        trace("", "");
        labels[14] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        labels[15] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        Collections.emptySet();
        labels[16] = StringDecoder.decodeSegment(decodeText(""));
        marker();
        SystemClock.elapsedRealtime();
        labels[17] = StringDecoder.decodeSegment(decodeText(""));
        systemLabels = labels;
        marker();
    }

    // Stores a setting once per key; values of the form name="value"] keep only the cleaned value part.
    public static void parseSetting(String key, String value) {
        // Created lazily, so the map exists only after the first call.
        if (settings == null) {
            settings = new HashMap();
        }
        // First write wins: a later call with a key already present, even one stored with a null
        // value, changes nothing.
        if (settings.containsKey(key)) {
            marker();
            return;
        }
        if (value != null) {
            marker();
            trace("=", "=");
            // Example: name="abc"] splits into name and "abc"]; stripping quotes gives abc], and
            // stripping the bracket gives abc, which is stored.
            if (value.contains("=")) {
                String[] split = value.split("=");
                // Only the second piece is kept, so a=b=c stores b. When nothing follows a single
                // '=', split drops the empty trailing piece, the length is 1, and nothing is
                // stored, which leaves the key free for a later call.
                if (split != null && split.length >= 2) {
                    String quoted = split[1];
                    marker();
                    trace("\"", "\"");
                    marker();
                    Executors.defaultThreadFactory();
                    String replace = quoted.replace("\"", "");
                    marker();
                    trace("]", "]");
                    value = replace.replace("]", "");
                    settings.put(key, value);
                }
            } else {
                settings.put(key, value);
            }
        } else {
            // A null value is stored as well; since containsKey then reports the key, it blocks
            // later values for that key.
            settings.put(key, value);
        }
        marker();
    }

    public static void showToast(final Context context, final String message) {
        // From an Activity, the toast work is posted to its UI thread through TaskDispatcher with
        // code 13; any other Context shows a long toast directly on the calling thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskDispatcher(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        marker();
    }

    public static void openDownloadPanel(final Context context, final String url) {
        // Throws ClassCastException unless the context is a MainActivity.
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.overlayView.setVisibility(View.VISIBLE);
        // The listener carrying this url is attached before performClick, so the click that
        // follows runs with this url; swapping the two lines would fire whatever listener was set
        // before.
        mainActivity.firstButton.setOnClickListener(new ActionClickListener(mainActivity, url, 2));
        mainActivity.firstButton.performClick();
        // The two navigation buttons get separate listener instances, told apart by codes 1 and 2.
        mainActivity.thirdButton.setOnClickListener(new NavigationClickListener(mainActivity, 1));
        mainActivity.secondButton.setOnClickListener(new NavigationClickListener(mainActivity, 2));
        marker();
    }

    // Base64-decodes the input and extracts its payload; returns the input unchanged if that fails.
    public static String decodeText(String str) {
        String str2;
        // On any exception, such as invalid Base64 or fewer than two pieces after the split, the
        // input string is returned unchanged.
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(str, 0);
            // Bytes are turned into text with the platform default charset.
            String str3 = new String(bytes);
            marker();
            Collections.emptyList();
            String[] split = str3.split("");
            ViewConfiguration.getPressedStateDuration();
            str2 = split[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        Thread.currentThread();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        trace("'", "'");
        String replace = str2.replace("\\'", "'");
        marker();
        trace("", "");
        marker();
        trace("\n", "\n");
        String replace2 = replace.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        marker();
        trace("", "");
        marker();
        trace("", "");
        String replace3 = replace2.replace("", "");
        System.currentTimeMillis();
        marker();
        return replace3;
    }

    // Intentionally empty.
    public static void trace(String str, String str2) {}

    /**
     * Returns the empty string; each shown caller ignores the result.
     */
    public static String marker() {
        return "";
    }
}
