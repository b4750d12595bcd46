// Stand-in for the secondary-dex installer of old VMs: every VM here loads all the app's code itself,
// so extraction is skipped and nothing is unpacked.
package app;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

public class AppExtractor {
    public static final HashSet extracted = new HashSet();
    public static boolean skipExtraction = true;

    public static void extract(Context context, File apk, File dataDir) {
        extracted.add(apk.getPath());
    }
}
