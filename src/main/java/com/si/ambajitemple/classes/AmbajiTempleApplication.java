/*
 * Runs once per process before any activity. It opens nine private preference files into static
 * fields, records whether a network was connected at that moment, and sets the night hour and the
 * data folder. It then builds the SQLite database from the bundled schema if the file is not on
 * disk yet. Other classes read these statics directly, so they are null until onCreate has run.
 * getTracker creates one analytics tracker on first use and returns that same one afterwards.
 */
package com.si.ambajitemple.classes;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sets up the shared preferences, the network state and the local database when the app starts.
 */
public class AmbajiTempleApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Each field is a separate preference file named after its role, for example "id_language" and
     * "chant".
     */
    public static SharedPreferences idLanguageSharedpreferences, chantSharedpreferences, beadSharedpreferences,
            lastChantSharedpreferences, lastMantaCountSharedpreferences, lastCompletedMantaCountSharedpreferences,
            fcmRefreshedTokenSharedpreferences, deviceIdSharedpreferences, deviceInfoSharedpreferences;
    /**
     * True only if a connected network existed when onCreate ran. Nothing in this class updates it
     * later.
     */
    public static boolean bNetworkStatus;
    // Last hour of the day (1-24) still treated as day time.
    public static int nNightTime;
    Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        idLanguageSharedpreferences = getSharedPreferences("id_language", Context.MODE_PRIVATE);
        chantSharedpreferences = getSharedPreferences("chant", Context.MODE_PRIVATE);
        beadSharedpreferences = getSharedPreferences("bead", Context.MODE_PRIVATE);
        lastChantSharedpreferences = getSharedPreferences("last_chant", Context.MODE_PRIVATE);
        lastMantaCountSharedpreferences = getSharedPreferences("last_manta_count", Context.MODE_PRIVATE);
        lastCompletedMantaCountSharedpreferences = getSharedPreferences("last_completed_manta_count", Context.MODE_PRIVATE);
        fcmRefreshedTokenSharedpreferences = getSharedPreferences("fcm_refreshed_token", Context.MODE_PRIVATE);
        deviceIdSharedpreferences = getSharedPreferences("device_id", Context.MODE_PRIVATE);
        deviceInfoSharedpreferences = getSharedPreferences("device_info", Context.MODE_PRIVATE);

        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        bNetworkStatus = networkInfo != null && networkInfo.isConnected();
        // With 18, hours 1 to 18 count as day time and later hours as night.
        nNightTime = 18;

        // Must be set before installDatabase, which builds the database path from it.
        Constants.PACKEGEDIRECTORYPATH = getApplicationInfo().dataDir;
        installDatabase();
    }

    // Creates the local database from assets/schema.sql (one statement per line) when it is missing.
    private void installDatabase() {
        File dbFile = new File(Constants.PACKEGEDIRECTORYPATH + "/database/ambaji.sqlite");
        // Because of this check the schema runs only when the file is missing, so a changed
        // schema.sql does not alter an existing database.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        SiCommon siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        try {
            // Each non-blank line is executed as its own statement, so a statement split across
            // lines would be run in pieces.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("schema.sql"), "UTF-8"));
            String sLine;
            while ((sLine = reader.readLine()) != null) {
                if (sLine.trim().length() > 0) {
                    siSqlite.executeQuery(sLine);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not reading the schema failed.
        siSqlite.dbClose();
    }

    /**
     * synchronized so that callers on different threads cannot each create a tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1");
        }
        return mTracker;
    }
}
