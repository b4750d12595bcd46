/*
 * Records an opened camera's preview format and size and the screen size. CameraManager fills it
 * in once, when the camera is opened, and shares the same object with PreviewCallback.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

// The camera's preview size and format, and the screen's size.
public class CameraConfiguration {
    public Point cameraResolution;
    public Point screenResolution;
    public int previewFormat;
    public String previewFormatString;

    public void init(Context context, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        // Holds the raw "preview-format" parameter string, which may be null where the camera does
        // not report it.
        previewFormatString = parameters.get("preview-format");
        screenResolution = new Point();
        // Fills screenResolution in pixels from the default display.
        context.getSystemService(WindowManager.class).getDefaultDisplay().getSize(screenResolution);
        Camera.Size size = parameters.getPreviewSize();
        // Holds the size in effect when init runs; later changes to the camera's parameters are
        // not picked up.
        cameraResolution = new Point(size.width, size.height);
    }
}
