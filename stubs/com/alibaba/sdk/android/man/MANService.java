/*
 * Stand-in for the Aliyun Mobile Analytics (MAN) Android SDK, which no registry here serves:
 * only the members that HPAliyunAnalytics calls. Hits are logged and kept, not uploaded.
 */
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
