/*
 * Stores and loads one launch timestamp in a private SharedPreferences file. read returns null
 * until write has stored a value.
 */
package com.sydedex.remoteanalytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the launch stamp in the app's SharedPreferences.
 */
public class SessionTimeStampHelper {
    private static final String NAME = "hippo_session_timestamp";
    private static final String KEY = "last_session_timestamp";

    public static SessionTimeStampUtil read(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Checking the key first keeps a stamp that was never written apart from a stored 0.
        if (!preferences.contains(KEY)) {
            return null;
        }
        SessionTimeStampUtil util = new SessionTimeStampUtil();
        util.setLastSessionTimeStamp(preferences.getLong(KEY, 0));
        return util;
    }

    public static void write(Context context, SessionTimeStampUtil util) {
        // Overwrites the previous stamp. apply commits in memory at once and saves to disk in the
        // background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY, util.getLastSessionTimeStamp()).apply();
    }
}
