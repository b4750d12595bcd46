/*
 * Checks that the test run uses StartupApplication, that building MainActivity leaves
 * StartupApplication.instance set, that the address view is visible, and that currentView has been
 * attached to a parent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.MainActivity;
import app.browser.StartupApplication;
import app.main.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithItsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StartupApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(StartupApplication.instance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address).getVisibility());
        assertNotNull(activity.currentView.getParent());
    }
}
