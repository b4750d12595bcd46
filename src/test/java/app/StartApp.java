/*
 * Drives the app's main screen once under Robolectric's native graphics. It can first fake an
 * installed X5 core, then build MainActivity and walk its decor view to print every visible view.
 * Finally it renders that same view into a bitmap saved as PNG. The fake core must be made before
 * the activity is built, because the engine checks for it at initialisation.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.browser.MainActivity;
import app.util.X5InitCallback;

// The start route (not part of the test run): starts the app in its host, prints what the main screen shows and
// writes a screenshot to target/screenshot.png. The app's own log (System.err, logcat on a device) goes to
// target/app.log. With -Dx5core the device has an X5 core installed, so the X5 engine reports it loaded.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void logToFile() throws Exception {
        // Auto-flush is on so that each log line reaches the file even if the run stops early. The
        // target folder must already exist, or FileOutputStream throws.
        System.setErr(new PrintStream(new FileOutputStream("target/app.log"), true));
    }

    @Test
    public void start() throws Exception {
        if (System.getProperty("x5core") != null) {
            // The file is empty. The QbSdk stub treats any entry in the tbs folder as a loaded
            // core, so its name does not matter there.
            new File(RuntimeEnvironment.getApplication().getDir("tbs", 0), "core").createNewFile();
            QbSdk.initX5Environment(RuntimeEnvironment.getApplication(), new X5InitCallback());
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Relies on setup() having laid out the decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Shows ids by their resource entry name and gives nothing for views without an id.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
