/*
 * Runs a dialog where watching rewarded video ads earns coins, kept in the default shared
 * preferences, and 50 coins buy a lasting removeAds flag. View setup shows the coin count, starts
 * loading a rewarded ad and enables the buy button only when the count is at least 50 and ads are
 * not yet removed. Asking to watch before the ad has loaded sets showAdWhenLoaded, so the load
 * callback shows it later. Closing an ad loads the next one, and a failed load is tried again
 * after ten seconds while the fragment is added. Each reward adds 10 coins and refreshes the count
 * and button; buying takes 50 coins and closes the dialog.
 */
package com.selritec.camera;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RemoveAdsFragment extends DialogFragment {
    Button removeAdsButton;
    Button watchAdsButton;
    TextView coinTextView;
    private RewardedAd rewardedAd;
    /**
     * Set when the user asks to watch before the ad is loaded; cleared once the ad is shown or
     * opened.
     */
    private boolean showAdWhenLoaded = false;


    public static RemoveAdsFragment newInstance() {
        return new RemoveAdsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog places the returned view in its own window.
        return inflater.inflate(R.layout.fragment_remove_ads,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAdsButton = view.findViewById(R.id.remove_ads_button);
        watchAdsButton = view.findViewById(R.id.watch_ads_button);
        coinTextView = view.findViewById(R.id.text_coin);

        coinTextView.setText(getString(R.string.coin_count_text, coinCount()));
        loadRewardedVideoAd();

        // For example, 40 coins leave the button disabled and 50 enable it; once removeAds is true
        // it stays disabled whatever the count.
        if (coinCount() >= 50 && !isRemoveAds()) {
            removeAdsButton.setEnabled(true);
            removeAdsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.enabled_button_background));
        } else {
            removeAdsButton.setEnabled(false);
            removeAdsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.disabled_button_background));
        }

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAds();
            }
        });

        watchAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchVideo();
            }
        });
        getDialog().setTitle("");

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void loadRewardedVideoAd() {
        // Each call builds a new RewardedAd and replaces the field, so watchVideo always checks
        // the latest one.
        rewardedAd = createAndLoadRewardedAd();

    }

    public RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(getActivity(),
                "ca-app-pub-0000000000000000/1111111111");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded. It is shown only while the dialog is still shown.
                if (showAdWhenLoaded && isAdded()) {
                    // The ad is now loaded, so watchVideo shows it instead of setting the flag
                    // again.
                    watchVideo();
                    showAdWhenLoaded = false;
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load. It is tried again after ten seconds, while the dialog is
                // still shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checking isAdded stops the retry loop once the dialog is gone, when
                        // getActivity would no longer give a context.
                        if (isAdded()) {
                            loadRewardedVideoAd();
                        }
                    }
                }, 10000);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void watchVideo() {
        RewardedAdCallback adCallback = new RewardedAdCallback() {


            @Override
            public void onRewardedAdOpened() {
                showAdWhenLoaded = false;
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                // Starts loading the next ad so that another watch is ready without waiting.
                loadRewardedVideoAd();
                // Ad closed.
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // The reward is handled here rather than on close, so coins are only added when
                // the ad reports an earned reward.
                addRewardCoins();
                // User earned reward.
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Ad failed to display
            }
        };
        // If not loaded yet, the request is remembered and the load callback calls this method
        // again.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(getActivity(), adCallback);
        } else {
            showAdWhenLoaded = true;
        }
    }

    private int coinCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing key counts as zero coins.
        return pref.getInt("coin_count", 0);
    }

    private void addRewardCoins() {
        int coinCount = coinCount();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = pref.edit();
        // Each reward adds 10 coins, for example 40 becomes 50, which is enough to buy.
        editor.putInt("coin_count", coinCount + 10);
        editor.apply();
        // apply updates the in-memory preferences at once, so coinCount already returns the new
        // total here.
        coinTextView.setText(getString(R.string.coin_count_text, coinCount()));
        if (coinCount() >= 50 && !isRemoveAds()) {
            removeAdsButton.setEnabled(true);
            removeAdsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.enabled_button_background));
        } else {
            removeAdsButton.setEnabled(false);
            removeAdsButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.disabled_button_background));
        }
    }

    private void removeAds() {
        // Guards against buying with too few coins even if the button was left enabled.
        if (coinCount() < 50) {
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());


        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("removeAds", true);
        // coinCount is read before apply takes effect, so 60 coins become 10.
        editor.putInt("coin_count", coinCount() - 50);
        editor.apply();
        dismiss();
    }

    private boolean isRemoveAds() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return pref.getBoolean("removeAds", false);
    }

    /**
     * Static form so that other screens can read the flag with any Context, without this dialog.
     */
    public static boolean isRemoveAds(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("removeAds", false);
    }



}
