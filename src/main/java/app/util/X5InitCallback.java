package app.util;

import com.tencent.smtt.sdk.QbSdk;

// Keeps what the X5 engine reports at start: whether its core loaded, so the main screen can use it.
public class X5InitCallback implements QbSdk.PreInitCallback {
    /**
     * Stays false until the engine reports that its view setup has finished; anything read earlier
     * sees false.
     */
    public static boolean coreLoaded;

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        coreLoaded = isX5Core;
    }
}
