package com.sydedex.remoteanalytics.analytics;

import com.sydedex.remoteanalytics.util.Logger;

/**
 * Reads the remote-configuration SDK's current values by reflection, so that this SDK needs no
 * compile-time link to it.
 */
public class Reflection {
    private static final String REMOTE_CONFIG = "com.sydedex.remoteconfig.HippoRemoteConfig";

    public static String reflectConstants() {
        return reflect("constants");
    }

    public static String reflectVariates() {
        return reflect("variates");
    }

    public static String reflectFilters() {
        return reflect("filters");
    }

    private static String reflect(String fieldName) {
        try {
            Object value = Class.forName(REMOTE_CONFIG).getField(fieldName).get(null);
            return value != null ? value.toString() : null;
        } catch (Exception e) {
            Logger.d("reflection of " + fieldName + " failed: " + e);
            return null;
        }
    }
}
