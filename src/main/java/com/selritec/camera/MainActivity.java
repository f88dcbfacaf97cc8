/*
 * Launcher screen that only opens dialogs: its button shows RemoveAdsFragment under the tag
 * "remove_ads", which DialogsTest looks up by that tag, and the back key shows
 * ExitApplicationsDialogFragment under "exit".
 */
package com.selritec.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher. Its button opens the remove-ads dialog, and the back key asks before leaving.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.open_remove_ads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveAdsFragment.newInstance().show(getFragmentManager(), "remove_ads");
            }
        });
    }

    /**
     * super.onBackPressed is never called, so the back key alone never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        ExitApplicationsDialogFragment.newInstance().show(getFragmentManager(), "exit");
    }
}
