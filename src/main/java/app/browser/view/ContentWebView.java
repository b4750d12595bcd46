/*
 * Uses the X5 engine's WebView type and adds no behaviour to it.
 */
package app.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

// The X5 engine's web view.
public class ContentWebView extends WebView {
    public ContentWebView(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor lets a layout inflate the view.
     */
    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
