/*
 * Saves a data URL supplied by page JavaScript as a file on device storage. JsBridge.down builds a
 * task from the URL and a file name and posts it to the UI thread. There run() checks storage
 * permission, then picks or validates a file name and strips the data URL header. It writes the
 * payload through AppConfig.saveBase64, may rename the file by its detected type, and finally
 * toasts the path and hands the file to MediaScanner. The context must be a BrowserController
 * activity, because run() casts it to both Activity and BrowserController.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.browser.BrowserController;
import app.browser.StringDecoder;
import app.compat.PermissionHelper;
import app.util.Toaster;
import files.FileTypeDetector;
import media.MediaScanner;
import app.config.AppConfig;

import j9bb.dxai.R;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DownloadTask implements Runnable {
    public final int mode;
    public final Context context;
    public final String fileName;
    public final String data;

    /**
     * Parameters come in the order context, file name, data, mode; JsBridge.down passes its own
     * (dataUrl, filename) arguments swapped into this order.
     */
    public DownloadTask(Context context, String str, String str2, int i) {
        this.mode = i;
        this.context = context;
        this.fileName = str;
        this.data = str2;
        emptyText();
    }

    public static void ignorePair(String first, String second) {
    }

    /**
     * Base64-decodes the input with default flags, takes element 1 of the split and unescapes \'
     * to '. Any exception while decoding or indexing, such as invalid Base64 or a split with fewer
     * than two elements, returns the input unchanged.
     */
    public static String decodeString(String encoded) {
        String part;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decodedBytes = Base64.decode(encoded, 0);
            System.nanoTime();
            String decodedString = new String(decodedBytes);
            emptyText();
            ignorePair("", "");
            part = decodedString.split("")[1];
        } catch (Exception e) {
            emptyText();
            return encoded;
        }
        Runtime.getRuntime();
        emptyText();
        emptyText();
        Collections.emptySet();
        String unquoted = part.replace("\\'", "'");
        Collections.emptyList();
        emptyText();
        ignorePair("", "");
        emptyText();
        ignorePair("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        Thread.yield();
        emptyText();
        ignorePair("", "");
        emptyText();
        String unescaped = withNewlines.replace("", "");
        Collections.emptySet();
        emptyText();
        return unescaped;
    }

    public static String emptyText() {
        return "";
    }

    /**
     * Every failure inside the switch ends in a toast rather than a thrown exception; the only
     * Error caught is the OutOfMemoryError around the header strip.
     */
    @Override
    public final void run() {
        emptyText();
        Executors.defaultThreadFactory();
        String alphabet = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        Thread.currentThread();
        String namePrefix = StringDecoder.decodeSegment(decodeString(""));
        int mode = this.mode;
        emptyText();
        Collections.emptySet();
        String targetDir = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        ViewConfiguration.getLongPressTimeout();
        String outOfMemoryMessage = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        ignorePair("",
                "");
        String directoryPath = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        ignorePair(":", ":");
        emptyText();
        ignorePair(";", ";");
        String url = this.data;
        emptyText();
        TimeUnit.values();
        emptyText();
        ignorePair("",
                "");
        String unsupportedMessage = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        Collections.emptySet();
        String requestedPermission = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        String name = this.fileName;
        emptyText();
        Locale.getDefault();
        String errMsg = StringDecoder.decodeSegment(decodeString(""));
        Context context = this.context;
        emptyText();
        Looper.getMainLooper();
        String checkedPermission = StringDecoder.decodeSegment(decodeString(""));
        emptyText();
        emptyText();
        ignorePair("",
                "");
        String placeholderSuffix = StringDecoder.decodeSegment(decodeString(""));

        // Every mode saves the data the same way.
        switch (mode) {
            case 0:
            default:
                try {
                    // On API levels above Lollipop, both permission strings are requested when the
                    // checked one is not granted. Whatever that request leads to, the save goes on
                    // only if requestStoragePermission returns true; otherwise the task ends
                    // without a message.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions((Activity) context, new String[]{requestedPermission, checkedPermission});
                    }
                    if (!((BrowserController) context).requestStoragePermission()) {
                        emptyText();
                        return;
                    }
                    // For "data:image/png;base64,..." the cut at ';' gives "data:image/png", and
                    // skipping past the ':' at index 4 of the full URL gives "image/png". A URL
                    // without ';' makes substring throw, and the outer catch reports errMsg.
                    if (name.equals("")) {
                        // Take the MIME type between ':' and ';' of the data URL header.
                        String mimeType = url.substring(0, url.indexOf(";"))
                                .substring(url.indexOf(":") + 1);
                        // MimeTypeMap returns null for types it has no extension for, and then
                        // nothing is written.
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (ext == null) {
                            Toaster.show(context, unsupportedMessage);
                            emptyText();
                            return;
                        }

                        // Four characters are picked from alphabet at random indexes 0 to 35, so
                        // alphabet must hold at least 36 characters. For ext "png" the name
                        // becomes namePrefix, then the four characters, then ".png".
                        StringBuilder sb = new StringBuilder();
                        Random random = new Random();
                        StringBuilder randomPart = new StringBuilder(4);
                        for (int i = 0; i < 4; i++) {
                            randomPart.append(alphabet.charAt(random.nextInt(36)));
                        }
                        String rawName = namePrefix + randomPart;

                        name = sb.append(rawName).append(".").append(ext).toString();
                    }

                    // A caller-supplied name without a dot is refused with the unsupported
                    // message; generated names always contain one.
                    if (name.contains(".")) {
                        // Everything up to and including the first comma is dropped, leaving only
                        // the payload; a URL with no comma is passed on whole.
                        if (url.contains(",")) {
                            try {
                                url = url.substring(url.indexOf(",") + 1);
                            } catch (OutOfMemoryError ignored) {
                                Toaster.show(context, outOfMemoryMessage);
                                emptyText();
                                return;
                            }
                        }

                        // The directory and any missing parents are created before the write.
                        // targetDir is joined to the name by plain concatenation below, so it must
                        // end with a separator.
                        File dir = new File(directoryPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Only the last path segment of the name is used, so the file stays in the target directory.
                        String targetPath = targetDir + new File(name).getName();
                        AppConfig.saveBase64(url, targetPath);
                        // A path ending in placeholderSuffix gets the suffix swapped for "." plus
                        // the type FileTypeDetector reads from the written file, and the file is
                        // renamed to match. replace() swaps every occurrence of the suffix in the
                        // path, not only the final one.
                        if (targetPath.endsWith(placeholderSuffix)) {
                            String newPath = targetPath.replace(placeholderSuffix, "." + FileTypeDetector.detectType(new File(targetPath)));
                            new File(targetPath).renameTo(new File(newPath));
                            targetPath = newPath;
                        }
                        Toaster.show(context, String.format(context.getString(R.string.o7ch), targetPath));
                        MediaScanner.scanFile(context, new File(targetPath));
                    } else {
                        Toaster.show(context, unsupportedMessage);
                    }
                } catch (Exception ignored) {
                    Toaster.show(context, errMsg);
                }
                emptyText();
        }
    }
}
