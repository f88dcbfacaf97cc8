/*
 * Drives MainActivity's two dialogs through their views, as a user would, and checks the default
 * preferences, the activity and the ad dialogs that appear. Each test starts a fresh MainActivity.
 * The main looper is run by hand, so a test chooses whether posted ad loads and retries have
 * arrived. No app-open ad appears here, which leaves the newest AlertDialog for the rewarded ad.
 */
package com.selritec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Both dialogs, opened from MainActivity as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialogs keep "coin_count" and "removeAds" in these default preferences, so tests
        // seed and read them here.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog openExit() {
        activity.onBackPressed();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the dialog without running the looper, so its rewarded ad has not loaded yet. */
    private Dialog openRemoveAds(int coins, boolean removed) {
        // Seeded before the click, because the dialog reads the coins and the removed flag as it
        // opens.
        prefs.edit().putInt("coin_count", coins).putBoolean("removeAds", removed).commit();
        activity.findViewById(R.id.open_remove_ads_button).performClick();
        // Runs the show transaction without idling the looper, which would also deliver the posted
        // rewarded load.
        activity.getFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    private void assertRemoveButton(Dialog dialog, boolean enabled, int color) {
        Button button = dialog.findViewById(R.id.remove_ads_button);
        assertEquals(enabled, button.isEnabled());
        // Reads the background as a ColorDrawable, so any other drawable type fails this cast.
        assertEquals(activity.getColor(color), ((ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void exitFinishesMainActivity() {
        openExit().findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelDismissesTheDialogAlone() {
        Dialog dialog = openExit();
        dialog.findViewById(R.id.calcel_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        openExit().findViewById(R.id.more_apps_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", intent.getDataString());
    }

    @Test
    public void exitDialogTurnsItsContainerByCurrentRotation() {
        // Each pair is currentRotation and the expected container rotation in degrees: 0 gives
        // -90, 90 gives 180, 180 gives 90, and 270 gives 0.
        int[][] turns = {{0, -90}, {90, 180}, {180, 90}, {270, 0}};
        for (int[] turn : turns) {
            ExitApplicationsDialogFragment fragment = ExitApplicationsDialogFragment.newInstance();
            fragment.currentRotation = turn[0];
            fragment.show(activity.getFragmentManager(), null);
            // Gives posted and delayed tasks one second of looper time before the rotation is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(turn[1], fragment.getDialog().findViewById(R.id.container_view).getRotation(), 0.01);
            fragment.dismiss();
        }
    }

    @Test
    public void watchTappedBeforeTheAdLoadedEarnsTenCoinsAndReachesFifty() {
        Dialog dialog = openRemoveAds(40, false);
        TextView coins = dialog.findViewById(R.id.text_coin);
        assertEquals(activity.getString(R.string.coin_count_text, 40), coins.getText().toString());
        // 40 coins is below the 50 that removal costs, so the button starts disabled, with the
        // disabled colour.
        assertRemoveButton(dialog, false, R.color.disabled_button_background);

        dialog.findViewById(R.id.watch_ads_button).performClick();
        // No ad yet: the load is still a posted task.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        // Because watch was tapped before the load arrived, the ad shows once it loads, and
        // closing it earns the reward.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // 40 + 10 = 50, which also updates the open dialog's text and enables removal.
        assertEquals(50, prefs.getInt("coin_count", 0));
        assertEquals(activity.getString(R.string.coin_count_text, 50), coins.getText().toString());
        assertRemoveButton(dialog, true, R.color.enabled_button_background);
    }

    @Test
    public void removeButtonIsEnabledWithFiftyCoinsOnlyWhileAdsShow() {
        assertRemoveButton(openRemoveAds(50, false), true, R.color.enabled_button_background);
        // 60 coins would be enough, yet with ads already removed the button stays disabled.
        assertRemoveButton(openRemoveAds(60, true), false, R.color.disabled_button_background);
    }

    @Test
    public void removingAdsSpendsFiftyCoinsAndClosesTheDialog() {
        Dialog dialog = openRemoveAds(65, false);
        dialog.findViewById(R.id.remove_ads_button).performClick();
        idle();
        // 65 - 50 = 15 coins are left.
        assertEquals(15, prefs.getInt("coin_count", 0));
        assertTrue(RemoveAdsFragment.isRemoveAds(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removingWithTooFewCoinsSpendsNothing() {
        Dialog dialog = openRemoveAds(40, false);
        // performClick calls the listener even on a disabled button, so this checks that the click
        // handler itself refuses 40 coins.
        dialog.findViewById(R.id.remove_ads_button).performClick();
        idle();
        assertEquals(40, prefs.getInt("coin_count", 0));
        assertFalse(RemoveAdsFragment.isRemoveAds(activity));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void failedRewardedLoadIsTriedAgainLater() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline, so the rewarded load fails; the online network is kept so it can be restored
        // later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openRemoveAds(40, false).findViewById(R.id.watch_ads_button).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at 20 single tasks, so a retry posted with no delay ends the loop
        // instead of hanging it; isIdle afterwards shows that retries are delayed.
        for (int task = 0; task < 20 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, ten seconds of looper time reach a delayed retry, which loads and shows the
        // ad the earlier tap asked for.
        looper.idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rewardedLoadEndingAfterTheDialogClosedShowsNothing() {
        // Runs once online, where the load succeeds, and once offline, where it fails and is
        // retried; offline stays set for the second pass.
        for (boolean offline : new boolean[] {false, true}) {
            if (offline) {
                shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            openRemoveAds(40, false).findViewById(R.id.watch_ads_button).performClick();
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag("remove_ads")).dismiss();
            activity.getFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
