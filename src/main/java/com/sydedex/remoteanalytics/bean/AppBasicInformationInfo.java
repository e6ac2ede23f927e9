/*
 * Plain holder passed between AppBasicInformationHelper and its callers. Until set, the version is
 * null and the time is 0.
 */
package com.sydedex.remoteanalytics.bean;

/**
 * 程序首次安装时的版本和时间（秒）
 */
public class AppBasicInformationInfo {
    private String appFirstInstallVersion;
    private long appFirstInstallTime;

    public String getAppFirstInstallVersion() {
        return appFirstInstallVersion;
    }

    public void setAppFirstInstallVersion(String appFirstInstallVersion) {
        this.appFirstInstallVersion = appFirstInstallVersion;
    }

    public long getAppFirstInstallTime() {
        return appFirstInstallTime;
    }

    public void setAppFirstInstallTime(long appFirstInstallTime) {
        this.appFirstInstallTime = appFirstInstallTime;
    }
}
