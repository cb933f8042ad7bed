/*
 * Runs the example game's one screen. On creation it starts the analytics session, creates an
 * interstitial for pid 1002 with a listener that only prints each callback, and starts filling it
 * at once. reportScore and openLeaderboard go straight to the leaderboard's static entry points
 * with this activity as the context. The interstitial lives from onCreate to onDestroy, so showAd
 * only works between the two.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.galvotor.Interstitial;
import com.galvotor.InterstitialListener;
import com.welnodex.game.rank.Rank;
import com.welnodex.game.rank.report.RankReportListener;

import dgb.io.AnalyticsFacade;

/** The example game's screen: reports a score, opens the leaderboard, fills and shows an ad. */
public class GameActivity extends Activity {
    static final int INTERSTITIAL_PID = 1002;
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Application's onCreate runs before any activity's, so GameApp has already
        // initialized the facade when this call arrives.
        AnalyticsFacade.onStart(this);
        interstitial = new Interstitial(this, INTERSTITIAL_PID);
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onPresent() {
                RunExample.print("interstitial: onPresent");
            }

            @Override
            public void onClicked() {
                RunExample.print("interstitial: onClicked");
            }

            @Override
            public void onDismissed() {
                RunExample.print("interstitial: onDismissed");
            }

            @Override
            public void onShowFail(int code) {
                RunExample.print("interstitial: onShowFail " + code);
            }
        });
        // Filling starts as soon as the screen exists, well before the player can trigger showAd.
        interstitial.fill();
    }

    void reportScore(String name, long score) {
        // The outcome arrives only through the listener; a failure is printed with its code and
        // message and nothing retries it.
        Rank.reportData(this, name, score, new RankReportListener() {
            @Override
            public void onSuccess() {
                RunExample.print("reportData: onSuccess");
            }

            @Override
            public void onFail(int code, String message) {
                RunExample.print("reportData: onFail " + code + " " + message);
            }
        });
    }

    void openLeaderboard() {
        Rank.startRankActivity(this);
    }

    void showAd() {
        interstitial.show();
    }

    @Override
    protected void onDestroy() {
        // The interstitial is released before the superclass tears the activity down.
        interstitial.destroy();
        super.onDestroy();
    }
}
