/*
 * Drives one full session of the example game inside Robolectric. The static setup starts three
 * local HTTP servers on fixed ports and points the leaderboard and analytics settings at them
 * before the Application exists. The single test creates the manifest's providers, opens the game
 * and reports a score, then reads the leaderboard screen and goes back. It then shows, clicks and
 * closes the ad and prints what each server received. Asynchronous steps are synchronised by
 * idling the main looper and polling with waitFor, and in two places by fixed sleeps.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnodex.game.rank.R;
import com.welnodex.game.rank.base.UrlConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import player.Player;
import standin.AdServer;
import standin.AnalyticsServer;
import standin.RankServer;

/**
 * Runs the example game under Robolectric, which plays the Android host: it starts the stand-in
 * servers, points the settings at them, creates the game's Application, plays the player's taps and
 * prints what each call returned or reported. Started by `mvn -B -q test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RunExample {
    private static RankServer rankServer;
    private static AnalyticsServer analyticsServer;
    private static AdServer adServer;

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Runs before the host creates GameApp and RankProvider, so they see these settings. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Port 18081 matches GameApp's default analytics address, and the other two are reached
        // through the URLs set below.
        rankServer = new RankServer(18080);
        analyticsServer = new AnalyticsServer(18081);
        adServer = new AdServer(18082);
        UrlConfig.baseUrl = rankServer.getUrl();
        UrlConfig.resetUrls();
        // GameApp.onCreate copies this value into both analytics URLs, so it must be changed here,
        // before the host creates the Application.
        GameApp.analyticsUrl = analyticsServer.getUrl();
        print("servers: leaderboard " + rankServer.getUrl() + ", analytics " + analyticsServer.getUrl()
                + ", ads " + adServer.getUrl());
    }

    @AfterClass
    public static void stopServers() {
        rankServer.stop();
        analyticsServer.stop();
        adServer.stop();
    }

    @Test
    public void playTheGame() throws Exception {
        // The leaderboard's first-load request only appears once the providers exist, and waitFor
        // allows it up to 100 tries of 100 ms, about ten seconds.
        createProviders();
        waitFor(() -> !rankServer.received("/rank/firstload").isEmpty());
        // setup takes the activity through create, start and resume, so the interstitial fill has
        // already begun when it returns.
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        game.reportScore("Alice", 1234);
        waitFor(() -> !rankServer.received("/rank/report").isEmpty());

        game.openLeaderboard();
        // openLeaderboard only asks the host for an activity, and launchNext builds the one that
        // was requested.
        final Activity rank = launchNext().get();
        // The top list gets its adapter only later, so the header and rows are read after this
        // wait.
        waitFor(() -> ((ListView) rank.findViewById(R.id.top3_list)).getAdapter() != null);
        print("leaderboard header: " + text(rank, R.id.tv_name) + " " + text(rank, R.id.tv_score));
        printRows("top", (ListView) rank.findViewById(R.id.top3_list));
        printRows("nearby", (ListView) rank.findViewById(R.id.location_list));
        rank.findViewById(R.id.img_back).performClick();

        // A fixed pause, tied to no event, that gives background work time to settle before the ad
        // is shown.
        Thread.sleep(500);
        game.showAd();
        idle();
        // The ad is clicked through text1 and closed through closeButton, then driven through
        // pause, stop and destroy as the host would after it finishes.
        ActivityController<Activity> ad = launchNext();
        ad.get().findViewById(android.R.id.text1).performClick();
        ad.get().findViewById(android.R.id.closeButton).performClick();
        ad.pause().stop().destroy();
        idle();

        // The last uploads get a second to reach the servers before they are counted; the report
        // requests are printed in full, the rest only as counts.
        Thread.sleep(1000);
        print("leaderboard server got: " + rankServer.received("/rank/firstload").size() + " first-load, "
                + rankServer.received("/rank/report") + " report, " + rankServer.stats().size() + " stats uploads");
        print("analytics server got: " + analyticsServer.received("/api/tokens").size() + " token request(s), events "
                + analyticsServer.received("/api/data"));
        print("ad server got: " + adServer.received().size() + " request(s)");
    }

    /** The host creates the content providers that the manifest declares (RankProvider starts the leaderboard). */
    @SuppressWarnings("unchecked")
    private static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider is instantiated by class name and created with its ProviderInfo; a
            // name missing from the classpath makes Class.forName throw and fails the test.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            print("created " + provider.name);
        }
    }

    private static void printRows(String list, ListView view) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to Player, so this only works with the leaderboard's adapters.
            Player player = (Player) adapter.getItem(i);
            print("leaderboard " + list + " row " + (i + 1) + ": " + player.name + " " + player.score);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The host starts the activity that the SDK asked for. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> launchNext() throws Exception {
        idle();
        // Robolectric hands back the oldest start intent that has not yet been taken; when nothing
        // was started it returns null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("started " + intent.getComponent().getShortClassName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Building with the requested intent lets the new activity read whatever extras the SDK
        // put into it.
        return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        // Runs every task queued so far on the paused main looper; work that background threads
        // post later waits for the next idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so an already true one costs nothing; after
        // 100 tries the loop ends silently and the test simply goes on.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            idle();
        }
    }
}
