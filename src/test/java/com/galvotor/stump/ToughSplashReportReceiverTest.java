/*
 * Tests ToughSplashReportReceiver with intents that carry pkg, tag and url extras. A show action
 * becomes a promo_show record. A click action opens the URL, in the Play Store app when it is a
 * store details link and otherwise without a target package. The click is kept in ClickCache for
 * later install matching, and promo_click is recorded with promo_market or promo_browser.
 */
package com.galvotor.stump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ads.proguard.ClickCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToughSplashReportReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        CoreTestUtil.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static Intent intent(String action, String url) {
        return new Intent(action).putExtra("pkg", "com.game.b").putExtra("tag", "splash").putExtra("url", url);
    }

    @Test
    public void showBroadcastIsReported() throws Exception {
        // Sent through the application rather than calling onReceive, so delivery depends on the
        // receiver being registered for this action.
        app.sendBroadcast(intent("com.fi.action.ACTION_TOUGH_SHOW", "https://img.test/b.png"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CoreTestUtil.records(app, "promo_show").contains("com.game.b"));
    }

    @Test
    public void storeUrlOpensStoreAndKeepsClick() throws Exception {
        // A Play Store details link must open with its package set to com.android.vending and the
        // same URI.
        String url = "https://play.google.com/store/apps/details?id=com.game.b";
        new ToughSplashReportReceiver().onReceive(app, intent("com.fi.action.ACTION_TOUGH_HANDLE_CLICK", url));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(Uri.parse(url), started.getData());
        // The stored click keeps the full URL; this is the kind of entry the install handler in
        // PkxAudienceTest looks up and deletes.
        assertEquals(url, ClickCache.getInstance(app).getClickEvents("com.game.b").get(0).url);
        assertTrue(CoreTestUtil.records(app, "promo_click").contains("com.game.b"));
        assertTrue(CoreTestUtil.records(app, "promo_market").contains("com.game.b"));
    }

    @Test
    public void otherUrlOpensBrowser() throws Exception {
        String url = "https://promo.test/b";
        new ToughSplashReportReceiver().onReceive(app, intent("com.fi.action.ACTION_TOUGH_HANDLE_CLICK", url));
        Intent started = shadowOf(app).getNextStartedActivity();
        // No package is set, so any app that handles the URL can open it.
        assertNull(started.getPackage());
        assertEquals(Uri.parse(url), started.getData());
        assertTrue(CoreTestUtil.records(app, "promo_browser").contains("com.game.b"));
    }
}
