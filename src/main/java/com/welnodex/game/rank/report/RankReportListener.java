package com.welnodex.game.rank.report;

/**
 * Outcome of a score upload, called on the background thread that ran it.
 */
public interface RankReportListener {
    void onSuccess();

    void onFail(int code, String message);
}
