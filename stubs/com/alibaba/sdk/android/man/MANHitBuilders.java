/*
 * Stand-in for the Aliyun Mobile Analytics (MAN) Android SDK, which no registry here serves:
 * only the members that HPAliyunAnalytics calls. Hits are logged and kept, not uploaded.
 */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANHitBuilders {
    public static final String EVENT_LABEL = "_event_label";

    public static class MANCustomHitBuilder {
        private final String eventLabel;
        private final Map<String, String> properties = new HashMap<>();

        public MANCustomHitBuilder(String eventLabel) {
            this.eventLabel = eventLabel;
        }

        public MANCustomHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                this.properties.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(properties);
            hit.put(EVENT_LABEL, eventLabel);
            return hit;
        }
    }
}
