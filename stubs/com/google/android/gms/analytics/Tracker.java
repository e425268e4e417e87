// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker): keeps the sent
// hits in memory instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String sTrackingId;
    private String sScreenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        sTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        sScreenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tid", sTrackingId);
        if (sScreenName != null) {
            hit.put("cd", sScreenName);
        }
        hits.add(hit);
    }

    /** The hits sent so far; "cd" holds the screen name, "t" the hit type. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
