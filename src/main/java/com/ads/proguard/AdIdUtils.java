/*
 * Wraps advertising-ID lookups and reflection calls so that each failure returns null instead of
 * throwing. fetchAdvertisingId asks the Play services client directly, getStoredAdId reads
 * AdIdStore, and the three reflection helpers let a caller find and invoke a method by class name
 * without a compile-time link.
 */
package com.ads.proguard;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

public final class AdIdUtils {
    /**
     * Returns null when the client gives no info or throws, so callers must treat null and empty
     * alike.
     */
    static String fetchAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : info.getId();
        } catch (Exception e) {
            return null;
        }
    }

    static String getStoredAdId(Context context) {
        try {
            AdIdStore.Info info = AdIdStore.load(context);
            return info == null ? null : info.id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses getMethod, so only public methods, inherited ones included, are found.
     */
    static Method findMethod(Class<?> clazz, String methodName, Class<?>[] params) {
        try {
            return clazz.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    static Method findMethodByName(String className, String methodName, Class<?>[] params) {
        try {
            Class<?> clazz = Class.forName(className);
            return findMethod(clazz, methodName, params);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * target may be null for a static method; an exception thrown inside the invoked method also
     * yields null.
     */
    static Object invokeMethod(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
