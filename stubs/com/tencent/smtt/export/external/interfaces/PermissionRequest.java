// Stand-in for the X5 (TBS) web engine SDK, which is not served here: a renderer, so a plain stand-in over the system WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
