package com.ads.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galvotor.entity.Data;
import com.galvotor.stats.PkxCacheProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reported ad clicks, kept in PkxCacheProvider table 2 by package until that package is
 * installed.
 */
public class ClickCache {
    private static ClickCache sInstance = null;
    public Context context;

    private ClickCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClickCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClickCache(context);
        }
        return sInstance;
    }

    /**
     * Clicks are kept per device, whatever the server environment; nothing to switch.
     */
    public static void onEnvironmentChanged() {
    }

    /**
     * A click without a package cannot be matched to an install and is not stored.
     */
    public void addClickEvent(AdClickEvent event) {
        if (TextUtils.isEmpty(event.pkgName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pkgName", event.pkgName);
        values.put("id", event.id);
        values.put("url", event.url);
        values.put("sid", event.sid);
        values.put("ts", event.time);
        try {
            context.getContentResolver().insert(PkxCacheProvider.getUri(context, PkxCacheProvider.TABLE_CLICK), values);
        } catch (Exception e) {
            // the click is still reported
        }
    }

    public List<AdClickEvent> getClickEvents(String pkgName) {
        List<AdClickEvent> events = new ArrayList<AdClickEvent>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PkxCacheProvider.getUri(context, PkxCacheProvider.TABLE_CLICK),
                    null, "pkgName=?", new String[]{pkgName}, null);
            while (cursor != null && cursor.moveToNext()) {
                Data data = Data.create(context, pkgName, cursor.getString(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")));
                data.sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
                AdClickEvent event = new AdClickEvent(data);
                event.time = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                events.add(event);
            }
        } catch (Exception e) {
            // no stored clicks can be read
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }
}
