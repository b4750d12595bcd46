// Stand-in for the X5 (TBS) web engine SDK, which is not served here: a renderer, so a plain stand-in over the system WebView.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle args);

    void setScrollBarFadingEnabled(boolean enabled);
}
