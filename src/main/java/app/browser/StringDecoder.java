/*
 * Base64-decodes a string, keeps the segment after a marker and unescapes it; decodeLiteral and
 * decodeSegment differ only in the marker they use. Both activities use decodeSegment as the
 * second stage after their own first-stage decoder.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StringDecoder {

    public StringDecoder() {
        token();
    }

    // Base64-decodes the input and keeps the part after the marker; returns the input unchanged on failure.
    public static String decodeLiteral(String input) {
        String decoded;
        try {
            TimeUnit.values();
            // Malformed Base64 throws here and lands in the catch block, which returns the
            // original input.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            TimeUnit.values();
            String temp = new String(bytes);
            token();
            consume("ǔcē", "ǔcē");
            // String.split treats the marker as a regular expression; its characters have no
            // special meaning, so it matches literally.
            String[] parts = temp.split("ǔcē");
            Runtime.getRuntime();
            // A missing marker leaves one element and throws ArrayIndexOutOfBoundsException, which
            // is also caught.
            decoded = parts[1];
        } catch (Exception e) {
            token();
            decoded = input;
            return decoded;
        }
        Collections.emptySet();
        token();
        Collections.emptyList();
        token();

        String result2 = decoded;
        consume("'", "'");
        result2 = result2.replace("\\'", "'");
        Locale.getDefault();
        token();
        consume("\\n", "\\n");
        token();
        consume("\n", "\n");
        result2 = result2.replace("\\n", "\n");
        token();
        token();
        SystemClock.uptimeMillis();
        result2 = result2.replace("\\r", "");
        System.nanoTime();
        token();
        return result2;
    }

    // Base64-decodes the input and keeps the part after the marker; returns the input unchanged on failure.
    public static String decodeSegment(String input) {
        String decoded;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            System.currentTimeMillis();
            String temp = new String(bytes);
            token();
            consume("c\u00f9\u0103", "c\u00f9\u0103");
            // The marker is written as Unicode escapes; new String(bytes) must decode it as UTF-8
            // (Android's default charset) for the split to match.
            String[] parts = temp.split("c\u00f9\u0103");
            Looper.getMainLooper();
            decoded = parts[1];
        } catch (Exception e) {
            token();
            decoded = input;
            return decoded;
        }
        ViewConfiguration.getLongPressTimeout();
        token();
        Thread.yield();
        token();

        String result2 = decoded;
        // The replacements run in order: \' becomes an apostrophe and a literal \n becomes a
        // newline.
        result2 = result2.replace("\\'", "'");
        token();
        Calendar.getInstance();
        token();
        System.nanoTime();
        result2 = result2.replace("\\n", "\n");
        token();
        consume("\\r", "\\r");
        token();
        consume("", "");
        // Unlike \n, a literal \r is removed rather than turned into a carriage return.
        result2 = result2.replace("\\r", "");
        Collections.emptyList();
        token();
        return result2;
    }

    public static String token() {
        return "d75yc0rsu9kwhe0qwg2zf1go5twee1gz";
    }

    // Intentionally does nothing.
    public static void consume(String str, String str2) {}

}
