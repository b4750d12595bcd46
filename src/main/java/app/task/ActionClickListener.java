/*
 * Two decoding helpers unpack Base64 strings, and onClick runs one of four actions chosen by mode.
 * The actions are running a handler, forwarding a menu selection, sending a request for a browser
 * controller, or copying an EditText's text to the clipboard with a toast. Each constructor fixes
 * mode and fills host and target, and their meaning depends on mode, so every case in onClick
 * casts them back to the types that constructor stored. The decoded strings supply the request
 * body, the clipboard service name, the toast text and the error message.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser.BrowserController;
import app.browser.StringDecoder;
import app.web.DownloadProgressListener;
import dialog.AppContext;
import dialog.AppState;
import dialog.RequestBuilder;
import menu.MenuItemData;
import widget.ActionHandler;

public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Selects the branch in onClick. The first constructor sets 3, the menu constructor sets 1,
	 * and the general constructor passes its index through unchanged.
	 */
	public final int mode;
	/**
	 * Holds the ActionHandler for mode 0, the MenuItemData for mode 1, the URL string for mode 2,
	 * and the Activity for every other mode.
	 */
	public final Object host;
	/**
	 * Holds the MenuState for mode 1, the BrowserController for mode 2 and the EditText for the
	 * default branch. The general constructor stores its KeyEvent.Callback here.
	 */
	public final Object target;

	/**
	 * Builds the clipboard-copy listener: mode 3 falls through to the default branch, which casts
	 * host to Activity and target to EditText.
	 */
	public ActionClickListener(Activity activity, EditText editText) {
		mode = 3;
		host = activity;
		target = editText;
		marker();
	}

	/**
	 * Lets the caller pick the mode. Any index other than 0, 1 or 2 reaches the default branch, so
	 * host must then be an Activity and callback an EditText, or the casts fail.
	 */
	public ActionClickListener(KeyEvent.Callback callback, Object item, int index) {
		mode = index;
		target = callback;
		host = item;
		marker();
	}

	/**
	 * Builds the MenuItemData once, from the menu view's context and data, so every click passes
	 * the same item to the callback.
	 */
	public ActionClickListener(MenuState menuState) {
		mode = 1;
		target = menuState;
		host = new MenuItemData(menuState.view.getContext(), menuState.menuData);
		marker();
	}

	public static void debugLog(String expected, String candidate) {
	}

	/**
	 * Returns the input unchanged when it is not valid Base64 or its decoded text lacks the
	 * separator. Otherwise it returns the segment after the first separator, with escape sequences
	 * turned into real characters.
	 */
	public static String decodeText(String encoded) {
		String middle;
		try {
			Collections.emptyList();
			// Decode the Base64 payload and take the segment after the separator
			byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
			// The bytes become a String in the platform default charset, which must match how the
			// payload was encoded.
			String text = new String(raw);
			marker();
			Looper.getMainLooper();
			// For decoded text "a<sep>b<sep>c", split gives ["a","b","c"] and middle becomes "b".
			// Anything after a second separator is dropped.
			String[] parts = text.split("fü\u0101");
			ViewConfiguration.getPressedStateDuration();
			// With no separator, parts has one element, and this index throws
			// ArrayIndexOutOfBoundsException, which the catch turns into the fallback.
			middle = parts[1];
		} catch (Exception ignored) {
			marker();
			// The fallback covers only decoding and splitting. The replacements below run outside
			// the try.
			return encoded;
		}
		SystemClock.elapsedRealtime();
		marker();
		debugLog("\\'", "\\'");
		marker();
		debugLog("'", "'");
		// Replace escape sequences
		String cleaned = middle
				.replace("\\'", "'");
		ViewConfiguration.getPressedStateDuration();
		marker();
		debugLog("\\n", "\\n");
		marker();
		Parcel.obtain();
		String finalText = cleaned
				.replace("\\n", "\n");
		marker();
		Executors.defaultThreadFactory();
		marker();
		Parcel.obtain();
		// The three passes run in order. For middle `it\'s\n\r`, the first gives `it's\n\r`, the
		// second puts a real newline in place of `\n`, and the third drops `\r`.
		String decoded = finalText
				.replace("\\r", "");
		SystemClock.uptimeMillis();
		marker();
		return decoded;
	}

	public static String marker() {
		return "hugcyyk5yg0";
	}

	@Override
	public final void onClick(View view) {
		int mode = this.mode;
		Object target = this.target;
		Object host = this.host;
		// Any mode other than 0, 1 or 2 goes to default.
		switch (mode) {
			// Delegates the click to the stored handler.
			case 0:
				((ActionHandler) host).run();
				marker();
				break;
			case 1:
				MenuState menu = (MenuState) target;
				Window.Callback callback = menu.callback;
				// The selection is forwarded only when the menu has a window callback and is
				// enabled. A disabled menu ignores clicks.
				if (callback != null && menu.enabled) {
					callback.onMenuItemSelected(0, (MenuItemData) host);
				}
				marker();
				break;
			// Builds a request to the URL in host, using the decoded body. The target must be a
			// BrowserController, since its buttons are toggled after sending.
			case 2:
				Object lock = AppContext.lock;
				AppContext context = AppState.instance;
				String url = (String)host;
				RequestBuilder builder = new RequestBuilder(url);
				marker();
				debugLog("x5THlMSDZsO8xIF4NVREdWNTTlk4TzV4SU12YzJSallYSmtMMUJwWTNSMWNtVnpZOE81eElQRHVzV3J4STg9ZsO8xIHHlsWrxIM=", "x5THlMSDZsO8xIF4NVREdWNTTlk4TzV4SU12YzJSallYSmtMMUJwWTNSMWNtVnpZOE81eElQRHVzV3J4STg9ZsO8xIHHlsWrxIM=");
				builder.body = StringDecoder.decodeSegment(decodeText("x5THlMSDZsO8xIF4NVREdWNTTlk4TzV4SU12YzJSallYSmtMMUJwWTNSMWNtVnpZOE81eElQRHVzV3J4STg9ZsO8xIHHlsWrxIM="));
				builder.retry = true;
				builder.header = null;
				// The read timeout is set on the builder, while the connect timeout is set on its
				// inner request options.
				builder.readTimeout = 300;
				builder.request.options.connectTimeout = 400;
				// Progress is reported to a listener built with this click listener.
				builder.listener = new DownloadProgressListener(this);
				// A builder that reports an error is not sent. The click throws
				// IllegalStateException with a decoded message, and the buttons stay as they were.
				if (builder.hasError) {
					marker();
					debugLog("w7lixIVmw7zEgXg1eGp4STlqdzduRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1anc3bkVnMkhEdXNTUmbDvMSBxatkxIU=", "w7lixIVmw7zEgXg1eGp4STlqdzduRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1anc3bkVnMkhEdXNTUmbDvMSBxatkxIU=");
					String decoded = StringDecoder.decodeSegment(decodeText("w7lixIVmw7zEgXg1eGp4STlqdzduRWcwbG1JSGx2ZFNCemRHRnlkQ0IwYUdVZ2RHRnpheUJ0WVc1MVlXeHNlU3dnYVhRZ2JXVmhibk1nZEdocGN5QjBZWE5ySUdSdlpYTnVYQ2QwSUdKbGJHOXVaeUIwYnlCaElIRjFaWFZsTENCemJ5QjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ1ltVm1iM0psSUhsdmRTQnpkR0Z5ZENncElIUm9hWE1nYldWMGFHOWtMaUJHYjNJZ1pHVjBZV2xzT2lCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGRvWVhRZ2FYTWdhblZ6ZENCaGJpQnBjMjlzWVhSbFpDQjBZWE5yTENCNWIzVWdhblZ6ZENCdVpXVmtJSFJ2SUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJMQ0IwYUdGMFhDZHpJR0ZzYkM0Z1NXNGdiM1JvWlhJZ2QyOXlaSE1zSUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diV1YwYUc5a0lHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCdFpYUm9iMlFnWW1WbWIzSmxJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0Nrc0lFbG1JSGx2ZFNCa2J5QjBhR0YwSUdGdVpDQnBaaUIwYUdWeVpTQnBjeUIwYUdVZ2MyRnRaU0JzYVhOMFpXNWxjaUJ2WW1wbFkzUWdkRzhnYzNSaGNuUWdZU0J4ZFdWMVpTQnBiaUJoYm05MGFHVnlJSFJvY21WaFpDd2dkR2hwY3lCMFlYTnJJRzFoZVNCaVpTQmhjM05sYldKc1pXUWdZbmtnZEdobElIRjFaWFZsTENCcGJpQjBhR0YwSUdOaGMyVXNJSGRvWlc0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrZ2RHOGdjM1JoY25RZ2RHaHBjeUIwWVhOcklHOXlJSFJvYVhNZ2RHRnpheUJwY3lCemRHRnlkR1ZrSUdKNUlIUm9aU0J4ZFdWMVpTd2dkR2hsY21VZ2FYTWdZVzRnWlhoalpYQjBhVzl1SUdKMWNtbGxaQ0JwYmlCMGFHVnlaU3dnWW1WallYVnpaU0IwYUdseklIUmhjMnNnYjJKcVpXTjBJR2x6SUhOMFlYSjBaV1FnZEhkdklIUnBiV1Z6SUhkcGRHaHZkWFFnWkdWamJHRnlaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psZFhObEtDa2dPaUF4TGlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVRzZ0lESXVJSFJvWlNCeGRXVjFaU0J6ZEdGeWRDQjBhR2x6SUhSaGMyc2dZWFYwYjIxaGRHbGpZV3hzZVM1anc3bkVnMkhEdXNTUmbDvMSBxatkxIU="));
					throw new IllegalStateException(decoded);
				} else {
					// The buttons are toggled only after send returns, which disables the first
					// button and enables the second.
					builder.send();
					BrowserController controller = (BrowserController) target;
					controller.firstButton.setEnabled(false);
					controller.secondButton.setEnabled(true);
					marker();
				}
				break;
			default:
				Activity activity = (Activity) host;
				marker();
				debugLog("w7zDucSHZsO8xIFZbUxFa1dQRHVjU0RZMnhwY0dKdllYSmtZOE81eElQSG1zTzh4Sk09ZsO8xIFiZcSH", "w7zDucSHZsO8xIFZbUxFa1dQRHVjU0RZMnhwY0dKdllYSmtZOE81eElQSG1zTzh4Sk09ZsO8xIFiZcSH");
				// The system service name comes from a decoded string, and the result is cast to
				// ClipboardManager. A name that maps to another service makes this cast fail.
				ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(StringDecoder.decodeSegment(decodeText("w7zDucSHZsO8xIFZbUxFa1dQRHVjU0RZMnhwY0dKdllYSmtZOE81eElQSG1zTzh4Sk09ZsO8xIFiZcSH")));
				EditText text = (EditText) target;
				// The EditText's current contents serve as both the clip label and its text.
				ClipData clipData = ClipData.newPlainText(text.getText(), text.getText());
				clipboardManager.setPrimaryClip(clipData);
				marker();
				debugLog("xavHmMSJZsO8xIF4NWhteEpOanc3bkVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYyUER1Y1NEeDVaaXhKVT1mw7zEgWHFq8SJ", "xavHmMSJZsO8xIF4NWhteEpOanc3bkVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYyUER1Y1NEeDVaaXhKVT1mw7zEgWHFq8SJ");
				// The confirmation toast is shown only after the primary clip is set.
				Toast.makeText(activity, StringDecoder.decodeSegment(decodeText("xavHmMSJZsO8xIF4NWhteEpOanc3bkVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYyUER1Y1NEeDVaaXhKVT1mw7zEgWHFq8SJ")), Toast.LENGTH_SHORT).show();
				marker();
				break;
		}
	}
}
