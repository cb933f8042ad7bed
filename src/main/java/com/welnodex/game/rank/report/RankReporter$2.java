package com.welnodex.game.rank.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.proguard.HttpResponse;
import com.ads.proguard.UrlEncoder;
import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.util.RankHttp;
import com.welnodex.game.rank.util.RankParamsBuilder;
import com.welnodex.game.rank.util.RankPrefs;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * The first-load upload. Only an HTTP 200 sets rank_fristload, so a failed one is tried again on
 * the next launch. The gid the server answers is kept as rank_gid for the rank query.
 */
public class RankReporter$2 implements Runnable {
    private final Context context;

    public RankReporter$2(Context context) {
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
