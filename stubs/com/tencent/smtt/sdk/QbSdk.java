// Stand-in for the X5 (TBS) web engine SDK, which is not served here: a renderer, so a plain stand-in over the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.File;

public class QbSdk {
    // The core counts as loaded when the app's tbs folder holds a core file, as an installed X5 core would.
    static boolean coreLoaded;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Both callbacks run at once on the caller's thread, while the X5 SDK reports them later,
     * after loading its core.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        String[] files = context.getDir("tbs", Context.MODE_PRIVATE).list();
        coreLoaded = files != null && files.length > 0;
        callback.onCoreInitFinished();
        callback.onViewInitFinished(coreLoaded);
    }
}
