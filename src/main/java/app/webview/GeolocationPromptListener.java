/*
 * Answers a page's location request from a dialog button, whichever button is pressed.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// Allows the page's origin its location.
public final class GeolocationPromptListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationPromptListener(ChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Allows the origin and asks the engine to retain the grant.
        callback.invoke(origin, true, true);
    }
}
