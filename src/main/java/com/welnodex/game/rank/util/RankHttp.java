/*
 * Sends a GET request with no body to the given URL and returns the response, or throws
 * IOException.
 */
package com.welnodex.game.rank.util;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.HttpResponse;

import java.io.IOException;

public final class RankHttp {

    public static HttpResponse executeGet(String urlStr) throws IOException {
        return new HttpRequest(urlStr, HttpRequest.HttpMethod.GET.name(), null).execute();
    }
}
