/*
 * Shows a bundled page in a ContentWebView with a translucent window and overscroll always
 * enabled. It also gives the page's JavaScript access to an ExtensionBridge under a decoded
 * interface name. Encoded strings pass through decodeText and then StringDecoder.decodeSegment,
 * each stripping its own marker and unescaping.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import app.web.ExtensionBridge;

import app.main.R;

import java.util.Calendar;
import java.util.Collections;

import app.browser.view.ContentWebView;

public class WebViewActivity extends Activity {

    public ContentWebView webView;

    public WebViewActivity() {
        token();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Exceptions during the configuration change are printed and swallowed, so the activity
        // keeps running.
        try {
            super.onConfigurationChanged(configuration);
            if (getResources().getConfiguration().orientation != 2) {
                int orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        token();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        this.webView = findViewById(R.id.web_view);
        token();
        consume("x5zHlMSN7p+Ix5rEjVpPNmZpTVNKWThPNXhJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0YkdQRHVjU0R3N251bjRqRWlRPT3un4jHmsSNx5xixI8=",
                "x5zHlMSN7p+Ix5rEjVpPNmZpTVNKWThPNXhJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0YkdQRHVjU0R3N251bjRqRWlRPT3un4jHmsSNx5xixI8=");
        // The address is decoded in two stages; if either stage fails, its input passes through
        // unchanged.
        this.webView.loadUrl(StringDecoder.decodeSegment(decodeText("x5zHlMSN7p+Ix5rEjVpPNmZpTVNKWThPNXhJTm1hV3hsT2k4dkwyRnVaSEp2YVdSZllYTnpaWFF2ZDJWaWNHRm5aUzltZFd4c2MyTnlaV1Z1Vm1sa1pXOHVhSFJ0YkdQRHVjU0R3N251bjRqRWlRPT3un4jHmsSNx5xixI8=")));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        ContentWebView contentWebView = this.webView;
        // The bridge is built with this activity, and the page can reach it once it is registered
        // below.
        ExtensionBridge extensionBridge = new ExtensionBridge(this);

        token();
        Thread.yield();
        // The decoded name is the global under which page scripts call the bridge.
        contentWebView.addJavascriptInterface(extensionBridge, StringDecoder.decodeSegment(decodeText("x5rFq8SP7p+Ix5rEjVpHWEVpMlBEdWNTRFFXNWtjbTlwWkdQRHVjU0R3N25Edk1TTO6fiMeaxI3Fq2bEkQ==")));
        token();
    }

    // Base64-decodes the input and keeps the part after the marker; returns the input unchanged on failure.
    public static String decodeText(String input) {
        String decoded;
        try {
            Collections.emptySet();
            // Invalid Base64 throws and the catch block returns the input unchanged.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Calendar.getInstance();
            String decodedString = new String(bytes);
            token();
            System.currentTimeMillis();
            String[] parts = decodedString.split("\uE7C8ǚč");
            decoded = parts[1];
        } catch (Exception e) {
            token();
            decoded = input;
            return decoded;
        }
        Runtime.getRuntime();
        token();
        consume("\\'", "\\'");
        token();
        Parcel.obtain();

        // \' becomes an apostrophe, a literal \n becomes a newline and a literal \r is deleted;
        // the catch path skips these steps.
        String result2 = decoded;
        result2 = result2.replace("\\'", "'");
        System.nanoTime();
        token();
        consume("\\n", "\\n");
        token();
        consume("\n", "\n");
        result2 = result2.replace("\\n", "\n");
        token();
        consume("\\r", "\\r");
        token();
        consume("", "");
        result2 = result2.replace("\\r", "");
        System.nanoTime();
        token();
        return result2;
    }

    // Intentionally does nothing.
    public static void consume(String str, String str2) {}

    public static String token() {
        return "qyh0ltve89c2uq712p4p89vd7em375uj5y2pfipn5s";
    }

}
