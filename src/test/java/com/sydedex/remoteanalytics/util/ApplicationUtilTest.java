/*
 * Checks what ApplicationUtil reports about the running app under Robolectric: the Application
 * itself, plus the package name, label, version name and version code from the manifest, and null
 * for a null context.
 */
package com.sydedex.remoteanalytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answersFromTheAppsManifest() {
        assertSame(app, ApplicationUtil.application());
        assertEquals("com.sydedex.hippo_unique_id_sdk", ApplicationUtil.getAppPackName(app));
        assertEquals("Hippo Remote Analytics", ApplicationUtil.getAppName(app));
        assertEquals("1.1.6", ApplicationUtil.getAppVersion(app));
        assertEquals(6, ApplicationUtil.getAppVersionCode(app));
        // A null context should give null rather than throw.
        assertNull(ApplicationUtil.getAppPackName(null));
    }

    @Test
    public void appNameFromALiteralLabel() {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With no label resource, the name should come from the literal label instead.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Literal Name";
        assertEquals("Literal Name", ApplicationUtil.getAppName(app));
    }
}
