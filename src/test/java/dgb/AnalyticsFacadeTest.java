package dgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.welnodex.game.rank.Wait;

import dgb.io.AnalyticsFacade;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsServer;

/** The facade's jobs against the analytics stand-in server (sUrl and rUrl point at it). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {
    private Context context;
    private AnalyticsServer server;
    private AnalyticsServer other;
    private AnalyticsFacade.InitParams params;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new AnalyticsServer(0);
        other = new AnalyticsServer(0);
        // Reset so service addresses from an earlier test do not carry over through SdkConfig's
        // static state.
        SdkConfig.setServiceUrls(null);
        params = new AnalyticsFacade.InitParams();
        params.context = context;
        params.env = "test";
        params.sUrl = server.getUrl();
        params.rUrl = server.getUrl();
        params.swAppList = true;
        params.swUReturn = true;
    }

    @After
    public void tearDown() {
        server.stop();
        other.stop();
    }

    /** Waits until the worker has run what is queued now and what that queued in turn. */
    private static void drain() throws InterruptedException {
        // Two rounds: the first latch opens once the tasks queued before it have run. Any
        // follow-up tasks those post are queued ahead of the second marker, so the second latch
        // covers them too.
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AnalyticsFacade.postWorker(latch::countDown);
            // Fails the test if the worker has not reached the marker within 10 seconds.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    private List<Map<String, String>> events() {
        return server.received("/api/data");
    }

    @Test
    public void initKeepsSettingsAndFetchesFromRUrl() throws Exception {
        // Only rUrl moves to other, so a /get at other and none at server shows the fetch follows
        // rUrl while sUrl stays with server.
        params.rUrl = other.getUrl();
        AnalyticsFacade.init(params);
        drain();
        assertEquals("test", SdkEnvironment.environment);
        // init copies the swAppList and swUReturn switches into SdkConfig.
        assertTrue(SdkConfig.appListEnabled && SdkConfig.uReturnEnabled);
        assertEquals(server.getUrl(), AnalyticsFacade.gSUrl(context));
        // Polled rather than drained, since the fetch may finish after the worker queue is empty.
        Wait.until(() -> !other.received("/get").isEmpty());
        assertEquals(0, server.received("/get").size());
        Map<String, String> get = other.received("/get").get(0);
        assertEquals(context.getPackageName(), get.get("pkg"));
        assertEquals("test", get.get("env"));
    }

    @Test
    public void eventsReachDataUrl() throws Exception {
        AnalyticsFacade.init(params);
        AnalyticsFacade.onStart(context);
        AnalyticsFacade.onAlive(context);
        AnalyticsFacade.event(context, "level", "{\"n\":3}");
        AnalyticsFacade.json(context, "shop", new JSONObject().put("id", 7));
        drain();
        List<Map<String, String>> events = events();
        // Four posts in call order: start, alive, the level event and the shop json.
        assertEquals(4, events.size());
        assertEquals("start", events.get(0).get("type"));
        assertEquals("alive", events.get(1).get("type"));
        Map<String, String> event = events.get(2);
        // The level event carries a, b and c as 0, 1 and 4, its params text unchanged, and env
        // test from init.
        assertEquals(Arrays.asList("event", "level", "0", "1", "4", "{\"n\":3}", "test"),
                Arrays.asList(event.get("type"), event.get("name"), event.get("a"), event.get("b"),
                        event.get("c"), event.get("params"), event.get("env")));
        // json sends the JSONObject's text form, here {"id":7}.
        assertEquals("{\"id\":7}", events.get(3).get("params"));
    }

    @Test
    public void jsonNullIsSentAsNullText() throws Exception {
        AnalyticsFacade.init(params);
        AnalyticsFacade.json(context, "empty", null);
        drain();
        // A null JSONObject still posts an event, with params as the four-letter text null.
        assertEquals("null", events().get(0).get("params"));
    }

    @Test
    public void feedbackReachesFeedbackUrlAndFailsSilently() throws Exception {
        AnalyticsFacade.init(params);
        AnalyticsFacade.feedback(context, "great game");
        drain();
        List<Map<String, String>> feedback = server.received("/feedback");
        assertEquals(1, feedback.size());
        assertEquals("great game", feedback.get(0).get("msg"));

        // other is stopped before sUrl moves to it, so the next feedback post fails; the call must
        // not throw.
        other.stop();
        params.sUrl = other.getUrl();
        AnalyticsFacade.feedback(context, "lost");
        drain();
        // Still 1: the second message went to the stopped other, not to server.
        assertEquals(1, server.received("/feedback").size());
    }

    @Test
    public void dpHandsThePreviousRunsValueAtOnceThenTheFreshOne() throws Exception {
        // The first run fetches shop_cfg and caches {"sale":20} for the next run.
        server.putData("shop_cfg", "{\"sale\":20}");
        AnalyticsFacade.init(params);
        Wait.until(() -> "{\"sale\":20}".equals(DataCenter.getCachedData("shop_cfg")));
        // the first run's fetch thread has handed the value to its listeners
        Wait.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("dgb-data")));

        // The next run, while the server holds back its new answer.
        server.putData("shop_cfg", "{\"sale\":30}");
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        // While this block holds server's lock, the new answer is held back, so dp can only hand
        // out the cached value.
        synchronized (server) {
            AnalyticsFacade.init(params);
            AnalyticsFacade.dp("shop_cfg", (config, data) -> got.add(data));
            drain();
            // Exactly one value inside the lock: the previous run's, delivered at once.
            assertEquals(Arrays.asList("{\"sale\":20}"), got);
        }
        // Once the lock is released, the fresh {"sale":30} arrives as a second callback to the
        // same listener.
        Wait.until(() -> got.size() == 2);
        assertEquals("{\"sale\":30}", got.get(1));
    }

    @Test
    public void tokenFromTokenUrlIsStoredAndSent() throws Exception {
        // Before init, getTK returns empty text, and after a drain no /api/tokens request has been
        // made.
        assertEquals("", AnalyticsFacade.getTK(context));
        drain();
        assertEquals(0, server.received("/api/tokens").size());
        AnalyticsFacade.init(params);
        // Right after init the token is still empty; it is filled only after the worker has
        // fetched it.
        assertEquals("", AnalyticsFacade.getTK(context));
        drain();
        String token = AnalyticsFacade.getTK(context);
        assertNotEquals("", token);
        // Exactly one token request, even though getTK was called three times.
        assertEquals(1, server.received("/api/tokens").size());
        AnalyticsFacade.onStart(context);
        drain();
        // The stored token goes out as tk on later data posts.
        assertEquals(token, events().get(0).get("tk"));
    }

    @Test
    public void tokenKeptAcrossServerInstances() throws Exception {
        AnalyticsFacade.init(params);
        AnalyticsFacade.getTK(context);
        drain();
        String token = AnalyticsFacade.getTK(context);
        // sUrl moves to other without a new init. The token is kept, other gets no token request,
        // and its first data post carries the same tk.
        params.sUrl = other.getUrl();
        AnalyticsFacade.onStart(context);
        drain();
        assertEquals(token, AnalyticsFacade.getTK(context));
        assertEquals(0, other.received("/api/tokens").size());
        assertEquals(token, other.received("/api/data").get(0).get("tk"));
    }

    @Test
    public void urlsRebuiltFromChangedSUrl() throws Exception {
        AnalyticsFacade.init(params);
        // params is changed after init and no init follows, yet the alive event and the feedback
        // go to other, and gSUrl reports the new address.
        params.sUrl = other.getUrl();
        AnalyticsFacade.onAlive(context);
        AnalyticsFacade.feedback(context, "moved");
        drain();
        assertEquals(other.getUrl(), AnalyticsFacade.gSUrl(context));
        assertEquals(0, events().size());
        assertEquals(1, other.received("/api/data").size());
        assertEquals(1, other.received("/feedback").size());
    }

    @Test
    public void localeCodeAndChannel() throws Exception {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperator("310260");
        assertEquals("310", AnalyticsFacade.getLC(context));

        AnalyticsFacade.init(params);
        // initCh sets channel r1, which the next start event sends as ch.
        AnalyticsFacade.initCh(context, "r1");
        AnalyticsFacade.onStart(context);
        drain();
        assertEquals("r1", events().get(0).get("ch"));

        // A later run sends the saved channel before initCh.
        Field instance = ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling ChannelManager's static instance by reflection drops the in-memory channel, so
        // the r1 on the next start must come from what initCh saved.
        instance.set(null, null);
        AnalyticsFacade.onStart(context);
        drain();
        assertEquals("r1", events().get(1).get("ch"));
    }

    @Test
    public void workerAndUiTasks() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // A count of 2 covers the 200 ms delayed task and the immediate one; the order check then
        // shows the immediate one ran first, off the main looper.
        CountDownLatch worker = new CountDownLatch(2);
        AnalyticsFacade.postWorkerDelay(() -> {
            ran.add("late");
            worker.countDown();
        }, 200);
        AnalyticsFacade.postWorker(() -> {
            ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker");
            worker.countDown();
        });
        assertTrue(worker.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("worker", "late"), ran);

        ran.clear();
        AnalyticsFacade.postUIDelay(() -> ran.add("ui late"), 100);
        AnalyticsFacade.postUI(() -> ran.add("ui"));
        // UI tasks go to the main looper, which Robolectric runs only when idled, so nothing has
        // run yet.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only the tasks due now; the 100 ms task waits until idleFor advances the
        // clock.
        assertEquals(Arrays.asList("ui"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("ui", "ui late"), ran);
    }
}
