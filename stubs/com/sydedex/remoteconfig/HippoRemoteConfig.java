/*
 * Stand-in for the remote-configuration SDK's class that Reflection reads: only its three
 * public fields, which the app (here the example) fills.
 */
package com.sydedex.remoteconfig;

public class HippoRemoteConfig {
    /** JSON object text. */
    public static String constants;
    /** JSON array text. */
    public static String variates;
    /** JSON array text. */
    public static String filters;
}
