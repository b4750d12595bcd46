/*
 * Sends the scan broadcast with a file: Uri of the path; mode is static, shared by all callers.
 */
package media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaScanner {
    public static int mode;

    // Asks the media scanner to add the file to the gallery.
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
