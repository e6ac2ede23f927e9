/*
 * Plain holder for one launch timestamp in seconds, passed to and from SessionTimeStampHelper.
 */
package com.sydedex.remoteanalytics.util;

/**
 * 程序打开的时间戳（秒）
 */
public class SessionTimeStampUtil {
    private long lastSessionTimeStamp;

    public long getLastSessionTimeStamp() {
        return lastSessionTimeStamp;
    }

    public void setLastSessionTimeStamp(long lastSessionTimeStamp) {
        this.lastSessionTimeStamp = lastSessionTimeStamp;
    }
}
