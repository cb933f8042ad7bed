package com.welnodex.game.rank.util;

public final class RankHttp {

    /**
     * Sends a GET to urlStr as given, with null as the third Request argument.
     */
    public static HttpUtil.HttpResponse executeGet(String urlStr) {
        return new HttpUtil.Request(urlStr, HttpUtil.Request.Method.GET.name(), null).execute();
    }
}
