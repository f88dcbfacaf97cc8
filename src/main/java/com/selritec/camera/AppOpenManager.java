package com.selritec.camera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Shows an app open ad each time the whole app comes to the foreground. It tracks the most
 * recently started or resumed activity so the ad has something to display over.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load. It only counts once appOpenAd is
     * non-null.
     */
    private long loadTime = 0;
    /**
     * True from the moment the ad appears until it is dismissed. While it is set, a foreground
     * event neither shows nor loads an ad.
     */
    private boolean isShowingAd;
    private final FullScreenContentCallback fullScreenContentCallback;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the used ad makes isAdAvailable false, so the next foreground event
                // loads a fresh one.
                appOpenAd = null;
                isShowingAd = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // An ad that failed to show is dropped, so the next foreground loads a fresh one.
                appOpenAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Set the flag to true to indicate the app open ad is shown.
                isShowingAd = true;
            }
        };

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {

                super.onAppOpenAdLoaded(appOpenAd);
                // The ad and its load time are stored first so that isAdAvailable can reuse it for
                // up to four hours. It is then shown immediately on the current activity, if one
                // is left; else it waits for the next foreground.
                AppOpenManager.this.appOpenAd = appOpenAd;
                loadTime = (new Date()).getTime();
                if (currentActivity != null) {
                    AppOpenManager.this.appOpenAd.show(currentActivity, fullScreenContentCallback);
                }

            }
        };
    }

    public void loadAd() {

        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        } else if (!isShowingAd) {
            loadAd();
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // Ads older than four hours count as unavailable, and a new one is requested instead.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For example, a load 3.5 h ago gives 12,600,000 ms, which is under 4 × 3,600,000 =
        // 14,400,000, so the ad is still usable.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMillisecondsPerHour = 3600000;
        return (dateDifference < (numMillisecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is cleared when any activity is destroyed, not only the tracked one. The next start
        // or resume sets it again.
        this.currentActivity = null;
    }

    /**
     * This is the process-wide ON_START from ProcessLifecycleOwner. It fires when the app as a
     * whole returns to the foreground, not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }
}
