package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.web.FileChooserClient;

import com.tencent.smtt.sdk.ValueCallback;

import app.main.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.view.ContentWebView;

public class FileChooserActivity extends Activity {

    /**
     * A field that is still non-null means a picker result is still awaited; onActivityResult
     * completes the callback and sets the field back to null.
     */
    public ValueCallback uriCallback;
    public ValueCallback urisCallback;
    public ContentWebView webView;

    public FileChooserActivity() {
        token();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK and RESULT_CANCELED are handled, so any other result code leaves both
        // callbacks pending.
        if (resultCode == RESULT_OK) {
            // Request code 0 matches the code openFileChooser passes to startActivityForResult; OK
            // results for other request codes are ignored.
            if (requestCode == 0) {
                if (this.uriCallback != null) {
                    // Inside this branch resultCode is already RESULT_OK, so uri is null only when
                    // no intent came back.
                    Uri uri = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                    this.uriCallback.onReceiveValue(uri);
                    this.uriCallback = null;
                }
                // Both callbacks may be set at once, and in that case each receives the same Uri.
                if (urisCallback != null) {
                    Uri uri = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                    // The array always has one element, so a missing intent yields [null] rather
                    // than a null array.
                    urisCallback.onReceiveValue(new Uri[]{uri});
                    urisCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            ValueCallback valueCallback = this.uriCallback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
                this.uriCallback = null;
            }
            if (urisCallback != null) {
                urisCallback.onReceiveValue(null);
                urisCallback = null;
            }
        }
        token();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        this.webView = findViewById(R.id.web_view);
        this.webView.setWebChromeClient(new FileChooserClient(this));
        token();
        // The address is decoded in two stages, each removing its own marker. A stage that fails
        // returns its input unchanged, so a malformed string reaches loadUrl instead of throwing.
        this.webView.loadUrl(StringDecoder.decodeSegment(decodeEntry("YmbEk8O8ZsSNeGF2RHVjU0xZOE81eElObWFXeGxPaTh2TDJGdVpISnZhV1JmWVhOelpYUXZkMlZpY0dGblpTOW1hV3hsUTJodmIzTmxjaTVvZEcxc1k4TzV4SVBIbE1lVXhJcz3DvGbEjWRixJU=")));
        token();
    }

    @Override
    public final void onDestroy() {
        // The web view is destroyed before super.onDestroy; the null check covers an onCreate that
        // never assigned it.
        ContentWebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        token();
    }

    /**
     * The method is static and takes the activity as a parameter, so the picker result returns to
     * that instance's onActivityResult.
     */
    public static void openFileChooser(FileChooserActivity filechooseractivity) {
        token();
        Resources.getSystem();
        String action = StringDecoder.decodeSegment(decodeEntry("YmbEjcO8ZsSNWWNPNnhJVmp3N25FZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WR1BEdWNTRDdwK0l4YXZFaFE9PcO8ZsSN7p+Ix5bEjw=="));
        Intent intent = new Intent(action);
        token();
        consume("YmHEj8O8ZsSNWk82ZmlNU0hZOE81eElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SV1BEdWNTRHhhdkhtc1NIw7xmxI1jw7rEkQ==", "YmHEj8O8ZsSNWk82ZmlNU0hZOE81eElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SV1BEdWNTRHhhdkhtc1NIw7xmxI1jw7rEkQ==");
        String category = StringDecoder.decodeSegment(decodeEntry("YmHEj8O8ZsSNWk82ZmlNU0hZOE81eElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SV1BEdWNTRHhhdkhtc1NIw7xmxI1jw7rEkQ=="));
        intent.addCategory(category);
        token();
        consume("*/*", "*/*");
        intent.setType("*/*");
        token();
        String encodedTitle = "Y8WrxJHDvGbEjXg1ckZxOFNKWThPNXhJTjBaWE4wWThPNXhJTmlZY1NKw7xmxI1iw7zEkw==";
        consume(encodedTitle, encodedTitle);
        // The request code 0 here must stay equal to the value checked in onActivityResult.
        filechooseractivity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decodeSegment(decodeEntry("Y8WrxJHDvGbEjXg1ckZxOFNKWThPNXhJTjBaWE4wWThPNXhJTmlZY1NKw7xmxI1iw7zEkw=="))), 0);
        token();
    }

    // Base64-decodes the input and keeps the part after the marker; returns the input unchanged on failure.
    public static String decodeEntry(String input) {
        String decoded;
        try {
            ViewConfiguration.getPressedStateDuration();
            // Base64.DEFAULT tolerates line breaks; invalid Base64 throws
            // IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            String decodedString = new String(bytes);
            token();
            // parts[1] is the text between the first and second marker. For "XüfčabcüfčY" the
            // parts are [X, abc, Y], giving "abc". With no marker there is a single part, and
            // indexing it throws, so the input is returned.
            String[] parts = decodedString.split("üfč");
            ViewConfiguration.getLongPressTimeout();
            decoded = parts[1];
        } catch (Exception e) {
            token();
            decoded = input;
            return decoded;
        }
        token();
        token();
        Collections.emptyList();

        // The unescaping runs only on successfully decoded text: \' becomes ', a literal \n
        // becomes a newline, and a literal \r is deleted.
        String result2 = decoded;
        result2 = result2.replace("\\'", "'");
        Looper.getMainLooper();
        token();
        consume("\\n", "\\n");
        token();
        consume("\n", "\n");
        result2 = result2.replace("\\n", "\n");
        TimeUnit.values();
        token();
        ViewConfiguration.getPressedStateDuration();
        token();
        consume("", "");
        result2 = result2.replace("\\r", "");
        Collections.emptySet();
        token();
        return result2;
    }

    public static String token() {
        return "x69nf7rxpl7007qe47lxladlatxo4s03pt8b2gmuo24ynd";
    }

    // Intentionally does nothing.
    public static void consume(String str, String str2) {}

}
