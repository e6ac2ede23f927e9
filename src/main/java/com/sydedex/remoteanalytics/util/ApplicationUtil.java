/*
 * Gathers facts about the host app: the Application object found by reflection, package info from
 * the PackageManager, and the name, package, version name and version code derived from it. Most
 * getters go through getAppPkgInfo and return null or 0 when the context is null or the package
 * lookup fails. getAppInstallTimeStamp and getFirstAppVersion share one record, read and written
 * through AppBasicInformationHelper. Whichever runs first stores the current version and
 * last-update time, and later calls return those stored values even after the app is updated.
 */
package com.sydedex.remoteanalytics.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sydedex.remoteanalytics.bean.AppBasicInformationHelper;
import com.sydedex.remoteanalytics.bean.AppBasicInformationInfo;

import java.lang.reflect.Method;

/**
 * Get various information about the application.
 */
public class ApplicationUtil {
    /**
     * 获取当前程序的app
     *
     */
    public static Application application() {
        try {
            // Calls the static currentApplication method by reflection, so invoke gets a null
            // target; on any failure it tries AppGlobals, and returns null if both fail.
            Class atClass = Class.forName("android.app.ActivityThread");
            Method method = atClass.getMethod("currentApplication");
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class atClass = Class.forName("android.app.AppGlobals");
            Method method = atClass.getMethod("getInitialApplication");
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前程序最近一次安装或更新的时间（秒）
     */
    public static long getAppInstallTime(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        // lastUpdateTime is in milliseconds and changes on every install or update; dividing by
        // 1000 gives seconds, and 0 stands for missing package info.
        return packageInfo != null ? packageInfo.lastUpdateTime / 1000 : 0;
    }


    /**
     * 获取当前程序的安装时间戳
     */
    public static long getAppInstallTimeStamp(Context context) {
        try {
            // With no stored record, the current version and last-update time are saved as the
            // first-install values, and later calls return the stored time instead of a fresh one.
            AppBasicInformationInfo appBasicInformationInfo = AppBasicInformationHelper.read(context);
            if (appBasicInformationInfo == null) {
                appBasicInformationInfo = new AppBasicInformationInfo();
                appBasicInformationInfo.setAppFirstInstallVersion(getAppVersion(context));
                appBasicInformationInfo.setAppFirstInstallTime(getAppInstallTime(context));
                AppBasicInformationHelper.write(context, appBasicInformationInfo);
                return getAppInstallTime(context);
            } else {
                return appBasicInformationInfo.getAppFirstInstallTime();
            }
        } catch (Exception e) {
            // Any failure while reading or writing the record yields 0 instead of an exception.
            Logger.e("getAppInstallTimeStamp failed.  error: " + e.getMessage());
            return 0;
        }
    }


    /**
     * 获取当前程序的当前时间戳
     */
    public static long getAppCurrentTimeStamp() {
        // Seconds, the same unit used for the stored launch and install times.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取当前程序的基本信息
     */
    public static PackageInfo getAppPkgInfo(Context context) {
        PackageInfo packageInfo = null;
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 request only the basic package fields, which covers version and update time.
            packageInfo = packageManager.getPackageInfo(context.
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getAppPkgInfo failed.  error: " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * 获取当前程序包名
     */
    public static String getAppPackName(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo != null) {
            return packageInfo.packageName;
        } else {
            Logger.e("getAppPackName failed.  error: packageInfo == null");
            return null;
        }
    }

    /**
     * 获取当前程序的名称
     */
    public static String getAppName(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo == null) {
            return null;
        }

        int labelRes = packageInfo.applicationInfo.labelRes;
        if (labelRes == 0) {  // the label is a literal string, not a resource
            return context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        // A non-zero labelRes is resolved through this context's own resources.
        return context.getResources().getString(labelRes);
    }

    /**
     * 获取当前程序的版本
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.versionName;
    }

    /**
     * 获取搜集程序的版本号。
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getAppPkgInfo(context);
        if (packageInfo == null) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    /**
     * 获取当前程序最初安装时的版本
     */
    public static String getFirstAppVersion(Context context) {
        // The same read-or-create step as getAppInstallTimeStamp, so on first use both fields are
        // written, whichever method is called first.
        AppBasicInformationInfo appBasicInformationInfo = AppBasicInformationHelper.read(context);
        if (appBasicInformationInfo == null) { //如果读取到的数据为null，那么证明为首次启动程序，重新保存当前的安装版本
            appBasicInformationInfo = new AppBasicInformationInfo();
            appBasicInformationInfo.setAppFirstInstallVersion(getAppVersion(context));
            appBasicInformationInfo.setAppFirstInstallTime(getAppInstallTime(context));
            AppBasicInformationHelper.write(context, appBasicInformationInfo);
            return getAppVersion(context);
        } else {  //不为null，则证明不是第一次安装，那么返回之前的保存的安装版本
            return appBasicInformationInfo.getAppFirstInstallVersion();
        }
    }

}
