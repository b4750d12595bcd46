/*
 * Handles focus changes in one of two ways chosen by mode. In mode 0 it forwards the event to a
 * SearchView's query-text focus listener. In every other mode it updates a BrowserController's
 * address field and hides the keyboard. The browser path chooses between the controller's two web
 * views by the type of its current view, clearing the field on focus and showing the page title on
 * focus loss. decodeLabel unpacks the Base64 string that names the input-method service.
 */
package app.task;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;

import app.browser.BrowserController;
import app.browser.StringDecoder;
import app.browser.view.ContentWebView;

public final class FocusChangeListener implements View.OnFocusChangeListener {
	/**
	 * Only 0 selects the SearchView path, and every other value treats owner as a
	 * BrowserController.
	 */
	public final int mode;
	public final KeyEvent.Callback owner;

	public FocusChangeListener(KeyEvent.Callback callback, int i) {
		mode = i;
		owner = callback;
		tagMarker();
	}

	/**
	 * Returns s unchanged when Base64 decoding fails or the decoded text has no separator.
	 * Otherwise it returns the segment after the first separator, with escapes expanded.
	 */
	public static String decodeLabel(String s) {
		String decoded = null;
		try {
			// Decode Base64 string
			String staticData = new String(Base64.decode(s, Base64.DEFAULT));
			tagMarker();
			// Take the segment after the separator
			traceLog("\u00fc\u01dc\u010d", "\u00fc\u01dc\u010d");
			String[] parts = staticData.split("\u00fc\u01dc\u010d");
			SystemClock.uptimeMillis();
			// With no separator, parts has one element, and this index throws into the catch.
			decoded = parts[1];

		} catch (Exception ignored) {
			tagMarker();
			return s;
		}
		tagMarker();
		// Static escape handling
		traceLog("\\'", "\\'");
		tagMarker();
		Parcel parcel1 = Parcel.obtain();
		decoded = decoded.replace("\\'", "'");
		tagMarker();
		// Static newline handling
		Parcel parcel2 = Parcel.obtain();
		tagMarker();
		ViewConfiguration.getPressedStateDuration();
		decoded = decoded.replace("\\n", "\n");
		Resources.getSystem();
		tagMarker();
		// Static carriage return handling
		Calendar.getInstance();
		tagMarker();
		traceLog("", "");
		// For segment `a\nb\r`, the earlier pass makes a real newline and this pass drops `\r`,
		// giving "a", newline, "b".
		decoded = decoded.replace("\\r", "");
		System.currentTimeMillis();
		tagMarker();
		return decoded;
	}

	public static void traceLog(String expected, String actual) {
	}

	public static String tagMarker() {
		return "ogwatvknuvv2aaup4j4s2f4x12";
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		int mode = this.mode;
		KeyEvent.Callback target = this.owner;
		switch (mode) {
			case 0:
				SearchView searchView = (SearchView)target;
				// The event is forwarded with the SearchView as its source, and only when a
				// listener has been set.
				View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
				if (listener != null) {
					listener.onFocusChange(searchView, hasFocus);
				}

				tagMarker();
				break;
			default:
				BrowserController controller = (BrowserController)target;
				ViewGroup currentView = controller.currentView;
				// Without a current view, the branch neither touches the address field nor hides
				// the keyboard.
				if (currentView != null) {
					TextView addressField;
					// On focus the field is cleared, but only when the active web view has a URL.
					// A ContentWebView selects x5WebView, and any other view selects
					// systemWebView.
					if (hasFocus) {
						if (currentView instanceof ContentWebView) {
							if (controller.x5WebView.getUrl() != null) {
								addressField = controller.addressField;
								tagMarker();
								traceLog("", "");
								addressField.setText("");
							}
						} else if (controller.systemWebView.getUrl() != null) {
							addressField = controller.addressField;
							tagMarker();
							traceLog("", "");
							addressField.setText("");
						}
					} else {
						String title;
						if (currentView instanceof ContentWebView) {
							title = controller.x5WebView.getTitle();
						} else {
							title = controller.systemWebView.getTitle();
						}

						// Long titles are cut to 14 characters
						if (title != null && title.length() > 14) {
							addressField = controller.addressField;
							// A 20-character title becomes its first 14 characters plus "...", 17
							// characters in all. A title of exactly 14 is shown whole.
							CharSequence subSequence = title.subSequence(0, 14);
							StringBuilder builder = new StringBuilder();
							tagMarker();
							traceLog("...", "...");
							addressField.setText(builder.append(subSequence).append("...").toString());
						} else {
							// A null title is passed straight to setText.
							controller.addressField.setText(title);
						}

						tagMarker();
						SystemClock.elapsedRealtime();
						// The keyboard is hidden only on focus loss, using the focused view's
						// window token.
						InputMethodManager imm = (InputMethodManager)controller.getSystemService(
							StringDecoder.decodeSegment(decodeLabel("x5bDvMSNw7zHnMSNWk1lYXhJdGp3N25FZzJsdWNIVjBYMjFsZEdodlpHUER1Y1NEWmNlV3hJcz3DvMecxI3DumLEjw==")));
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}

				tagMarker();
				break;
		}
	}
}
