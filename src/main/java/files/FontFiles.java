/*
 * Copies font data from a stream or a raw resource into a file, and makes temp files in the cache
 * dir. Failures come back as null or false, not as a thrown IOException.
 */
package files;

import android.content.Context;
import android.content.res.Resources;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// File helpers of the font loader.
public class FontFiles {
    /**
     * Accepts null and swallows close errors, so it fits in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static File createTempFile(Context context) {
        try {
            // The platform puts a unique part between font and .tmp; null means no file could be
            // made.
            return File.createTempFile("font", ".tmp", context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyStreamToFile(File file, InputStream in) {
        // Only out is closed here; the caller keeps and closes in.
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream in = null;
        try {
            in = resources.openRawResource(id);
            return copyStreamToFile(file, in);
        } catch (Resources.NotFoundException e) {
            return false;
        } finally {
            // in stays null if openRawResource threw, and closeQuietly accepts that.
            closeQuietly(in);
        }
    }
}
