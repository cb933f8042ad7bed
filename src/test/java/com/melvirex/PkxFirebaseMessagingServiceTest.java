/*
 * Checks that the manifest resolves the MESSAGING_EVENT action to PkxFirebaseMessagingService, and
 * that starting the service with a push intent writes an event record containing "fore".
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galvotor.stump.CoreTestUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkxFirebaseMessagingServiceTest {

    @Test
    public void pushDeliveredThroughManifestIsReportedAsFore() throws Exception {
        CoreTestUtil.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "hello");
        // Resolution runs against the app's manifest; the first matching service must be this
        // class.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(PkxFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // startCommand passes the push intent to the service's onStartCommand after create.
        Robolectric.buildService(PkxFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertTrue(CoreTestUtil.records(app, "event").contains("fore"));
    }
}
