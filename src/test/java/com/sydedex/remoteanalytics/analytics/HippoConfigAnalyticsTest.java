/*
 * Drives the SDK's entry points under Robolectric from an app activity and checks the hits the
 * analytics service received, read back by event name. Each test starts from cleared static state,
 * so init, preset sending, broadcast updates and foreground timing are seen as in a fresh process.
 * hit and hits filter the default tracker's list by its event-label key. broadcast idles the main
 * looper so delivery finishes before any assertion.
 */
package com.sydedex.remoteanalytics.analytics;

import static android.os.Looper.getMainLooper;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.ANALYTICS_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANHitBuilders;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.sydedex.remoteanalytics.listener.ForegroundCallbacks;
import com.sydedex.remoteanalytics.util.Logger;
import com.sydedex.remoteanalytics.util.SessionTimeStampHelper;
import com.sydedex.remoteanalytics.util.SessionTimeStampUtil;
import com.sydedex.remoteconfig.HippoRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HippoConfigAnalyticsTest {
    /**
     * Event name of the hit that carries the presets; hit(UPDATE) returns the latest one.
     */
    private static final String UPDATE = "hp_remote_config_updated";

    /** An app's activity that starts the SDK from onCreate. */
    public static class AppActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            HippoConfigAnalytics.init(this, "key", "secret", "channel");
        }
    }

    /**
     * Context for writing the stored launch stamp and for sending broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Static state outlives a test under Robolectric: start each one as a new process would.
        setStatic(HippoConfigAnalytics.class, "presetConstants", null);
        setStatic(HippoConfigAnalytics.class, "presetVariates", null);
        setStatic(HippoConfigAnalytics.class, "presetFilters", null);
        setStatic(HippoConfigAnalytics.class, "lastSessionTimeStamp", "0");
        setStatic(HippoConfigAnalytics.class, "enterTime", 0L);
        // Clearing these singletons makes the next init register lifecycle callbacks, a receiver
        // and a service instance afresh.
        setStatic(ForegroundCallbacks.class, "instance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(MANServiceProvider.class, "service", null);
        Logger.isDebug = false;
        // Every test starts with constants present and filters absent. Tests that need filters set
        // them before start.
        HippoRemoteConfig.constants = "{\"theme\":\"dark\"}";
        HippoRemoteConfig.filters = null;
    }

    /**
     * Starting from an activity should hand key, secret and channel to the service and send an
     * update hit carrying the constants and markers.
     */
    @Test
    public void initFromActivitySetsUpServiceAndSendsPresets() {
        start();
        MANAnalytics man = MANServiceProvider.getService().getMANAnalytics();
        assertEquals(Arrays.asList("key", "secret", "channel"), Arrays.asList(man.getAppKey(), man.getAppSecret(), man.getChannel()));
        Map<String, String> update = hit(UPDATE);
        assertEquals("dark", update.get("theme"));
        // With no stored launch stamp, the previous session is reported as 0.
        assertEquals("0", update.get("last_session_timestamp"));
        // Version name and code come from the test manifest, 1.1.6 and 6, as ApplicationUtilTest
        // also checks.
        assertEquals("1.1.6", update.get("__user_installed_av__"));
        assertEquals("6", update.get("__sdk_version_code__"));
    }

    /**
     * Init should accept only an Activity that has both a key and a secret. Each rejected call
     * logs one error, hence three, and sets nothing up.
     */
    @Test
    public void initRejectsOtherContextsAndMissingKeyOrSecret() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HippoConfigAnalytics.init(app, "key", "secret", "channel");
        HippoConfigAnalytics.init(activity, null, "secret", "channel");
        HippoConfigAnalytics.init(activity, "key", null, "channel");
        assertNull(MANServiceProvider.getService().getMANAnalytics().getAppKey());
        assertNull(ForegroundCallbacks.get());
        assertEquals(3, ShadowLog.getLogsForTag("HippoConfigAnalytics").stream().filter(l -> l.type == Log.ERROR).count());
    }

    /**
     * Without constants no update hit is sent, yet events still go out with the SDK version code
     * added.
     */
    @Test
    public void initWithoutRemoteConfigSendsNoUpdate() {
        HippoRemoteConfig.constants = null;
        start();
        HippoConfigAnalytics.sendEvent("level_up");
        assertNull(hit(UPDATE));
        assertEquals("6", hit("level_up").get("__sdk_version_code__"));
    }

    /**
     * With filters set, only listed events are sent. Constants override a caller's property of the
     * same name, so theme stays dark while item passes through.
     */
    @Test
    public void sendEventMergesConstantsAndSendsOnlyFilteredNames() {
        HippoRemoteConfig.filters = "[\"purchase\"]";
        start();
        Map<String, String> properties = new HashMap<>();
        properties.put("theme", "light");
        properties.put("item", "sword");
        HippoConfigAnalytics.sendEvent("purchase", properties);
        HippoConfigAnalytics.sendEvent("tutorial_skipped");
        assertEquals("dark", hit("purchase").get("theme"));
        assertEquals("sword", hit("purchase").get("item"));
        assertNull(hit("tutorial_skipped"));
    }

    /**
     * A broadcast replaces the presets and resends the update hit. An unparsable filters extra,
     * and a later non-JSON constants extra, must leave the earlier values in force.
     */
    @Test
    public void broadcastReplacesPresetsAndBadConstantsKeepTheEarlierOnes() {
        HippoRemoteConfig.filters = "[\"purchase\"]";
        start();
        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "{\"theme\":\"light\"}")
                .putExtra("variates", new ArrayList<>(Arrays.asList("coins", "level")))
                .putExtra("filters", "not a list"));
        assertEquals("light", hit(UPDATE).get("theme"));
        // The resent update keeps the launch stamp reported at init.
        assertEquals("0", hit(UPDATE).get("last_session_timestamp"));

        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "not json"));
        HippoConfigAnalytics.sendEvent("tutorial_skipped");
        assertEquals("light", hit("tutorial_skipped").get("theme"));
    }

    /**
     * The first-install markers come from the first start; changing version and update time
     * afterwards must not change what a broadcast reports.
     */
    @Test
    public void installMarkersKeepTheFirstInstall() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Milliseconds; the marker is expected in seconds, so 1_700_000_000_000 ms becomes
        // 1700000000.
        info.lastUpdateTime = 1_700_000_000_000L;
        start();
        info.versionName = "2.0";
        info.lastUpdateTime = 1_800_000_000_000L;
        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "{\"theme\":\"light\"}"));
        assertEquals("1700000000", hit(UPDATE).get("__user_installed_at__"));
        // Still 1.1.6 although versionName is now 2.0, because the stored first-install version is
        // reused.
        assertEquals("1.1.6", hit(UPDATE).get("__user_installed_av__"));
    }

    /**
     * Each init should report the stamp left by the launch before it: first the stored 1234, then
     * the time in seconds of the first start.
     */
    @Test
    public void initReportsTheLaunchBeforeIt() {
        storeLaunch(1234);
        long before = System.currentTimeMillis() / 1000;
        start();
        assertEquals("1234", hit(UPDATE).get("last_session_timestamp"));
        start();
        long reported = Long.parseLong(hit(UPDATE).get("last_session_timestamp"));
        // Bounded by wall-clock seconds taken before the first start and after the second.
        assertTrue(reported >= before && reported <= System.currentTimeMillis() / 1000);
    }

    /**
     * Debug logging is off by default, and turning it on should emit a debug line at once.
     */
    @Test
    public void openDebugLogShowsDebugLines() {
        start();
        assertTrue(ShadowLog.getLogsForTag("HippoConfigAnalytics").isEmpty());
        HippoConfigAnalytics.openDebugLog();
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("HippoConfigAnalytics").get(0).type);
    }

    /**
     * After destroy, broadcasts no longer change the presets, so events keep the constants set at
     * init.
     */
    @Test
    public void destroyIgnoresLaterBroadcasts() {
        start();
        HippoConfigAnalytics.destroy();
        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "{\"theme\":\"light\"}"));
        HippoConfigAnalytics.sendEvent("level_up");
        assertEquals("dark", hit("level_up").get("theme"));
    }

    /**
     * A second init should replace, not add to, the receiver and the foreground listener. Each
     * broadcast gives one update, none comes after destroy, and one session hit is sent when both
     * activities stop.
     */
    @Test
    public void initAgainReplacesTheReceiverAndTheListener() {
        ActivityController<AppActivity> first = start();
        ActivityController<AppActivity> second = start();  // init again, as a recreated Activity does
        int updates = hits(UPDATE).size();
        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "{\"theme\":\"light\"}"));
        HippoConfigAnalytics.destroy();
        broadcast(new Intent(ANALYTICS_ACTION).putExtra("constants", "{\"theme\":\"blue\"}"));
        // Only the light broadcast counts; the blue one arrives after destroy.
        assertEquals(updates + 1, hits(UPDATE).size());
        first.pause().stop();
        second.pause().stop();
        // The count reaches 0 only when the second activity stops, and the single listener reports
        // it once.
        assertEquals(1, hits("hp_remote_config_session").size());
    }

    /**
     * Going to the background reports the foreground time with the constants attached. The elapsed
     * seconds may be 0 within a test.
     */
    @Test
    public void backgroundReportsForegroundTime() {
        start().pause().stop();
        Map<String, String> session = hit("hp_remote_config_session");
        assertEquals("dark", session.get("theme"));
        assertTrue(Long.parseLong(session.get("time_spent")) >= 0);
    }

    /**
     * An activity started before init is never counted, so its stop takes the clamped path to 0
     * and reports background with no enter time. That gives an error hit instead of a session hit.
     */
    @Test
    public void backgroundWithoutForegroundReportsTimeError() {
        storeLaunch(1234);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        HippoConfigAnalytics.init(activity.get(), "key", "secret", "channel");
        activity.pause().stop();
        assertEquals("0", hit("hp_session_time_error").get("enterTime"));
        assertNull(hit("hp_remote_config_session"));
    }

    /**
     * Each call builds a new activity, so its onCreate runs init again.
     */
    private static ActivityController<AppActivity> start() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Writes a launch stamp as a previous launch would have left it.
     */
    private void storeLaunch(long seconds) {
        SessionTimeStampUtil launch = new SessionTimeStampUtil();
        launch.setLastSessionTimeStamp(seconds);
        SessionTimeStampHelper.write(app, launch);
    }

    /**
     * LocalBroadcastManager delivers on the main looper, so the looper is idled before the
     * receiver's effects are checked.
     */
    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    /** The last hit of that event that the analytics service received, or null. */
    private static Map<String, String> hit(String event) {
        List<Map<String, String>> hits = hits(event);
        return hits.isEmpty() ? null : hits.get(hits.size() - 1);
    }

    /**
     * Hits in the order the tracker received them, filtered by the event-label key that every
     * built hit carries.
     */
    private static List<Map<String, String>> hits(String event) {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().getHits()) {
            if (event.equals(hit.get(MANHitBuilders.EVENT_LABEL))) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Writes private static fields by reflection to reset state between tests. The value must
     * match the field's type, which is why lastSessionTimeStamp takes a String and enterTime a
     * Long.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
