package com.welnodex.game.rank.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import async.AppContextHolder;
import async.RankReportTask;

import com.ads.proguard.HttpResponse;
import com.ads.proguard.NameValuePair;
import com.ads.proguard.UrlEncoder;
import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.util.RankHttp;
import com.welnodex.game.rank.util.RankParamsBuilder;
import com.welnodex.game.rank.util.RankPrefs;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the player's name and best score. The uploads are ScoreUpload (score) and
 * FirstLoadUpload (first load).
 */
public class RankReporter {

    /**
     * Stores at once on the caller's thread; nothing is uploaded here.
     */
    public static void submit(Context context, String name, long score) {
        RankPrefs.getInstance(context).saveRankInfo(name, score);
    }

    /**
     * Uploads a name and score with the common request params. It runs on its own thread, because
     * buildParams may block; the request itself runs through RankReportTask, which tells the listener.
     */
    public static class ScoreUpload implements Runnable {
        private final String playerName;
        private final long playerScore;
        private final Context context;
        private final RankReportListener listener;

        public ScoreUpload(String playerName, long playerScore, Context context,
                           RankReportListener listener) {
            this.playerName = playerName;
            this.playerScore = playerScore;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The log id is the time of the upload.
            List<NameValuePair> params = RankParamsBuilder.buildParams(context,
                    String.valueOf(System.currentTimeMillis()));
            params.add(new NameValuePair("name", playerName));
            params.add(new NameValuePair("score", String.valueOf(playerScore)));
            String url = UrlConfig.reportUrl + UrlEncoder.encodeForm(params);
            new RankReportTask(AppContextHolder.getInstance(context), listener).runSerially(url);
        }
    }

    /**
     * The first-load upload. Only an HTTP 200 sets rank_fristload, so a failed one is tried again on
     * the next launch. The gid the server answers is kept as rank_gid for the rank query.
     */
    public static class FirstLoadUpload implements Runnable {
        private final Context context;

        public FirstLoadUpload(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String url = UrlConfig.firstLoadUrl + UrlEncoder.encodeForm(
                        RankParamsBuilder.buildParams(context, String.valueOf(System.currentTimeMillis())));
                HttpResponse response = RankHttp.executeGet(url);
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    SharedPreferences.Editor edit = RankPrefs.getInstance(context).getPrefs().edit();
                    String gid = new JSONObject(response.getBodyText()).optString("gid");
                    if (!TextUtils.isEmpty(gid)) {
                        edit.putString("rank_gid", gid);
                    }
                    edit.putBoolean("rank_fristload", true).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
