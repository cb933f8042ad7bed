/*
 * Gives each ad test a clean SDK and a local ad server. setUp resets the core state, clears
 * NativeDataLoader's static instance and starts an AdServer, and tearDown stops it. config wraps a
 * pid entry and top-level keys around that server's URL, so subclasses call it after setUp. The
 * shared listener appends every interstitial callback to events. The helpers reach a PkxNative's
 * per-network loader, run main-looper tasks, and build and close the activities the SDK starts.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ads.proguard.AdConfig;
import com.ads.proguard.NativeLoader;
import com.ads.proguard.NativeDataLoader;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.CoreTestUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/** Resets the ad SDK for each test and holds the helpers of the ad tests. */
public abstract class AdTestBase {
    protected Application app;
    protected AdServer server;
    /**
     * Callback names in order; a show failure appears as "fail " followed by its code.
     */
    final List<String> events = new ArrayList<>();
    final InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onPresent() {
            events.add("present");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onShowFail(int code) {
            events.add("fail " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        CoreTestUtil.reset();
        Field f = NativeDataLoader.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is private and static: reflection reaches it, and the null target is the rule
        // for setting a static field.
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = new AdServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One pid entry of the ad config, plus top-level keys. */
    protected void config(String pid, String top) throws Exception {
        // Example: config("{\"pid\":5}", "\"idle\":17,") parses {"idle":17,"ad_server":"<server
        // url>","pids":[{"pid":5}]}. A non-empty top must therefore end with a comma.
        AdConfig.getInstance(app).parseConfig(new JSONObject("{" + top + "\"ad_server\":\"" + server.getUrl()
                + "\",\"pids\":[" + pid + "]}"));
    }

    @SuppressWarnings("unchecked")
    static NativeLoader<Native> loader(PkxNative ad, String network) {
        try {
            Field f = PkxNative.class.getDeclaredField("loaders");
            f.setAccessible(true);
            // Gives null when the PkxNative has no loader for that network.
            return ((Map<String, NativeLoader<Native>>) f.get(ad)).get(network);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the next activity started, which must be of this type. */
    <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start, and a wrong activity type fails the test here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void close(ActivityController<?> screen) {
        screen.get().findViewById(android.R.id.closeButton).performClick();
        // The activity is then taken through pause, stop and destroy, so that its close path runs
        // fully.
        screen.pause().stop().destroy();
    }

    Interstitial interstitial(int pid) {
        // Every Interstitial made here reports to the one shared listener, so events spans all of
        // them in a test.
        Interstitial interstitial = new Interstitial(app, pid);
        interstitial.setInterstitialListener(listener);
        return interstitial;
    }
}
