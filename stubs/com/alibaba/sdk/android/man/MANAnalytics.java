/*
 * Stand-in for the Aliyun Mobile Analytics (MAN) Android SDK, which no registry here serves:
 * only the members that HPAliyunAnalytics calls. Hits are logged and kept, not uploaded.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {
    private final MANTracker tracker = new MANTracker(this);
    private String appKey;
    private String appSecret;
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void init(Application application, Context context, String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public MANTracker getDefaultTracker() {
        return tracker;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }
}
