/*
 * Uses the system engine's WebView type; with only a Context constructor it can be built only in
 * code.
 */
package app.browser.widget;

import android.content.Context;
import android.webkit.WebView;

// The system engine's web view.
public class BrowserWebView extends WebView {
    public BrowserWebView(Context context) {
        super(context);
    }
}
