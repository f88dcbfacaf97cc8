/*
 * Runs once per process: appOpenManager stays null when ads were removed, and the tests read this
 * field to reach the manager.
 */
package com.selritec.camera;

import android.app.Application;

/**
 * Starts the app open ads, unless the user has bought their removal with coins.
 */
public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!RemoveAdsFragment.isRemoveAds(this)) {
            appOpenManager = new AppOpenManager(this);
        }
    }
}
