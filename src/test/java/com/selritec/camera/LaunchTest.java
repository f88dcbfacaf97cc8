/*
 * Starts the app as a device does, with the startup provider created before MainActivity. It then
 * checks that the app-open ad shows over the activity, without the test running the looper itself.
 */
package com.selritec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContextWrapper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: README's launch command runs this. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchesMainActivityAndShowsAppOpenAdOverIt() {
        // The host's part: Android would create the manifest's startup provider.
        Robolectric.setupContentProvider(InitializationProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Shows that the application created is MyApplication itself.
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertFalse(activity.isFinishing());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // The dialog's context wraps this activity, so the ad is shown in MainActivity's window.
        assertEquals(activity, ((ContextWrapper) ad.getContext()).getBaseContext());
    }
}
