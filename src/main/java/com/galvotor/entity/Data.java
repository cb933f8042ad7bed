package com.galvotor.entity;

import android.content.Context;

/**
 * One promoted app or ad item: its package, id, texts, image urls and click url. It stays valid
 * until expireTime (ms since the epoch); 0 never expires.
 */
public class Data {
    public String pkg;
    public String id;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public String url;
    public int sid;
    public long expireTime;

    public static Data create(Context context, String pkg, String id, String url) {
        Data data = new Data();
        data.pkg = pkg;
        data.id = id;
        data.url = url;
        return data;
    }

    public boolean isValid() {
        return expireTime == 0 || System.currentTimeMillis() < expireTime;
    }
}
