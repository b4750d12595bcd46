/*
 * Runs on the decode thread and turns one camera preview frame into a barcode result. For each
 * decode message it rotates the luminance plane a quarter turn and crops it to the framing
 * rectangle mapped into preview coordinates. It then binarizes the crop and hands it to the
 * MultiFormatReader. It replies to the activity's handler with decode_succeeded, carrying the
 * Result and a grayscale bitmap of the crop in a Bundle, or with decode_failed when nothing is
 * found. The quit message stops this thread's looper, which ends DecodeThread.run.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import app.barcode.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import app.browser.StringDecoder;
import app.browser.scan.activity.CameraActivity;
import app.camera.CameraConfiguration;
import app.camera.CameraManager;
import app.camera.PlanarYUVSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import app.res.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 解码类
 * 
 */
public final class DecodeHandler extends Handler {

    public final CameraActivity activity;
    /**
     * A single reader is reused for every frame and reset after each attempt.
     */
    public final MultiFormatReader multiFormatReader;

    /**
     * hints come from DecodeThread and set the formats, character set and result-point callback
     * the reader uses.
     */
    public DecodeHandler(CameraActivity activity, Hashtable hints) {
    	
    	this.multiFormatReader = new MultiFormatReader();
        this.multiFormatReader.setHints(hints);
        this.activity = activity;
        sentinel();
    }

	public static String sentinel() {
		return "n0jrwej3xb6tdats0vxpobtqrwf1wffft";
	}
    @Override
    public final void handleMessage(Message message) {
    	switch (message.what) {
	        case R.id.quit:
	        	 
	            // Makes Looper.loop in DecodeThread.run return, so the decode thread finishes.
	            Looper.myLooper().quit();
	            break;
	        case R.id.decode:
	            // obj holds the frame bytes, and arg1 and arg2 hold its width and height. The
	            // luminance plane is the first width*height bytes.
	            byte[] data = (byte[]) message.obj;
	            int width = message.arg1;
	            int height = message.arg2;
	        
	            MultiFormatReader multiFormatReader = this.multiFormatReader;
	            long currentTimeMillis = System.currentTimeMillis();
	            
	            // The copy rotates the luminance plane 90 degrees clockwise: source pixel (x, y)
	            // lands at row x, column height-1-y of an image that is height pixels wide. With
	            // width 4 and height 3, pixel (0, 0) goes to index 0*3+3-0-1 = 2. Only the first
	            // width*height bytes are written, and the rest of rotatedData stays zero.
	            byte[] rotatedData = new byte[data.length];
	            for (int y = 0; y < height; y++) {
	                for (int x = 0; x < width; x++)
	                    rotatedData[x * height + height - y - 1] = data[x + y * width];
	            }
	            int tmp = width;// Here we are swapping width and height for the rotated frame
	            width = height;
	            height = tmp;

	            PlanarYUVSource planarYUVSource = null;
	            CameraManager cameraManager = CameraManager.instance;
	            Rect framingRect = cameraManager.framingRectInPreview;
	            CameraConfiguration cameraConfig = cameraManager.configuration;
	            // The preview-space framing rectangle is computed once and cached on
	            // CameraManager. Screen x maps onto the rotated frame's width, which is the
	            // camera's height, and screen y maps onto the camera's width. On a 720x1280 screen
	            // with a 1920x1080 camera, left 180 becomes 180*1080/720 = 270 and top 400 becomes
	            // 400*1920/1280 = 600.
	            if (framingRect == null) {

	             	Rect screenRect = cameraManager.getFramingRect();
	                Rect previewRect = new Rect(screenRect);
	                Point cameraResolution = cameraConfig.cameraResolution;
	                Point screenResolution = cameraConfig.screenResolution;
	                previewRect.left = previewRect.left * cameraResolution.y / screenResolution.x;
	                previewRect.right = previewRect.right * cameraResolution.y / screenResolution.x;
	                previewRect.top = previewRect.top * cameraResolution.x / screenResolution.y;
	                previewRect.bottom = previewRect.bottom * cameraResolution.x / screenResolution.y;
	                cameraManager.framingRectInPreview = previewRect;
	            }
	            framingRect = cameraManager.framingRectInPreview;
	            int previewFormat = cameraConfig.previewFormat;
	            String previewFormatString = cameraConfig.previewFormatString;
	            // NV16 and NV21 frames are cropped directly. Any other format is accepted only
	            // when its string name matches the expected one; otherwise an
	            // IllegalArgumentException naming the numeric and string format is thrown.
	            switch (previewFormat) {
	                case ImageFormat.NV16:
	                case ImageFormat.NV21:
	                	 
	                    planarYUVSource = new PlanarYUVSource(rotatedData, width, height, framingRect.left, framingRect.top, framingRect.width(), framingRect.height());
	                    break;
	                default:
	                	sentinel();
	                	ignore("ZmTEhWNixIN3N3hpeEpGanc3bkVnM2wxZGpReU1IQmp3N25FZzhPNng1VEVrdz09Y2LEg8Wrw7nEhQ==",
	                			"ZmTEhWNixIN3N3hpeEpGanc3bkVnM2wxZGpReU1IQmp3N25FZzhPNng1VEVrdz09Y2LEg8Wrw7nEhQ==");
	                    if(StringDecoder.decodeSegment(decodeString("ZmTEhWNixIN3N3hpeEpGanc3bkVnM2wxZGpReU1IQmp3N25FZzhPNng1VEVrdz09Y2LEg8Wrw7nEhQ==")).equals(previewFormatString)) {
	                        
	                        planarYUVSource = new PlanarYUVSource(rotatedData, width, height, framingRect.left, framingRect.top, framingRect.width(), framingRect.height());
	                    } else {
	                    	sentinel();
	                    	ignore("w7zHlMSHY2LEg3c3eGt4Sk5qdzduRWcxVnVjM1Z3Y0c5eWRHVmtJSEJwWTNSMWNtVWdabTl5YldGME9pQmp3N25FZzJISG5NU1ZjYsSDw7zHnMSH",
	                    			"w7zHlMSHY2LEg3c3eGt4Sk5qdzduRWcxVnVjM1Z3Y0c5eWRHVmtJSEJwWTNSMWNtVWdabTl5YldGME9pQmp3N25FZzJISG5NU1ZjYsSDw7zHnMSH");
	                        throw new IllegalArgumentException(StringDecoder.decodeSegment(decodeString("w7zHlMSHY2LEg3c3eGt4Sk5qdzduRWcxVnVjM1Z3Y0c5eWRHVmtJSEJwWTNSMWNtVWdabTl5YldGME9pQmp3N25FZzJISG5NU1ZjYsSDw7zHnMSH")) + previewFormat + '/' + previewFormatString); 	                    	
	                    }
	            }
	            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(planarYUVSource));
	            Result result = null;
	            // A NotFoundException means this frame has no code and leaves result null. The
	            // reset in finally clears the reader after every attempt, including one that
	            // throws.
	            try {
	                if (multiFormatReader.hints == null) {
	                    multiFormatReader.setHints(null);
	                }
	                result = multiFormatReader.decode(binaryBitmap);
	            } catch (NotFoundException re) {
	            } finally {
	                multiFormatReader.reset();
				}

	            CameraActivity cameraActivity = this.activity;
				Message reply;
	            if (result != null) {
	                reply = Message.obtain(cameraActivity.handler, R.id.decode_succeeded, result);
	                Bundle bundle = new Bundle();
	                // Rebuilds the cropped region as a bitmap for the reply. cropStart is the
	                // offset of the crop's top-left byte: top 2, dataWidth 10 and left 3 give 23.
	                // inputOffset then moves forward one full data row for each output row.
	                int cropWidth = planarYUVSource.width;
	                int cropHeight = planarYUVSource.height;
	                int[] pixels = new int[(cropWidth * cropHeight)];
	                int cropStart = (planarYUVSource.top * planarYUVSource.dataWidth) + planarYUVSource.left;
	                int y = 0;
	                int inputOffset = cropStart;
	                while (y < cropHeight) {
	                    int outputOffset = y * cropWidth;
	                    int x = 0;
	                    while (x < cropWidth) {
	                        // Multiplying the unsigned luminance by 65793 (0x010101) copies it
	                        // into red, green and blue, and OR-ing with 0xFF000000 makes the pixel
	                        // opaque, so 0x80 becomes 0xFF808080.
	                        pixels[x + outputOffset] = (((planarYUVSource.yuvData[inputOffset + x] & 255) * 65793) | -16777216);
	                        x++;
	                    }
	                    y++;
	                    inputOffset += planarYUVSource.dataWidth;
	                    
	                }
	                Bitmap.Config config = Bitmap.Config.ARGB_8888;
	                Bitmap thumbnail = Bitmap.createBitmap(cropWidth, cropHeight, config);
	                thumbnail.setPixels(pixels, 0, cropWidth, 0, 0, cropWidth, cropHeight);
	                sentinel();
	                bundle.putParcelable(StringDecoder.decodeSegment(decodeString("w7rHmsSJY2LEg1pXVEVnV1BEdWNTRFltRnlZMjlrWlY5aWFYUnRZWEJqdzduRWcyUEZxOFNEY2LEg2VjxIk=")), thumbnail); 
	                reply.setData(bundle);
	            } else {
	                
	                // With no result, the activity's handler is told to request another frame.
	                reply = Message.obtain(cameraActivity.handler, R.id.decode_failed);
	            }
	            reply.sendToTarget(); 
	            break;
	        default:
	            break;
	    }
	    sentinel();
    }
    /**
     * Turns an encoded constant into text. It Base64-decodes the argument, keeps the piece after
     * the separator, converts escaped quotes and \n sequences, and drops \r sequences. If decoding
     * fails or there is no second piece, the argument is returned as is.
     */
    public static String decodeString(String cipherText) {
		String segment;
		try {
			Thread.yield();
			byte[] result = Base64.decode(cipherText, 0);
			Thread.yield();
			String s = new String(result);
			sentinel();
			ignore("cb\u0103", "cb\u0103");
			String[] split = s.split("cb\u0103");
			SystemClock.elapsedRealtime();
			segment = split[1];
		} catch (Exception e) {
			sentinel();
			return cipherText;
		}
		Thread.currentThread();
		sentinel();
		ignore("\\'", "\\'");
		sentinel();
		SystemClock.uptimeMillis();
		String unescaped = segment.replace("\\'", "'");
		sentinel();
		ignore("\\n", "\\n");
		sentinel();
		Locale.getDefault();
		String withNewlines = unescaped.replace("\\n", "\n");
		Collections.emptyList();
		sentinel();
		Runtime.getRuntime();
		sentinel();
		Runtime.getRuntime();
		String cleaned = withNewlines.replace("\\r", "");
		VelocityTracker.obtain();
		sentinel();
		return cleaned;
	}
	public static void ignore(String encrypt, String key) {
	}
}
