/*
 * Builds the name/value list sent with rank requests. Values that stay fixed during a run, such as
 * screen size, model, app version and token, are collected once into a shared static list. Each
 * call copies that list and appends values read fresh every time: operator, advertising id,
 * locale, network type, the given log id and Android id.
 */
package com.welnodex.game.rank.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ads.proguard.NameValuePair;
import dgb.TokenProvider;

import java.util.ArrayList;
import java.util.List;

public final class RankParamsBuilder {

    /**
     * Every caller passes through the class lock before copying, so each copy sees the list as the
     * first call left it.
     */
    private static final List<NameValuePair> cachedParams = new ArrayList<>();

    private static boolean initialized = false;

    private RankParamsBuilder() {
    }

    public static List<NameValuePair> buildParams(Context context, String logId) {
        synchronized (RankParamsBuilder.class) {
            if (!initialized) {
                cachedParams.add(new NameValuePair("h", DeviceInfo.getHeight(context)));
                cachedParams.add(new NameValuePair("w", DeviceInfo.getWidth(context)));

                //model
                String model = DeviceInfo.getModel(context);
                cachedParams.add(new NameValuePair("model", model));

                // vendor
                String vendor = DeviceInfo.getVendor(context);
                cachedParams.add(new NameValuePair("vendor", vendor));
                //sdk
                String sdkInt = DeviceInfo.getSdk(context);
                cachedParams.add(new NameValuePair("sdk", sdkInt));
                //dpi
                String density = DeviceInfo.getDpi(context);
                cachedParams.add(new NameValuePair("dpi", density));
                //sdkVersion
                cachedParams.add(new NameValuePair("sv", "1.6"));
                cachedParams.add(new NameValuePair("svn", "1.6"));
                //pkg
                String pkg = DeviceInfo.getPackageName(context);
                cachedParams.add(new NameValuePair("pkg", pkg));
                String appVersion = DeviceInfo.getVersionCode(context);
                cachedParams.add(new NameValuePair("v", appVersion));
                //appVersionName
                String appVersionName = DeviceInfo.getVersionName(context);
                cachedParams.add(new NameValuePair("vn", appVersionName));
                //tk
                String token = TokenProvider.getToken(context);
                // The token is looked up only on the first call; if it is empty then, tk stays out
                // of every later list too.
                if (!TextUtils.isEmpty(token)) {
                    cachedParams.add(new NameValuePair("tk", token));
                }

                initialized = true;
            }
        }
        // Copying keeps the per-call values below out of the shared list, so they do not pile up
        // across calls.
        List<NameValuePair> params = new ArrayList<>(cachedParams); // make a copy from cached.
        //op.
        String op = DeviceInfo.getOperator(context);
        if (!TextUtils.isEmpty(op)) {
            params.add(new NameValuePair("op", op));
        }

        //goid.
        String goid = null;
        try {
            // Returns an empty string on the main thread, so goid is left out there; any exception
            // is printed and goid is left out as well.
            goid = AdvertisingIdHelper.getAdvertisingId(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!TextUtils.isEmpty(goid)) {
            // For example, an id of 36 ASCII characters is already a multiple of 3 bytes and
            // encodes to 48 characters, sent as RSB_ followed by them.
            String encodedGoid = CodecUtil.encodeCustomBase64(goid);
            goid = "RSB_" + encodedGoid;
            params.add(new NameValuePair("goid", goid));
        }
        //locale
        String locale = DeviceInfo.getLocale(context);
        params.add(new NameValuePair("locale", locale));
        //ntt
        String ntt = DeviceInfo.getNetworkType(context);
        params.add(new NameValuePair("ntt", ntt));
        //ls
        params.add(new NameValuePair("ls", logId));

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidID)) {
            params.add(new NameValuePair("aid", androidID));
        }
        return params;
    }

}
