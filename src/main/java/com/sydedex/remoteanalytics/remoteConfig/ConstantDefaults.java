/*
 * Adds first-install markers to a preset-constants map, changing the caller's map in place. When
 * __sdk_version_code__ is missing, it writes the install time in seconds, the first installed app
 * version and the SDK version code. A map that already has the code is left untouched, so repeated
 * calls add nothing.
 */
package com.sydedex.remoteanalytics.remoteConfig;

import static com.sydedex.remoteanalytics.constant.ConstantConfig.HIPPO_SDK_VERSION_CODE;

import android.content.Context;

import com.sydedex.remoteanalytics.util.ApplicationUtil;

import java.util.Map;

/*
 *常量预置
 */
public class ConstantDefaults {
    /*
    常量收集
     */
    public void constantDefaults(Context context, Map<String, String> presetConstants) {
        // presetConstants 不包含 __sdk_version_code__ 则证明是第一次安装，添加标识
        if (presetConstants.get("__sdk_version_code__") == null) {
            presetConstants.put("__user_installed_at__", String.valueOf(ApplicationUtil.getAppInstallTimeStamp(context)));
            presetConstants.put("__user_installed_av__", ApplicationUtil.getFirstAppVersion(context));
            presetConstants.put("__sdk_version_code__", String.valueOf(HIPPO_SDK_VERSION_CODE));
        }
    }
}
