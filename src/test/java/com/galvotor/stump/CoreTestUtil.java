/*
 * Helpers shared by several test classes. reset reflects into the static field named in each
 * SINGLETONS pair and nulls it, so the next getInstance call in a test builds a fresh object.
 * count and records open pool_ts.db read-only and query the srecord table by stype. count reads
 * once, while records retries until matching rows exist.
 */
package com.galvotor.stump;

import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/** Clears the ad SDK's singletons between tests and reads the records the stats store keeps. */
public final class CoreTestUtil {
    /**
     * Pairs of class name and static field name. A renamed class or field makes reset throw
     * ClassNotFoundException or NoSuchFieldException, which fails every test that calls it in
     * setup.
     */
    private static final String[][] SINGLETONS = {
            {"com.ads.proguard.AdPreferences", "sInstance"}, {"com.ads.proguard.AdConfig", "sInstance"},
            {"com.ads.proguard.AdUnitConfig", "sInstance"}, {"com.ads.proguard.GroupConfig", "sInstance"},
            {"com.ads.proguard.ClickCache", "sInstance"}, {"com.galvotor.stats.ToolStatsCore", "sInstance"},
            {"com.ads.proguard.FullScreenManager", "sInstance"}, {"com.ads.proguard.AppUsageTracker", "instance"},
            {"com.ads.proguard.UsageTimeStore", "prefs"}, {"com.galvotor.stump.PkxAudience", "instance"}};

    public static void reset() throws Exception {
        for (String[] s : SINGLETONS) {
            // getDeclaredField sees only fields declared on that class itself, so each name must
            // be the class that declares the field.
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            // The field is static, so the receiver is null.
            f.set(null, null);
        }
    }

    /** The number of stored records of one type, now. */
    public static long count(Context context, String stype) {
        // Unlike records, this does not retry: if the database file does not exist yet, opening it
        // throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("pool_ts.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "srecord", "stype=?", new String[]{stype});
        } finally {
            db.close();
        }
    }

    /** The infos of the stored records of one type, joined; waits up to 10 s for one. */
    public static String records(Context context, String stype) throws InterruptedException {
        String path = context.getDatabasePath("pool_ts.db").getPath();
        // 100 tries with a 100 ms sleep between them gives the 10 s limit.
        for (int i = 0; i < 100; i++) {
            StringBuilder sb = new StringBuilder();
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("SELECT child FROM srecord WHERE stype=?", new String[]{stype});
                while (c.moveToNext()) {
                    sb.append(c.getString(0));
                }
                c.close();
                db.close();
            } catch (RuntimeException e) {
                // not written yet
            }
            // Rows whose child column is empty leave the buffer empty, so they count as not yet
            // written and the loop keeps polling.
            if (sb.length() > 0) {
                return sb.toString();
            }
            Thread.sleep(100);
        }
        // fail throws, so the return exists only because Java requires the method to return a
        // value.
        fail("no " + stype + " record");
        return null;
    }
}
