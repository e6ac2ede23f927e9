/*
 * Stores and loads the first-install version and time in a private SharedPreferences file, so a
 * value written once can be read back in later launches.
 */
package com.sydedex.remoteanalytics.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first install's version and time in the app's SharedPreferences.
 */
public class AppBasicInformationHelper {
    private static final String NAME = "hippo_app_basic_information";
    private static final String VERSION = "app_first_install_version";
    private static final String TIME = "app_first_install_time";

    public static AppBasicInformationInfo read(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Only the time key decides whether anything was stored. A stored time with no version
        // gives an info whose version is null.
        if (!preferences.contains(TIME)) {
            return null;
        }
        AppBasicInformationInfo info = new AppBasicInformationInfo();
        info.setAppFirstInstallVersion(preferences.getString(VERSION, null));
        info.setAppFirstInstallTime(preferences.getLong(TIME, 0));
        return info;
    }

    public static void write(Context context, AppBasicInformationInfo info) {
        // Both keys are overwritten on each call. apply updates the in-memory preferences at once
        // and writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(VERSION, info.getAppFirstInstallVersion())
                .putLong(TIME, info.getAppFirstInstallTime()).apply();
    }
}
