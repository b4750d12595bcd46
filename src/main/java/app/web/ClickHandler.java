/*
 * Reacts to a click by hiding the host's content frame and loading its initial URL, unless
 * AppConfig.skipIntro is set and the flag passed at construction is false. The static decode
 * helper does not depend on the listener's state.
 */
package app.web;

import android.util.Base64;
import android.view.View;

import app.browser.MainActivity;
import app.config.AppConfig;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Base64-decodes the input, keeps the text after the first three-character separator and
     * unescapes it, so decoded text of the form x, separator, a\nb yields a, a newline, then b.
     */
    public static String decode(String input) {
        try {
            String str = new String(Base64.decode(input, Base64.DEFAULT));
            String[] parts = str.split("cd\u0109");
            String raw = parts[1]
                    .replace("\\'", "'")
                    .replace("\\n", "\n")
                    .replace("\\r", "");
            return raw;
        } catch (Exception e) {
            // Bad Base64, or text without the separator (parts[1] then throws), returns the input
            // unchanged.
            return input;
        }
    }

    public final int mode;
    public final MainActivity host;
    public final boolean flag;

    public ClickHandler(MainActivity host, boolean flag, int mode) {
        this.mode = mode;
        this.host = host;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Every mode value takes this same path, so only skipIntro and flag decide whether
                // the frame is hidden.
                if (!AppConfig.skipIntro || flag) {
                    host.contentFrame.setVisibility(View.GONE);
                    host.loadInitialUrl();
                }
                break;
            }
            default: {
                if (!AppConfig.skipIntro || flag) {
                    host.contentFrame.setVisibility(View.GONE);
                    host.loadInitialUrl();
                }
                break;
            }
        }
    }
}
