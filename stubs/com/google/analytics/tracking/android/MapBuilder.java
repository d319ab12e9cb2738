// Replacement for the Google Analytics v3 SDK's hit builder: it builds the hit's fields for real.
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private static final String[][] CAMPAIGN_FIELDS = {
            {"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
            {"utm_term", "&ck"}, {"utm_content", "&cc"}};
    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public MapBuilder set(String key, String value) {
        this.map.put(key, value);
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        this.map.putAll(params);
        return this;
    }

    public MapBuilder setCampaignParamsFromUrl(String url) {
        Uri uri = Uri.parse(url);
        for (String[] field : CAMPAIGN_FIELDS) {
            String value = uri.getQueryParameter(field[0]);
            if (value != null) {
                this.map.put(field[1], value);
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(this.map);
    }
}
