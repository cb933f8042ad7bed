package com.welnodex.game.rank.report;

import android.content.Context;

import async.AppContextHolder;
import async.RankReportTask;

import com.ads.proguard.NameValuePair;
import com.ads.proguard.UrlEncoder;
import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.util.RankParamsBuilder;

import java.util.List;

/**
 * Uploads a name and score with the common request params. It runs on its own thread, because
 * buildParams may block; the request itself runs through RankReportTask, which tells the listener.
 */
public class RankReporter$1 implements Runnable {
    private final String playerName;
    private final long playerScore;
    private final Context context;
    private final RankReportListener listener;

    public RankReporter$1(String playerName, long playerScore, Context context,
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
