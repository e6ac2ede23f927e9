package com.sydedex.remoteanalytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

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
        assertNull(ApplicationUtil.getAppPackName(null));
    }
}
