// Replacement for the Google Analytics v3 SDK, which no registry serves: its trackers build hits
// for real and write them to the Android log instead of sending them to the server.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        return this.trackers.computeIfAbsent(trackingId, Tracker::new);
    }
}
