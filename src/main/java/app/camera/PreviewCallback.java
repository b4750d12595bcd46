/*
 * Passes one preview frame to whichever handler asked for it, as a message with the frame's width
 * in arg1, its height in arg2 and the raw bytes in obj. The requester sets previewHandler and
 * previewMessage before each frame. The handler is cleared on delivery, so frames that come in
 * before the next request are dropped.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Hands the next preview frame, with its size, to the handler that asked for it.
public class PreviewCallback implements Camera.PreviewCallback {
    public final CameraConfiguration configuration;
    public Handler previewHandler;
    public int previewMessage;

    public PreviewCallback(CameraConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = previewHandler;
        if (handler != null) {
            previewHandler = null;
            // The size comes from the shared configuration, so openDriver must have run; the frame
            // buffer is sent without copying.
            handler.obtainMessage(previewMessage, configuration.cameraResolution.x,
                    configuration.cameraResolution.y, data).sendToTarget();
        }
    }
}
