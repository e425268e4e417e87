/*
 * Sets the home layout and starts the SyncMasterValues service when the application found a
 * connection at start. It then wires six text views: two save a language id (1 or 2) and four open
 * other screens.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SyncMasterValues;

/**
 * Launcher: chooses the language (English = 1, Gujarati = 2), opens the main screens and, when
 * online, starts the master-data sync.
 */
public class HomeActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // bNetworkStatus is measured once when the process starts. A connection made later does
        // not start the sync until the app process restarts.
        if (AmbajiTempleApplication.bNetworkStatus) {
            // The receiver's Handler is created on the main thread here, so onReceiveResult runs
            // on that thread. The result is only logged.
            startService(new Intent(this, SyncMasterValues.class).putExtra("receiver", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    Log.d("SyncMasterValues", resultCode + " " + resultData.getString(Intent.EXTRA_TEXT));
                }
            }));
        }

        setLanguageClick(R.id.home_tv_english, 1);
        setLanguageClick(R.id.home_tv_gujarati, 2);
        setScreenClick(R.id.home_tv_landing, LandingActivity.class);
        setScreenClick(R.id.home_tv_chant, ChantActivity.class);
        setScreenClick(R.id.home_tv_daily_darshan, DailyDarshanActivity.class);
        setScreenClick(R.id.home_tv_online_donation, OnlineDonationActivity.class);
    }

    private void setLanguageClick(int nViewId, final int nIdLanguage) {
        findViewById(nViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so a screen opened right after this click already
                // reads the new language id.
                AmbajiTempleApplication.idLanguageSharedpreferences.edit().putInt("id_language", nIdLanguage).commit();
            }
        });
    }

    /**
     * Each listener keeps its own target class and starts it with an explicit intent from this
     * activity.
     */
    private void setScreenClick(int nViewId, final Class<?> screen) {
        findViewById(nViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
