/*
 * Collects remote-config parameters and forwards analytics events to a backend analytics service,
 * tagging each event with preset constants. init must run first, with an Activity context: it
 * starts the backend, stores this launch time while keeping the previous one, registers a local
 * broadcast receiver for ANALYTICS_ACTION, loads constants, variates and filters by reflection,
 * then attaches a foreground/background listener. The static fields presetConstants, presetFilters
 * and foregroundMap are shared by the receiver, the listener and sendEvent. A broadcast or the
 * reflection step replaces them and rebuilds foregroundMap. Each move to background reports the
 * time spent in foreground, or a timing-error event when that figure is out of range.
 */
package com.sydedex.remoteanalytics.analytics;

import static com.sydedex.remoteanalytics.constant.ConstantConfig.ANALYTICS_ACTION;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_SDK_VERSION_CODE;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_SDK_VERSION_NAME;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_SESSION_EVENT;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_SESSION_TIME_ERROR;
import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_UPDATE_EVENT;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sydedex.remoteanalytics.listener.ForegroundCallbacks;
import com.sydedex.remoteanalytics.remoteConfig.ConstantDefaults;
import com.sydedex.remoteanalytics.util.ApplicationUtil;
import com.sydedex.remoteanalytics.util.DataTypeConversionUtil;
import com.sydedex.remoteanalytics.util.Logger;
import com.sydedex.remoteanalytics.util.SessionTimeStampHelper;
import com.sydedex.remoteanalytics.util.SessionTimeStampUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hippo's remote configuration analysis service.
 */
public class HippoConfigAnalytics {
    private static Context mContext;  //上下文
    private static volatile HippoConfigAnalytics hippoConfigAnalytics;
    private static SessionTimeStampUtil sessionTimeStampUtil;
    private static LocalBroadcastManager localBroadcastManager;
    private static Analytics analytics = HPAliyunAnalytics.getInstance();  //初始化打点服务
    private static BroadcastReceiver broadcastReceiver = null;  //广播
    private static ForegroundCallbacks.Listener foregroundListener = null;  //前后台切换的监听
    private static Map<String, String> presetConstants = null;  //常量
    private static List<String> presetVariates = null;  //可变量
    private static List<String> presetFilters = null;  //过滤事件
    /**
     * Seconds, kept as a decimal string; stays "0" when no earlier launch was stored, and is
     * multiplied by 1000 before it is compared with the millisecond times below.
     */
    private static String lastSessionTimeStamp = "0";  //上一次程序打开的时间戳
    /**
     * Milliseconds, as are exitTime and foregroundTime; stays 0 until the first foreground
     * callback.
     */
    private static long enterTime = 0;  //程序切换到前台的时间戳
    private static long exitTime = 0;  //程序切换到后台的时间戳
    private static long foregroundTime = 0;  //程序在前台花费的时间
    /**
     * Holds the preset constants plus time_spent; cleared and refilled whenever the constants are
     * refreshed.
     */
    private static Map<String, String> foregroundMap = new HashMap<>();  //上报用户前台时间
    private static ConstantDefaults constantDefaults = new ConstantDefaults();  //是否是首次安装，新增了哪些常量
    private static boolean mInitSuccess = false;  //remoteAnalytics 是否初始化成功

    //单例模式创建HippoConfigAnalytics
    public static HippoConfigAnalytics getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (hippoConfigAnalytics == null) {
            synchronized (HippoConfigAnalytics.class) {
                if (hippoConfigAnalytics == null) {
                    hippoConfigAnalytics = new HippoConfigAnalytics();
                }
            }
        }
        return hippoConfigAnalytics;
    }

    /**
     * 初始化
     *
     */
    public static void init(Context context, String aliyunAppKey, String aliyunAppSecret, String channel) {
        Logger.i("hippo_analytics_sdk_version_name:" + HIPPO_SDK_VERSION_NAME + ", hippo_analytics_sdk_version_code:" + HIPPO_SDK_VERSION_CODE);
        Application application = ApplicationUtil.application();
        // Any non-Activity context makes init return at once, so nothing is registered and
        // mInitSuccess stays false.
        if (context instanceof Activity) {
            mContext = context;
        } else {
            Logger.e("HippoConfigAnalytics init failed.Context is not Activity.");
            return;
        }

        // Only the key and the secret are checked; channel is passed on even when null.
        if (aliyunAppKey == null || aliyunAppSecret == null) {
            Logger.e("HippoConfigAnalytics init failed. Aliyun's appKey or Aliyun's appSecret is null.");
            return;
        }
        //初始化打点服务
        analytics.init(application, mContext, aliyunAppKey, aliyunAppSecret, channel);

        // The stored value must be read before the current time is written below; in the other
        // order lastSessionTimeStamp would hold this launch instead of the previous one.
        sessionTimeStampUtil = SessionTimeStampHelper.read(context);  //读取上一次程序打开的时间戳
        if (sessionTimeStampUtil != null) {
            lastSessionTimeStamp = String.valueOf(sessionTimeStampUtil.getLastSessionTimeStamp());
        }

        sessionTimeStampUtil = new SessionTimeStampUtil();
        sessionTimeStampUtil.setLastSessionTimeStamp(System.currentTimeMillis() / 1000);
        SessionTimeStampHelper.write(context, sessionTimeStampUtil);  //记录当前的时间戳

        if (broadcastReceiver != null) {  // init again: drop the receiver of the earlier init
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);  // 获取此进程的广播实例
        broadcastReceiver = new BroadcastReceiver() {  // 自定义的数据接收器 BroadcastReceiver
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra's toString must be JSON object text; on a parse error the error is
                // logged and the previous presetConstants is kept.
                Serializable sendPresetConstants = intent.getSerializableExtra("constants");
                if (sendPresetConstants != null) {
                    try {
                        presetConstants = DataTypeConversionUtil.jsonObjectToHashMap(new JSONObject(sendPresetConstants.toString()));
                    } catch (JSONException e) {
                        Logger.e("JSONObject error: " + e.getMessage());
                    }
                    Logger.i("broadcastReceiver results：presetConstants: " + presetConstants);
                }

                Serializable sendPresetVariates = intent.getSerializableExtra("variates");
                if (sendPresetVariates != null) {
                    presetVariates = DataTypeConversionUtil.stringToArrayList(sendPresetVariates.toString());
                    Logger.i("broadcastReceiver results：presetVariates: " + presetVariates);
                }

                String sendPresetFilters = intent.getStringExtra("filters");
                if (sendPresetFilters != null) {
                    presetFilters = DataTypeConversionUtil.stringToArrayList(sendPresetFilters);
                    Logger.i("broadcastReceiver results：presetFilters: " + presetFilters);
                }

                // With constants present, the first-install defaults are added in place and an
                // update event is sent; without them, an empty map gets only the defaults and no
                // update event goes out.
                if (presetConstants != null) {
                    constantDefaults.constantDefaults(mContext, presetConstants);  //常量收集
                    sendUpdateEvent();
                } else {
                    presetConstants = new HashMap<>();
                    constantDefaults.constantDefaults(mContext, presetConstants);  //常量收集
                }

                // Rebuilt so that later session events carry the new constants.
                foregroundMap.clear();
                foregroundMap.putAll(presetConstants);
            }
        };

        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ANALYTICS_ACTION));
        // Reflection fills only the fields that are still null, so values already set by an
        // earlier init or broadcast are kept.
        hpReflection();

        // Set before sendSpentEvent so that ForegroundCallbacks is handed true.
        mInitSuccess = true;
        sendSpentEvent(application);

        Logger.d("HippoConfigAnalytics init succeeded.");
    }

    /**
     * 记录用户在当前程序前台驻留时常
     */
    private static void sendSpentEvent(Application application) {
        ForegroundCallbacks.init(application);
        ForegroundCallbacks.get().removeListener(foregroundListener);  // init again: drop the earlier listener
        foregroundListener = new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {  // 程序切换到前台
                Logger.d("当前程序切换到前台");
                enterTime = System.currentTimeMillis();
            }

            @Override
            public void onBecameBackground() {  // 程序切换到后台
                try {
                    Logger.d("当前程序切换到后台");
                    exitTime = System.currentTimeMillis();
                    // Example: enter 5,000 and exit 65,000 gives 60,000 ms; with a previous launch
                    // at 10 s the limit is 65,000 − 10,000 = 55,000, so the error event is sent.
                    // If no foreground callback came first, enterTime is 0 and foregroundTime
                    // equals exitTime.
                    foregroundTime = exitTime - enterTime;
                    if ((foregroundTime < 0) || foregroundTime > exitTime - Long.valueOf(lastSessionTimeStamp) * 1000) {
                        Map<String, String> map = new HashMap<>();
                        map.put("exitTime", String.valueOf(exitTime));
                        map.put("enterTime", String.valueOf(enterTime));
                        analytics.sendEvent(HIPPO_SESSION_TIME_ERROR, map);
                    } else {
                        // Overwrites the previous time_spent in the shared map before the map is
                        // sent.
                        foregroundMap.put("time_spent", String.valueOf(foregroundTime));
                        analytics.sendEvent(HIPPO_SESSION_EVENT, foregroundMap);
                    }

                } catch (Exception e) {
                    // Also catches a NumberFormatException raised if lastSessionTimeStamp is not a
                    // number.
                    Logger.w("error:" + e);
                }
            }
        };
        ForegroundCallbacks.get().addListener(foregroundListener);
        ForegroundCallbacks.get().analyticsInitSuccess(mInitSuccess);
    }

    private static void sendUpdateEvent() {
        //上报远程配置更新事件 seek event：hp_remote_config_updated
        Map<String, String> map = new HashMap<>();
        // Copied into a new map so that adding last_session_timestamp leaves presetConstants
        // unchanged.
        map.putAll(presetConstants);
        map.put("last_session_timestamp", lastSessionTimeStamp);
        analytics.sendEvent(HIPPO_UPDATE_EVENT, map);
    }

    /**
     * 自定义上报用户事件 seek event
     */
    public static void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    public static void sendEvent(String eventName, Map<String, String> map){
        // The caller's map goes in first and the constants after it, so on a key clash the
        // constant wins: caller {"level":"3"} with constant {"level":"5"} sends "5".
        Map<String, String> eventParams = new HashMap<>();
        if (map != null && map.size() > 0) {
            eventParams.putAll(map);
        }
        if (presetConstants != null) {
            eventParams.putAll(presetConstants);
        }

        // With a non-empty filter list, only events whose names are in the list are sent; with no
        // list or an empty one, every event is sent.
        if (presetFilters != null && presetFilters.size() > 0) {
            for (int i = 0; i < presetFilters.size(); i++) {
                if (eventName.equals(presetFilters.get(i))) {
                    analytics.sendEvent(eventName, eventParams);
                }
            }
        } else {
            analytics.sendEvent(eventName, eventParams);
        }
    }

    /*
    通过反射获取请求的数据
     */
    private static void hpReflection() {
        //解析常量包参数
        if (presetConstants == null && Reflection.reflectConstants() != null) {
            // Any exception while reading or parsing leaves presetConstants null, so the else
            // branch below falls back to an empty map.
            try {
                presetConstants = DataTypeConversionUtil.jsonObjectToHashMap(new JSONObject(Reflection.reflectConstants()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("reflection results: presetConstants: " + presetConstants);
        }

        //解析可变参数包参数
        if (presetVariates == null && Reflection.reflectVariates() != null) {
            presetVariates = DataTypeConversionUtil.stringToArrayList(Reflection.reflectVariates());
            Logger.i("reflection results: presetVariates: " + presetVariates);
        }

        //解析过滤事件参数包参数
        if (presetFilters == null && Reflection.reflectFilters() != null) {
            presetFilters = DataTypeConversionUtil.stringToArrayList(Reflection.reflectFilters());
            Logger.i("reflection results: presetFilters: " + presetFilters);
        }

        // Same defaults-and-update step as in the broadcast receiver, so the result does not
        // depend on which source supplied the constants.
        if (presetConstants != null) {
            constantDefaults.constantDefaults(mContext, presetConstants);  //常量收集
            sendUpdateEvent();
        } else {
            presetConstants = new HashMap<>();
            constantDefaults.constantDefaults(mContext, presetConstants);  //常量收集
        }

        foregroundMap.clear();
        foregroundMap.putAll(presetConstants);
    }

    /*
    以下方法为调试用
     */

    public static void openDebugLog() {
        Logger.isDebug = true;
        Logger.d("HippoConfigAnalytics openDebugLog: succeeded");
    }

    //注销 BroadcastReceiver
    public static void destroy() {
        // Only the receiver is removed; the foreground listener and all static state stay in
        // place.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
