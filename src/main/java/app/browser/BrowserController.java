/*
 * Holds the browser activity's views, web views and pending file callbacks so that web clients and
 * listeners can reach them. A page asks for files through one of the callbacks, showMenuDialog
 * opens a chooser, and onActivityResult answers the waiting callback and clears it. Storage
 * permission and full-screen switching are also kept here for those clients to call.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.view.ContentWebView;
import app.browser.widget.BrowserWebView;
import app.compat.PermissionHelper;

// The browser screen's parts that the web clients and listeners reach.
public abstract class BrowserController extends Activity {
    /**
     * Request code that marks the file chooser's result in onActivityResult.
     */
    public static final int PICK_FILE = 1;

    public Button firstButton;
    public Button secondButton;
    public ViewGroup currentView;
    public ContentWebView x5WebView;
    public BrowserWebView systemWebView;
    public EditText addressField;
    public PopupWindow popupMenu;
    // The page's pending file choice: one Uri (X5), several (X5), several (system engine).
    public ValueCallback fileCallback;
    public ValueCallback fileCallbackLegacy;
    public android.webkit.ValueCallback fileCallbackAndroid;

    public void updateTitle(String title) {
        addressField.setText(title);
    }

    public void updateSystemUi(boolean fullScreen) {
        // Fullscreen hides the status bar through both the window flag and the decor's visibility
        // flags; IMMERSIVE_STICKY lets swiped-in bars fade away again.
        View decor = getWindow().getDecorView();
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // SYSTEM_UI_FLAG_VISIBLE clears the hide and immersive flags set above.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // Lets the user pick a file for the page; onActivityResult answers the pending callback.
    public void showMenuDialog() {
        // CATEGORY_OPENABLE limits the chooser to content that the content resolver can open as a
        // stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), PICK_FILE);
    }

    // True when files may be saved now; otherwise asks for the permission. Systems from API 33 on give apps
    // no such permission to ask for.
    public boolean requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // An SDK of 33 or higher returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionHelper.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous and returns false at once, so a caller that was told false
        // must try again later.
        PermissionHelper.requestPermissions(this, new String[] {permission});
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE) {
            return;
        }
        // A cancel, a failure or missing data all give null, which the web view takes as "no file
        // chosen".
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[] {uri};
        // Each callback is answered and then dropped, so a later pick cannot reach an earlier
        // request; answering with null frees the page to open the chooser again.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
        if (fileCallbackLegacy != null) {
            fileCallbackLegacy.onReceiveValue(uris);
            fileCallbackLegacy = null;
        }
        if (fileCallbackAndroid != null) {
            fileCallbackAndroid.onReceiveValue(uris);
            fileCallbackAndroid = null;
        }
    }
}
