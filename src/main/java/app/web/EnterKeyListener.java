/*
 * Loads whatever is typed in the host's address field when Enter is pressed in the view this
 * listener is attached to. It also carries its own Base64 decode helper with a separator of its
 * own.
 */
package app.web;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.browser.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {

    public static String decode(String encoded) {
        String raw;
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String str = new String(data);
            String[] parts = str.split("\ue7c8\u00fa\u0109");
            raw = parts[1];
        } catch (Exception e) {
            return encoded;
        }
        // Undo escaped quotes, newlines and carriage returns
        raw = raw.replace("\\'", "'");
        raw = raw.replace("\\n", "\n");
        raw = raw.replace("\\r", "");
        return raw;
    }

    public final MainActivity host;

    public EnterKeyListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Checking for ACTION_DOWN makes one press load once, instead of loading again on the
        // key-up event.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            final MainActivity self = host;
            self.loadUrl(self.addressField.getText().toString());
        }
        // Returning false leaves the key event unconsumed, so the view and any other handlers
        // still receive it.
        return false;
    }
}
