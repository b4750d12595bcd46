/*
 * Drives the scan loop on the activity's handler. The constructor starts a DecodeThread, makes
 * sure the camera preview is running and arms the first decode. requestDecode and the
 * decode_failed case send the next preview frame to the decode thread's DecodeHandler. The
 * auto_focus case keeps asking for focus while a decode is pending. The state field gates this:
 * REQUEST while frames are being decoded, and SUCCESS once a result arrives, which stops further
 * focus requests until requestDecode runs again. A successful result always ends the activity.
 */
package app.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.google.zxing.Result;
import app.browser.MainActivity;
import app.browser.StartupApplication;
import app.browser.StringDecoder;
import app.browser.scan.activity.CameraActivity;
import app.camera.AutoFocusCallback;
import app.camera.CameraManager;
import app.camera.PreviewCallback;
import app.util.EventBus;
import app.res.R;
import app.util.AnalyticsEvent;
import app.view.ResultPointCallback;

import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * 摄像头、解码控制类
 **/
public final class CaptureHandler extends Handler {

    /**
     * The activity whose viewfinder, vibration setting and lifecycle this handler uses; every
     * result path that is handled finishes it.
     */
    public final CameraActivity activity;
    /**
     * Worker thread whose looper hosts the DecodeHandler that receives preview frames.
     */
    public final DecodeThread decodeThread;
    /** 解码状态 */
    public int state;
    /** 处于正在解码的状态 */
    private static final int REQUEST = 1;
    /** 处于空闲或解码成功的状态 */
    private static final int SUCCESS = 2;

    /**
     * formats and characterSet are passed to DecodeThread, which uses its own format list when
     * formats is null or empty.
     */
    public CaptureHandler(CameraActivity activity, Vector formats,
            String characterSet) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, formats, characterSet, new ResultPointCallback(activity.viewfinderView));
        // The thread is started before requestDecode runs, because requestDecode blocks on the
        // thread's handlerReady latch until the DecodeHandler exists.
        this.decodeThread.start();
        // Starts in SUCCESS (2) so that the requestDecode call below passes its guard and arms the
        // first decode.
        this.state = 2;
        CameraManager m = CameraManager.instance;
        Camera camera = CameraManager.camera;
		// The preview is started only when a camera is open and not already previewing. previewing
		// is set here so that the focus and frame paths, which check it, go ahead.
		if (camera != null) {
			if (!m.previewing) {
				camera.startPreview();
				m.previewing = true;
			}
		}
        
        this.requestDecode();
        sentinel();
    }


    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Re-arms autofocus only while a decode is pending. The callback is pointed back at
            // this handler with auto_focus, so focusing repeats until a result moves state to
            // SUCCESS.
            case R.id.auto_focus:
                if (state == REQUEST) {
                    CameraManager manager = CameraManager.instance;
                    Camera camera = CameraManager.camera;
                    if (camera != null && manager.previewing) {
                        AutoFocusCallback autoFocusCallback = manager.autoFocusCallback;
                        autoFocusCallback.autoFocusHandler = this;
                        autoFocusCallback.autoFocusMessage = R.id.auto_focus;
                        camera.autoFocus(autoFocusCallback);
                    }
                }
                break;
            // A frame held no code. The handler stays in REQUEST and registers the preview
            // callback again, so the next frame goes to the DecodeHandler.
            case R.id.decode_failed: {
                state = REQUEST;
                CameraManager manager = CameraManager.instance;
                DecodeThread decodeThread = this.decodeThread;
                try {
                    // Waits until the decode thread has created its handler. An interrupt is
                    // swallowed and the code carries on.
                    decodeThread.handlerReady.await();
                } catch (InterruptedException e) {
                }
                DecodeHandler decodeHandler = decodeThread.handler;
                Camera camera = CameraManager.camera;
                if (camera != null && manager.previewing) {
                    PreviewCallback previewCallback = manager.previewCallback;
                    previewCallback.previewHandler = decodeHandler;
                    previewCallback.previewMessage = R.id.decode;
                    // A one-shot callback delivers a single frame per registration, which is why
                    // each failure registers again. The other branch uses the continuous callback.
                    if (manager.useOneShotPreviewCallback) {
                        camera.setOneShotPreviewCallback(previewCallback);
                    } else {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
                break;
            }
            // Marks the scan done and vibrates for 200 ms if vibration is enabled. An empty text
            // shows a toast; any other text is posted on the EventBus as a SCAN_RESULT
            // AnalyticsEvent. The activity is closed in both cases.
            case R.id.decode_succeeded: {
                state = SUCCESS;
            	Bundle bundle = message.getData();
            	if (bundle != null) {
            		sentinel();
            		java.util.Collections.emptySet();
            		Bitmap bitmap = (Bitmap) bundle.getParcelable(StringDecoder.decodeSegment(decodeString("")));
            	}
            	Result result = (Result) message.obj;
            	if (activity.vibrateEnabled) {
            		sentinel();
            		ignore("", "");
            		activity.getSystemService(Vibrator.class)
            				.vibrate(200L);
            	}
            	String text = result.getText();
            	if (TextUtils.isEmpty(text)) {
            		sentinel();
            		VelocityTracker.obtain();
            		Toast.makeText(activity, StringDecoder.decodeSegment(decodeString("")), Toast.LENGTH_SHORT).show();
            	} else {
            		boolean enabled = StartupApplication.primaryFlag;
            		AnalyticsEvent event = new AnalyticsEvent(MainActivity.SCAN_RESULT);
            		event.content = text;
            		EventBus.getInstance().post(event);
            	}
            	activity.finish();
                break;
            }
            // message.obj is read as a URI string and opened in a new activity with
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
            case R.id.launch_uri: {
            final String msg = (String) message.obj;
            sentinel();
            ignore("", "");
            activity.startActivity(new Intent(StringDecoder.decodeSegment(decodeString("")), Uri.parse(msg)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
            	 break;
            }
            // Goes through requestDecode, so it has an effect only when state is SUCCESS.
            case R.id.restart_preview:
                requestDecode();
                break;
            // message.obj must be the Intent handed back to the caller with RESULT_OK before the
            // activity closes.
            case R.id.return_result:
             	activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            default:
            	break;
                
        }
        sentinel();

    }
    

    public static String sentinel() {
		return "";
	}
    
	public static void ignore(String encrypt, String key) {
	}
	
	/**
	 * Base64-decodes the argument, splits the text and keeps the second piece, then applies the
	 * quote, newline and cleanup replacements in that order. An exception in the decode or split
	 * step, such as a missing second piece, returns the argument unchanged.
	 */
	public static String decodeString(String cipherText) {
		String segment;
		try {
			byte[] result = Base64.decode(cipherText, 0);
			Collections.emptyList();
			String s = new String(result);
			sentinel();
			Collections.emptyList();
			
			String[] split = s.split("");
			TimeUnit.values();
			
			segment = split[1];
		} catch (Exception e) {			
			sentinel();
			return cipherText;
		}
		System.currentTimeMillis();
		sentinel();
		ignore("\\'", "\\'");
		sentinel();
		ignore("'", "'");
		String unescaped = segment.replace("\\'", "'");
		ViewConfiguration.getPressedStateDuration();
		sentinel();
		Thread.currentThread();
		sentinel();
		ignore("\n", "\n");
		String withNewlines = unescaped.replace("", "\n");
		sentinel();
		ignore("", "");
		sentinel();
		ignore("", "");
		String cleaned = withNewlines.replace("", "");
		sentinel();
		return cleaned;
	}

    /**
     * Acts only from SUCCESS. It switches to REQUEST, routes the next preview frame to the decode
     * thread, starts autofocus with this handler as the target of auto_focus, and redraws the
     * viewfinder. A call made while a decode is pending does nothing, so callbacks are not
     * registered twice.
     */
    public final void requestDecode() {
        if (state == SUCCESS) {
            state = REQUEST;
            CameraManager manager = CameraManager.instance;
            DecodeThread decodeThread = this.decodeThread;
            try {
                // Blocks the calling thread until the decode thread's handler exists. An interrupt
                // is ignored.
                decodeThread.handlerReady.await();
            } catch (InterruptedException e) {
            }
            DecodeHandler decodeHandler = decodeThread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null && manager.previewing) {
                PreviewCallback previewCallback = manager.previewCallback;
                previewCallback.previewHandler = decodeHandler;
                previewCallback.previewMessage = R.id.decode;
                if (manager.useOneShotPreviewCallback) {
                    camera.setOneShotPreviewCallback(previewCallback);
                } else {
                    camera.setPreviewCallback(previewCallback);
                }
            }

            CameraManager focusManager = CameraManager.instance;
            Camera focusCamera = CameraManager.camera;
            if (focusCamera != null && focusManager.previewing) {
                AutoFocusCallback autoFocusCallback = focusManager.autoFocusCallback;
                autoFocusCallback.autoFocusHandler = this;
                autoFocusCallback.autoFocusMessage = R.id.auto_focus;
                focusCamera.autoFocus(autoFocusCallback);
            }

            // Invalidating the view makes the viewfinder redraw for the new scan.
            View viewfinderView = activity.viewfinderView;
            viewfinderView.invalidate();
        }
        sentinel();
    }
}
