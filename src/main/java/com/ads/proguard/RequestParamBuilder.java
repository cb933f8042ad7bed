/*
 * Builds the name-value list sent with an ad request. Fields that don't change, such as screen
 * size, model, app version and token, are gathered once into a shared list under a class lock.
 * Each call then copies that list and appends per-call values: operator, an encoded advertising
 * ID, locale, network type, the caller's ls and an lc value. The call throws when made on the main
 * thread, because the advertising-ID lookup may not run there.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.galvotor.stump.PkxAudience;
import com.welnodex.game.rank.util.CodecUtil;
import com.welnodex.game.rank.util.DeviceInfo;

import dgb.TokenProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class RequestParamBuilder {
    /**
     * Filled once and then only read; each call returns a copy, so changing a result never alters
     * it.
     */
    private static final List<NameValuePair> baseParams = new ArrayList<NameValuePair>();
    private static boolean baseParamsReady = false;

    private RequestParamBuilder() {
    }

    public static List<NameValuePair> buildRequestParams(Context context, String ls) {
        synchronized (RequestParamBuilder.class) {
            // The check and the filling share one lock, so two first calls can't both add the
            // fields.
            if (!baseParamsReady) {
                baseParams.add(new NameValuePair("h", DeviceInfo.getHeight(context)));
                baseParams.add(new NameValuePair("w", DeviceInfo.getWidth(context)));
                baseParams.add(new NameValuePair("model", DeviceInfo.getModel(context)));
                baseParams.add(new NameValuePair("vendor", DeviceInfo.getVendor(context)));
                baseParams.add(new NameValuePair("sdk", DeviceInfo.getSdk(context)));
                baseParams.add(new NameValuePair("dpi", DeviceInfo.getDpi(context)));
                baseParams.add(new NameValuePair("sv", "1.2.4.2"));
                baseParams.add(new NameValuePair("svn", "PKX-1.2.4.2"));
                baseParams.add(new NameValuePair("pkg", DeviceInfo.getPackageName(context)));
                baseParams.add(new NameValuePair("v", DeviceInfo.getVersionCode(context)));
                baseParams.add(new NameValuePair("vn", DeviceInfo.getVersionName(context)));
                String token = TokenProvider.getToken(context);
                // The token is left out when empty, and since these fields are built only once, a
                // token that becomes available later is never added.
                if (!TextUtils.isEmpty(token)) {
                    baseParams.add(new NameValuePair("tk", token));
                }
                baseParamsReady = true;
            }
        }

        // Copied so that per-call fields don't pile up in the shared list.
        List<NameValuePair> result = new ArrayList<NameValuePair>(baseParams);
        String op = DeviceInfo.getOperator(context);
        if (!TextUtils.isEmpty(op)) {
            result.add(new NameValuePair("op", op));
        }

        // This check comes after the shared fields are built, so a first call on the main thread
        // still fills them before throwing IllegalStateException.
        Looper main = Looper.getMainLooper();
        boolean onMain = (Looper.myLooper() == main);
        if (onMain) {
            throw new IllegalStateException("Cannot get advertising info on main thread.");
        }

        String adId = null;
        String sdkAdId = AdIdUtils.fetchAdvertisingId(context);
        if (!TextUtils.isEmpty(sdkAdId)) {
            adId = sdkAdId;
        } else {
            String serviceClass = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
            String method = "getAdvertisingIdInfo";
            Class[] params = new Class[]{Context.class};
            Method getInfo = AdIdUtils.findMethodByName(serviceClass, method, params);

            if (getInfo != null) {
                Object adInfo = AdIdUtils.invokeMethod(null, getInfo, new Object[]{context});
                if (adInfo != null) {
                    Method getId = AdIdUtils.findMethod(adInfo.getClass(), "getId", new Class[]{});
                    Method limit = AdIdUtils.findMethod(adInfo.getClass(), "isLimitAdTrackingEnabled", new Class[]{});
                    if (getId != null && limit != null) {
                        adId = (String) AdIdUtils.invokeMethod(adInfo, getId, new Object[]{});
                    }
                }
            }

            if (TextUtils.isEmpty(adId)) {
                adId = AdIdUtils.getStoredAdId(context);
            }
        }

        // When every source gives null or empty, no goid field is sent.
        if (!TextUtils.isEmpty(adId)) {
            String encodedId = CodecUtil.encodeCustomBase64(adId);
            result.add(new NameValuePair("goid", "RSB_" + encodedId));
        }

        result.add(new NameValuePair("locale", DeviceInfo.getLocale(context)));
        result.add(new NameValuePair("ntt", DeviceInfo.getNetworkType(context)));
        result.add(new NameValuePair("ls", ls));

        // lc is always sent, with a fixed value when PkxAudience has none.
        String lc = PkxAudience.getLc();
        if (!TextUtils.isEmpty(lc)) {
            result.add(new NameValuePair("lc", lc));
        } else {
            result.add(new NameValuePair("lc", "123"));
        }

        return result;
    }
}
