package com.ads.proguard;

import android.content.Context;

import com.welnodex.game.rank.util.AdvertisingIdHelper;

/**
 * The last way to the advertising id: the Play services identifier service, asked directly.
 */
public final class AdIdStore {
    private AdIdStore() {
    }

    public static Info load(Context context) throws Exception {
        Info info = new Info();
        info.id = AdvertisingIdHelper.getAdvertisingId(context);
        return info;
    }

    public static class Info {
        public String id;
    }
}
