/*
 * Runs the QR scanner screen. onResume checks the camera permission and then startScanning opens
 * the camera and creates a CaptureHandler. onPause stops the decode thread and releases the
 * camera, so each resume starts over. An image picked from the gallery is decoded in
 * onActivityResult, which runs before the onResume that follows. Its result waits in picked until
 * startScanning hands it to the new handler as a decode_succeeded message.
 */
package app.browser.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import app.barcode.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import app.camera.CameraManager;
import app.camera.PlanarYUVSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import app.decode.CaptureHandler;
import app.main.R;
import app.ui.ActionClickListener;

// The QR scanner: the camera's preview with a viewfinder, and buttons to go back, switch the torch and pick an
// image from the gallery.
public class CameraActivity extends Activity {
    /**
     * Request code of the gallery pick that onActivityResult handles.
     */
    public static final int PICK_IMAGE = 100;

    public View viewfinderView;
    /**
     * The handler exists only between startScanning and onPause; null means no scan is running.
     */
    public CaptureHandler handler;
    public boolean vibrateEnabled = true;
    /**
     * The torch state that applyToggle sends to the camera.
     */
    public boolean toggleOn;
    /**
     * A code decoded from a picked image, waiting for the next handler.
     */
    private Result picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        viewfinderView = findViewById(R.id.viewfinder);
        findViewById(R.id.camera_back).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.camera_torch).setOnClickListener(new ActionClickListener(this, 1));
        findViewById(R.id.camera_gallery).setOnClickListener(new ActionClickListener(this, 2));
        // Only the first call creates the manager, and that call keeps the application context.
        CameraManager.init(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        } else {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
        }
    }

    private void startScanning() {
        try {
            // Any failure to open or attach the camera closes the screen rather than showing an
            // empty preview.
            CameraManager.instance.openDriver(((SurfaceView) findViewById(R.id.preview)).getHolder());
        } catch (IOException | RuntimeException e) {
            finish();
            return;
        }
        handler = new CaptureHandler(this, null, null);
        // onActivityResult sets picked before onResume, so the handler made just above is the
        // first one able to take it.
        if (picked != null) {
            Message.obtain(handler, R.id.decode_succeeded, picked).sendToTarget();
            picked = null;
        }
    }

    // A grant leaves the start to the onResume that follows; a refusal closes the scanner.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    // Leaving the screen stops the decode thread and lets the camera go.
    @Override
    protected void onPause() {
        super.onPause();
        // The handler's decode thread must be ready before the quit message is sent; join waits at
        // most 500 ms for it to stop.
        if (handler != null) {
            try {
                handler.decodeThread.handlerReady.await();
                Message.obtain(handler.decodeThread.handler, R.id.quit).sendToTarget();
                handler.decodeThread.join(500L);
            } catch (InterruptedException ignored) {
            }
            // Dropping pending messages stops any late decode result from acting after the screen
            // has left.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Always runs, so the camera is released even when scanning never started.
        CameraManager.instance.closeDriver();
    }

    public void applyToggle() {
        // Does nothing while the camera is closed.
        CameraManager.instance.setTorch(toggleOn);
    }

    // A picked image is read as a frame and decoded the way preview frames are; a code found goes to the
    // capture handler once the screen is back.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data leaves picked as it was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap;
        // try-with-resources closes the stream; an unreadable file, or one that BitmapFactory
        // cannot decode, drops the pick.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        // BT.601 luma from ARGB, with weights that sum to 1000: white 0xFFFFFF gives 255 and pure
        // red gives 255·299/1000 = 76.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(null);
        try {
            // zxing's planar YUV source reads only the first width·height bytes as the Y plane, so
            // the luminance array works as a frame with a crop covering the whole image.
            picked = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVSource(luminance, width, height, 0, 0, width, height))));
        } catch (NotFoundException e) {
            picked = null;
        }
    }
}
