/*
 * Contract for an analytics backend: one init with app credentials and channel, then named events
 * carrying string properties.
 */
package com.sydedex.remoteanalytics.analytics;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 打点服务
 */
public interface Analytics {
    void init(Application application, Context context, String appKey, String appSecret, String channel);

    void sendEvent(String eventName, Map<String, String> map);
}
