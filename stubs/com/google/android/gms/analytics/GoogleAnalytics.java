// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): one
// instance per process that hands out trackers and counts the activities it was told about.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private int nStartedActivities = 0;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        nStartedActivities++;
    }

    public void reportActivityStop(Activity activity) {
        nStartedActivities--;
    }

    /** Activities reported started and not yet stopped. */
    public int getStartedActivityCount() {
        return nStartedActivities;
    }
}
