/*
 * Stand-in for the Aliyun Mobile Analytics (MAN) Android SDK, which no registry here serves:
 * only the members that HPAliyunAnalytics calls. Hits are logged and kept, not uploaded.
 */
package com.alibaba.sdk.android.man;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MANTracker {
    private final MANAnalytics analytics;
    private final List<Map<String, String>> hits = new ArrayList<>();

    MANTracker(MANAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Delivers a hit once init has been given a key and a secret; before that it is dropped. */
    public void send(Map<String, String> hit) {
        Map<String, String> properties = new HashMap<>(hit);
        String event = properties.remove(MANHitBuilders.EVENT_LABEL);
        if (analytics.getAppKey() == null || analytics.getAppSecret() == null) {
            Log.w("MAN", "dropped hit, MAN not initialised: " + event);
            return;
        }
        Log.i("MAN", "delivered hit: " + event + " " + properties);
        hits.add(hit);
    }

    /** The hits delivered so far, each with its event name under MANHitBuilders.EVENT_LABEL. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
