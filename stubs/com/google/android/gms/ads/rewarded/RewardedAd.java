/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: only what the app calls. A
 * load is answered on the main looper, and fails while the device has no connected network; the ad
 * is a plain dialog whose closing earns the reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final ConnectivityManager connectivity;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    callback.onRewardedAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                    return;
                }
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows whether or not an ad has loaded, and any dismissal grants the reward; the SDK rewards
     * only an ad the user has fully watched.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        new AlertDialog.Builder(activity).setMessage("Rewarded ad").setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onUserEarnedReward(new RewardItem());
                        callback.onRewardedAdClosed();
                    }
                }).show();
        callback.onRewardedAdOpened();
    }
}
