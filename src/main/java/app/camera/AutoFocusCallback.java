/*
 * Turns the camera's autofocus callback into one delayed handler message. The requester sets
 * autoFocusHandler and autoFocusMessage before each focus; the handler is cleared on delivery, so
 * each request gives at most one message.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Tells the handler that asked, a while after the camera has focused, so that it can focus again.
public class AutoFocusCallback implements Camera.AutoFocusCallback {
    public static final long INTERVAL = 1500L;
    public Handler autoFocusHandler;
    public int autoFocusMessage;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler handler = autoFocusHandler;
        if (handler != null) {
            autoFocusHandler = null;
            // The focus result goes as the message's obj, a boxed Boolean, INTERVAL ms later.
            handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), INTERVAL);
        }
    }
}
