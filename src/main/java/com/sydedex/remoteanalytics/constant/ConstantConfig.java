/*
 * Shared constants for the SDK: its version name and code, the names of the events it reports, and
 * the local broadcast action it listens for.
 */
package com.sydedex.remoteanalytics.constant;

/**
 * Hippo's constants used in SDK .
 */
public class ConstantConfig {
    //SDK版本信息
    public static final String HIPPO_SDK_VERSION_NAME = "1.1.6";
    public static final int HIPPO_SDK_VERSION_CODE = 6;

    //上报事件
    public static final String HIPPO_SESSION_EVENT = "hp_remote_config_session";
    public static final String HIPPO_UPDATE_EVENT = "hp_remote_config_updated";
    public static final String HIPPO_SESSION_TIME_ERROR = "hp_session_time_error";
    /**
     * Broadcasts must use this action for their constants, variates and filters extras to be read.
     */
    public static final String ANALYTICS_ACTION = "analyticsAction";
}
