/*
 * Stand-in for the Aliyun Mobile Analytics (MAN) Android SDK, which no registry here serves:
 * only the members that HPAliyunAnalytics calls. Hits are logged and kept, not uploaded.
 */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static MANService service;

    public static synchronized MANService getService() {
        if (service == null) {
            service = new MANService();
        }
        return service;
    }
}
