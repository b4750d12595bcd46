/*
 * Owns the single camera and the objects that share its configuration. init creates one static
 * instance; openDriver opens the camera and fills the configuration. closeDriver stops the
 * preview, releases the camera and drops the cached framing rectangles so they are computed again
 * for the next session. previewCallback and autoFocusCallback are kept for the life of the manager
 * and outlive each session.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

// Opens and releases the camera, and knows where on the screen the code is looked for.
public class CameraManager {
    public static CameraManager instance;
    /**
     * Static, so one camera is held across the whole process; null while closed.
     */
    public static Camera camera;

    public final Context context;
    public final CameraConfiguration configuration = new CameraConfiguration();
    /**
     * Gets the same configuration object, so it sees the preview size once openDriver has run.
     */
    public final PreviewCallback previewCallback = new PreviewCallback(configuration);
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    public final boolean useOneShotPreviewCallback = true;
    public boolean previewing;
    public Rect framingRect;
    public Rect framingRectInPreview;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    /**
     * Does nothing when a camera is already open, so the first holder stays attached and repeated
     * calls are harmless. Camera.open throws a RuntimeException if it cannot open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            configuration.init(context, camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Reads, edits and writes back the whole parameter set; while the camera is closed nothing
     * happens.
     */
    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    // A centred square, three quarters of the screen's shorter side.
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configuration.screenResolution;
            // Example on a 1080×1920 screen: side = 1080·3/4 = 810, left = 135, top = 555. The
            // result is cached until closeDriver.
            int side = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
