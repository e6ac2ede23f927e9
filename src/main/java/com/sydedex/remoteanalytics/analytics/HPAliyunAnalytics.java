/*
 * Sends events to Aliyun Mobile Analytics through one shared instance created at class load. init
 * passes the channel and credentials to the service. sendEvent wraps each event name and property
 * map in a custom hit and sends it through the default tracker.
 */
package com.sydedex.remoteanalytics.analytics;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.man.MANHitBuilders;
import com.alibaba.sdk.android.man.MANServiceProvider;

import java.util.Map;

/**
 * 阿里云移动数据分析（MAN）打点服务
 */
public class HPAliyunAnalytics implements Analytics {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final HPAliyunAnalytics instance = new HPAliyunAnalytics();

    public static HPAliyunAnalytics getInstance() {
        return instance;
    }

    @Override
    public void init(Application application, Context context, String appKey, String appSecret, String channel) {
        // The channel is given before init, so it is in place when init runs.
        MANServiceProvider.getService().getMANAnalytics().setChannel(channel);
        MANServiceProvider.getService().getMANAnalytics().init(application, context, appKey, appSecret);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> map) {
        MANHitBuilders.MANCustomHitBuilder hitBuilder = new MANHitBuilders.MANCustomHitBuilder(eventName);
        hitBuilder.setProperties(map);
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(hitBuilder.build());
    }
}
