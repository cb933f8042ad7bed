package com.ads.proguard;

import android.content.Context;

/**
 * The "online" network of the SDK's own inventory. Unlike "download", it keeps count ads.
 */
public class OnlineLoader extends DownloadLoader {

    public OnlineLoader(Context context, int sid, long timeout, int count) {
        super(context, sid, timeout);
        network = "online";
        maxCount = count;
    }

    @Override
    public void setMaxCount(int count) {
        maxCount = count;
        timeout = AdPreferences.getInstance(context).getOnlineTimeout(sid);
    }
}
