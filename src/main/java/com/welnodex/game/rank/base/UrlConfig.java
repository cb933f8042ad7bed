package com.welnodex.game.rank.base;

/**
 * Addresses of the rank server. All of them derive from baseUrl: a run or test sets baseUrl to
 * its server (ending in "/") and calls resetUrls.
 */
public class UrlConfig {
    public static String baseUrl = "http://127.0.0.1:8080/";

    // The query is appended as "pkg=...&gid=...".
    public static String personalRankUrl;
    // The package and "?gid=..." are appended.
    public static String rankingUrl;
    public static String reportUrl;
    public static String firstLoadUrl;
    public static String statsUrl;

    static {
        resetUrls();
    }

    public static void resetUrls() {
        personalRankUrl = baseUrl + "rank/personal?";
        rankingUrl = baseUrl + "ranking/";
        reportUrl = baseUrl + "rank/report?";
        firstLoadUrl = baseUrl + "rank/firstload?";
        statsUrl = baseUrl + "stats/upload?";
    }
}
