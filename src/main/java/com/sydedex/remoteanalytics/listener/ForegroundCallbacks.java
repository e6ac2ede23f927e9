/*
 * Tracks whether any of the app's activities is started by counting starts and stops, and tells
 * registered listeners when the count leaves or returns to 0. init registers the single instance
 * with the Application. Listeners hear of changes only after analyticsInitSuccess(true), but
 * counting goes on regardless. Example: A starts (0 to 1, foreground), B starts (2), A stops (1),
 * B stops (0, background).
 */
package com.sydedex.remoteanalytics.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听程序在前台和后台之间的切换
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;
    /**
     * Copy-on-write, so listeners may be added or removed during a callback while the loop runs
     * over its snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;
    private boolean initSuccess = false;

    /**
     * Later calls return the existing instance without registering again, whatever Application
     * they pass.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void analyticsInitSuccess(boolean success) {
        initSuccess = success;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && initSuccess) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity that started before init was never counted.
        startedActivities = Math.max(0, startedActivities - 1);
        // Because of the clamp, a stop while the count is already 0 still reports background.
        if (startedActivities == 0 && initSuccess) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
