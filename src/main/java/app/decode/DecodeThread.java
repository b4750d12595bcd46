/*
 * Owns the thread and looper on which DecodeHandler runs. The constructor builds the decode hints.
 * run creates the handler on this thread and then releases handlerReady. Other threads need to
 * await that latch before reading handler, as CaptureHandler does.
 */
package app.decode;

import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.google.zxing.DecodeHintType;
import app.browser.scan.activity.CameraActivity;
import app.view.ResultPointCallback;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程类
 * 
 */
public final class DecodeThread extends Thread {

	public final CameraActivity activity;
	public final Hashtable hints;
	public DecodeHandler handler;
	/**
	 * Starts at a count of one. Reaching zero means handler is set, and the latch makes that write
	 * visible to threads that awaited it.
	 */
	public final CountDownLatch handlerReady;

	public DecodeThread(CameraActivity activity, Vector formats,
			String characterSet, ResultPointCallback resultPointCallback) {
		this.activity = activity;
		this.handlerReady = new CountDownLatch(1);
		this.hints = new Hashtable(3);
		// A null or empty format list is replaced with the union of the three FormatSets lists.
		if (formats == null || formats.isEmpty()) {
			formats = new Vector();
			formats.addAll(FormatSets.commonFormats);
			formats.addAll(FormatSets.additionalFormats);
			formats.addAll(FormatSets.extraFormats);
		}

		this.hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// The charset hint is added only when a charset was given; otherwise no charset hint is
		// set.
		if (characterSet != null) {
			this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				resultPointCallback);
		sentinel();
	}

	public static String sentinel() {
		return "g0mu7zdhxiro4zu";
	}

	@Override
	public final void run() {
		
		// prepare must come before the handler is built so that DecodeHandler binds to this
		// thread's looper. loop then blocks until the quit message stops it.
		Looper.prepare();
		this.handler = new DecodeHandler(this.activity, this.hints);
		this.handlerReady.countDown();
		Looper.loop();
		sentinel();
	}

	public static void ignore(String encrypt, String key) {
	}

	/**
	 * Decodes the same way as the other decodeString helpers but with its own separator, and
	 * returns the argument unchanged if decoding or splitting throws.
	 */
	public static String decodeString(String cipherText) {
		String segment;
		try {
			byte[] result = Base64.decode(cipherText, 0);
			Thread.currentThread();
			String s = new String(result);
			sentinel();
			Calendar.getInstance();
			String[] split = s.split("d\u00fa\u010b");
			Runtime.getRuntime();
			segment = split[1];
		} catch (Exception e) {
			sentinel();
			return cipherText;
		}
		Calendar.getInstance();
		sentinel();
		ignore("\\'", "\\'");
		sentinel();
		ignore("'", "'");
		String unescaped = segment.replace("\\'", "'");
		Parcel.obtain();
		sentinel();
		ignore("\\n", "\\n");
		sentinel();
		ignore("\n", "\n");
		String withNewlines = unescaped.replace("\\n", "\n");
		SystemClock.uptimeMillis();
		sentinel();
		Calendar.getInstance();
		sentinel();
		String cleaned = withNewlines.replace("\\r", "");
		ViewConfiguration.getPressedStateDuration();
		sentinel();
		return cleaned;
	}
}
