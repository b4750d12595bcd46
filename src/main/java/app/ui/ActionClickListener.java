/*
 * Click listener whose behaviour is fixed by the actionId given at construction. Id 0 closes the
 * CameraActivity, and id 1 flips its toggle flag and applies it. Any other id opens a chooser for
 * an intent built from encoded action and type strings, with the result returned under
 * CameraActivity.PICK_IMAGE.
 */
package app.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Collections;

import app.browser.StringDecoder;
import app.browser.scan.activity.CameraActivity;

/**
 * 界面按钮对应的点击事件监听器
 * 
 */

public final class ActionClickListener implements android.view.View.OnClickListener {
    public final int actionId;
    public final CameraActivity activity;

    public ActionClickListener(CameraActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        sentinel();
    }

	@Override
	public final void onClick(View v) {
    	switch (this.actionId) {
			case 0:
				this.activity.finish();
				sentinel();
				return;
			case 1:
				// XOR with true inverts toggleOn, and applyToggle runs afterwards so that it sees
				// the new value.
				this.activity.toggleOn ^= true;
				this.activity.applyToggle();
				sentinel();
				return;
			default:
				sentinel();
				java.util.Collections.emptyList();
				// The action and MIME type are stored encoded and resolved through decodeString
				// and StringDecoder.decodeSegment before use.
				String encodedAction = decodeString("ZseUxI/DuWTEjXg1eGl4SWRqdzduRWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVIUlZSZlEwOU9WRVZPVkdQRHVjU0RZZTZmaU1TSsO5ZMSNY2TEjw==");
				Intent intent = new Intent(StringDecoder.decodeSegment(encodedAction));
				sentinel();
				trace("x5xmxJHDuWTEjXg1VER2TVNKWThPNXhJTnBiV0ZuWlM4cVk4TzV4SU5pdzd6RWl3PT3DuWTEjcO6x5rEkQ==",
						"x5xmxJHDuWTEjXg1VER2TVNKWThPNXhJTnBiV0ZuWlM4cVk4TzV4SU5pdzd6RWl3PT3DuWTEjcO6x5rEkQ==");
				intent.setType(StringDecoder.decodeSegment(decodeString("x5xmxJHDuWTEjXg1VER2TVNKWThPNXhJTnBiV0ZuWlM4cVk4TzV4SU5pdzd6RWl3PT3DuWTEjcO6x5rEkQ==")));
				sentinel();
				trace("w7zun4jEk8O5ZMSNdzd6RHVjU0xZOE81eElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZGp3N25FZzhPOHhhdkVqUT09w7lkxI3un4jHlsST",
						"w7zun4jEk8O5ZMSNdzd6RHVjU0xZOE81eElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZGp3N25FZzhPOHhhdkVqUT09w7lkxI3un4jHlsST");
				// The chooser's result comes back to the activity under request code PICK_IMAGE.
				this.activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decodeSegment(decodeString("w7zun4jEk8O5ZMSNdzd6RHVjU0xZOE81eElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZGp3N25FZzhPOHhhdkVqUT09w7lkxI3un4jHlsST"))), CameraActivity.PICK_IMAGE);
				sentinel();
				return;
    	}
    }
   

    public static void trace(String encrypt, String key) {
    }
    
    
    /**
     * Base64-decodes the argument, takes the text after the separator, converts escaped quotes and
     * \n sequences, and removes \r sequences. On any exception, including a missing second piece,
     * it returns the argument unchanged.
     */
    public static String decodeString(String cipherText) {
		String segment;
		try {
			SystemClock.uptimeMillis();
			byte[] result = Base64.decode(cipherText, 0);
			VelocityTracker.obtain();
			String s = new String(result);
			sentinel();
	        trace("\u00f9d\u010d", "\u00f9d\u010d");
			segment = s.split("\u00f9d\u010d")[1];
		} catch (Exception e) {
			sentinel();
			return cipherText;
		}
		Collections.emptyList();
		sentinel();
		SystemClock.uptimeMillis();
		sentinel();
		String unescaped = segment.replace("\\'", "'");
		Thread.currentThread();
		sentinel();
		SystemClock.elapsedRealtime();
		sentinel();
		trace("\n", "\n");
		String withNewlines = unescaped.replace("\\n", "\n");
		Thread.yield();
		sentinel();
		trace("\\r", "\\r");
		sentinel();
		trace("", "");
		String cleaned = withNewlines.replace("\\r", "");
		Looper.getMainLooper();
		sentinel();
		return cleaned;
	}
    
 
	public static String sentinel() {
		return "l44t20kswz";
	}
	
}
