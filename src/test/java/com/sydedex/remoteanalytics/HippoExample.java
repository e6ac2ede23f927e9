package com.sydedex.remoteanalytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.sydedex.remoteanalytics.analytics.HippoConfigAnalytics;
import com.sydedex.remoteconfig.HippoRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays an app that uses the SDK, under Robolectric. It prints the SDK's log and each
 * hit that the analytics stand-in delivered, and checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HippoExample {

    /** The app's activity: the SDK is started from its onCreate. */
    public static class MainActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            HippoConfigAnalytics.openDebugLog();
            HippoConfigAnalytics.init(this, "example-app-key", "example-app-secret", "example-channel");
        }
    }

    @Test
    public void run() {
        // What the remote-configuration SDK fetched for this app.
        HippoRemoteConfig.constants = "{\"ab_group\":\"B\",\"theme\":\"dark\"}";
        HippoRemoteConfig.variates = "[\"coins\",\"level\"]";
        HippoRemoteConfig.filters = "[\"level_up\",\"purchase\"]";

        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, String> purchase = new HashMap<>();
        purchase.put("item", "sword");
        purchase.put("theme", "light");
        HippoConfigAnalytics.sendEvent("level_up");
        HippoConfigAnalytics.sendEvent("purchase", purchase);
        HippoConfigAnalytics.sendEvent("tutorial_skipped");

        // A later remote-config update, as the remote-configuration SDK sends it.
        Intent update = new Intent("analyticsAction");
        update.putExtra("constants", "{\"ab_group\":\"C\",\"theme\":\"dark\"}");
        LocalBroadcastManager.getInstance(activity.get()).sendBroadcast(update);
        ShadowLooper.idleMainLooper();

        activity.pause().stop();
        HippoConfigAnalytics.destroy();

        System.out.println("Hits the analytics service received:");
        for (Map<String, String> hit : MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().getHits()) {
            System.out.println("  " + hit);
        }
    }
}
