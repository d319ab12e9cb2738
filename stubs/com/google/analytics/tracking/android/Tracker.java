// Replacement for the Google Analytics v3 SDK's tracker: each hit, with the fields set on the
// tracker, is written to the Android log under the tag GAV3 instead of being sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    static final String LOG_TAG = "GAV3";
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        this.fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        this.fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(this.fields);
        hit.putAll(params);
        Log.i(LOG_TAG, "Hit: " + hit);
    }
}
