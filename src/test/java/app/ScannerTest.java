/*
 * Robolectric tests for the QR scanner screen. They cover opening it from the main screen,
 * decoding preview frames on the decode thread, delivering the scanned text to the main screen's
 * web view, the torch, gallery and back buttons, the camera permission answer, and teardown.
 * Building a CameraActivity with setup() fills the static CameraManager.camera and
 * CameraManager.instance, which the tests and frame() then read. Tests that check the web view
 * call start() first, so a MainActivity exists to receive the result.
 */
package app;

import static app.DownloadTest.await;
import static app.MainScreenTest.idle;
import static app.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.Result;
import app.browser.MainActivity;
import app.browser.scan.activity.CameraActivity;
import app.camera.CameraManager;
import app.decode.DecodeThread;
import app.main.R;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    static final String TEXT = "http://example.com/scanned";

    /**
     * Runs before every test so that setup() can reach the camera. The permission test overrides
     * this by denying the permission itself.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Encodes TEXT as a size × size matrix, so callers can read any pixel in 0..size-1 with get(x,
     * y).
     */
    static BitMatrix qr(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    // An NV21 frame of the camera's size: white, with the code in its middle when given.
    static byte[] frame(boolean withCode) throws Exception {
        // Only valid once a CameraActivity has been set up, because the resolution is read from
        // the configured CameraManager.instance.
        Point size = CameraManager.instance.configuration.cameraResolution;
        // NV21 stores a full luma plane of x*y bytes, followed by interleaved chroma at half that
        // size. For 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // A luma of 255 makes every pixel white, and a chroma of 128 means no colour, so the frame
        // is a plain white image.
        Arrays.fill(data, size.x * size.y, data.length, (byte) 128);
        if (withCode) {
            // The code fills half the shorter side and is centred. For 640×480: side = 240, left =
            // (640-240)/2 = 200, top = (480-240)/2 = 120.
            int side = Math.min(size.x, size.y) / 2;
            BitMatrix code = qr(side);
            int left = (size.x - side) / 2;
            int top = (size.y - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only luma bytes in the first plane are written, so dark modules become
                        // black while the chroma stays neutral.
                        data[(top + y) * size.x + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    @Test
    public void mainScreenStartsTheScanner() {
        MainActivity activity = start();
        activity.findViewById(R.id.scan).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCodeIsLoadedOnTheMainScreen() throws Exception {
        MainActivity main = start();
        // Building the scanner after start() means the main screen already exists when the decoded
        // text is handed back.
        CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera camera = CameraManager.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(scanner.handler.decodeThread.isAlive());

        // A blank frame must not end the scan. The test then waits for previewHandler to be
        // non-null again before offering the frame that holds the code.
        shadowOf(camera).invokePreviewCallback(frame(false));
        await(() -> CameraManager.instance.previewCallback.previewHandler != null);
        assertFalse(scanner.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(true));
        // Decoding runs on the decode thread, so the test polls until the scanner finishes instead
        // of asserting at once.
        await(scanner::isFinishing);
        assertEquals(TEXT, main.systemWebView.getUrl());
    }

    @Test
    public void emptyResultShowsAToast() {
        CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Skips the camera and decoder by posting a success message straight to the handler. The
        // result carries empty text.
        Message.obtain(scanner.handler, R.id.decode_succeeded, new Result("", null, null, null)).sendToTarget();
        // Runs the posted message, which should show a toast and finish the scanner rather than
        // load anything.
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonsFinishSwitchTorchAndPickFromGallery() throws Exception {
        MainActivity main = start();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity scanner = controller.get();
        // The same button toggles the torch: the first click sets FLASH_MODE_TORCH and the second
        // sets FLASH_MODE_OFF.
        scanner.findViewById(R.id.camera_torch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.camera_torch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.camera.getParameters().getFlashMode());

        scanner.findViewById(R.id.camera_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The gallery button starts a chooser whose wrapped intent is ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        BitMatrix code = qr(300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        // Serves the PNG bytes for this content URI, so the scanner reads the picked image through
        // its content resolver.
        shadowOf(scanner.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Pausing before the result and resuming after it follows the real order when a picker
        // covers the scanner.
        controller.pause();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
        idle();
        assertTrue(scanner.isFinishing());
        assertEquals(TEXT, main.systemWebView.getUrl());

        // A fresh scanner is built because the first one is already finishing.
        CameraActivity other = Robolectric.buildActivity(CameraActivity.class).setup().get();
        other.findViewById(R.id.camera_back).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Counts live DecodeThreads across the whole JVM. Threads left by other tests are included, so
     * callers compare against a count taken earlier rather than zero.
     */
    static long decodeThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof DecodeThread && t.isAlive()).count();
    }

    // The permission dialog pauses the scanner; its answer comes before the scanner resumes.
    @Test
    public void cameraGrantScansOnceAndRefusalCloses() {
        long before = decodeThreads();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Setting up with the permission denied and then pausing mimics the permission dialog
        // covering the scanner.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup().pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only after the granted answer and this resume does the preview run.
        controller.resume();
        assertTrue(shadowOf(CameraManager.camera).isPreviewing());
        controller.pause();
        // Pausing must stop every decode thread the grant and resume started. A second thread
        // still alive here would push the count above the earlier value.
        assertEquals(before, decodeThreads());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CameraActivity.class).setup().pause();
        // A denied answer finishes the scanner without it ever resuming.
        controller.get().onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingQuitsTheDecodeThreadAndReleasesTheCamera() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        Thread decodeThread = controller.get().handler.decodeThread;
        // Pause alone is enough to quit the decode thread and clear the static camera reference;
        // the activity is not destroyed.
        controller.pause();
        assertFalse(decodeThread.isAlive());
        assertNull(CameraManager.camera);
    }
}
