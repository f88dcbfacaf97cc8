/*
 * Checks when the app-open ad loads, shows and is reused, by driving the manager that
 * MyApplication built. Ad loads arrive as main-looper tasks, so calling idle() or not decides
 * whether a load has finished. The newest AlertDialog stands for the newest shown ad.
 * loadUnshownAd backdates a kept ad, which pins the four-hour freshness limit from both sides, and
 * the adapter test pins which process lifecycle calls reach onStart.
 */
package com.selritec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules behind each foreground. No startup provider runs here, so each foreground event is a
 * call to onStart, the process-wide ON_START, on the manager that MyApplication built.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * One hour in milliseconds, the unit loadTime is compared in.
     */
    private static final long HOUR = 3600000;

    /**
     * Null when the removeAds preference was already set before the application's onCreate ran.
     */
    private static AppOpenManager manager() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestAd() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void startActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Loads an ad while no activity runs, so it is kept unshown, and dates its load. */
    private static void loadUnshownAd(long age) {
        manager().loadAd();
        idle();
        // No dialog appears because no activity has started, so the loaded ad is kept for a later
        // foreground.
        assertNull(latestAd());
        // Backdates the load by age milliseconds through reflection, so renaming the loadTime
        // field makes this step fail.
        ReflectionHelpers.setField(manager(), "loadTime", System.currentTimeMillis() - age);
    }

    /** A foreground over MainActivity with no ad kept: the ad loads, then shows. */
    private static AlertDialog showAdOverActivity() {
        startActivity();
        manager().onStart();
        idle();
        return latestAd();
    }

    /** The next foreground shows nothing at once: a new ad loads and then shows. */
    private static void assertForegroundLoadsANewAd(AlertDialog before) {
        manager().onStart();
        // The load is only posted to the main looper, so onStart itself shows nothing new yet.
        assertSame(before, latestAd());
        idle();
        assertNotSame(before, latestAd());
        assertTrue(latestAd().isShowing());
    }

    @Test
    public void closingTheAdLetsTheNextForegroundLoadAFreshOne() {
        AlertDialog first = showAdOverActivity();
        // Close dismisses the dialog, whose dismiss listener reports
        // onAdDismissedFullScreenContent to the manager.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertForegroundLoadsANewAd(first);
    }

    @Test
    public void foregroundWhileTheAdShowsAddsNoSecondAd() {
        AlertDialog first = showAdOverActivity();
        manager().onStart();
        idle();
        // Still the first dialog: a foreground while an ad shows neither reloads nor shows a
        // second ad.
        assertSame(first, latestAd());
    }

    @Test
    public void keptAdUnderFourHoursOldShowsAtOnce() {
        // HOUR * 7 / 2 is 12,600,000 ms, three and a half hours, which is inside the limit.
        loadUnshownAd(HOUR * 7 / 2);
        startActivity();
        manager().onStart();
        // No idle here: a fresh kept ad shows during onStart itself, with no load task.
        assertTrue(latestAd().isShowing());
    }

    @Test
    public void keptAdFourHoursOldIsLoadedAfresh() {
        // Exactly 4 * HOUR, 14,400,000 ms, already counts as stale, so a kept ad must be under
        // four hours old.
        loadUnshownAd(4 * HOUR);
        startActivity();
        assertForegroundLoadsANewAd(null);
    }

    @Test
    public void adapterPassesOnlyApprovedOnStart() {
        final int[] calls = {0};
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(
                new AppOpenManager((MyApplication) RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onStart() {
                        calls[0]++;
                    }
                });
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // Counts after each call: ON_STOP and an ON_START with onAny true add nothing, a plain
        // ON_START makes 1, and one logger approves only its first ON_START, so two more calls
        // make 2, not 3.
        adapter.callMethods(owner, Lifecycle.Event.ON_STOP, false, null);
        adapter.callMethods(owner, Lifecycle.Event.ON_START, true, null);
        assertEquals(0, calls[0]);
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, null);
        assertEquals(1, calls[0]);
        MethodCallsLogger logger = new MethodCallsLogger();
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(owner, Lifecycle.Event.ON_START, false, logger);
        assertEquals(2, calls[0]);
    }

    @Test
    @Config(application = AdsRemovedApplication.class)
    public void removedAdsStartNoAppOpenManager() {
        assertNull(manager());
    }

    /** MyApplication on a device where ads were bought off earlier. */
    public static class AdsRemovedApplication extends MyApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate, because that is where isRemoveAds is read.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("removeAds", true).commit();
            super.onCreate();
        }
    }
}
