/*
 * A ContentProvider over one SQLite file, so ad clicks can be saved and read back by content uri.
 * getUri builds the uri, and getTable maps its last path segment to a table name. Query, insert,
 * update and delete each open the database through the helper, which happens on first use, and
 * pass their arguments to SQLite unchanged.
 */
package com.galvotor.stats;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ads.proguard.CorruptionHandler;

/**
 * Stores the SDK's cached rows in "pkx_cache.db". Table 2 holds ad clicks waiting for an install
 * of their package (columns pkgName, id, url, sid, ts).
 */
public class PkxCacheProvider extends ContentProvider {
    public static final int TABLE_CLICK = 2;
    private SQLiteOpenHelper helper;

    /**
     * content://<authority>/<table>, the authority as the manifest declares it.
     */
    public static Uri getUri(Context context, int table) {
        String authority = context.getPackageName() + ".pkxcache";
        try {
            authority = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, PkxCacheProvider.class), 0).authority;
        } catch (Exception e) {
            // not declared: the default authority
        }
        return Uri.parse("content://" + authority + "/" + table);
    }

    private static String getTable(Uri uri) {
        // Only the segment "2" is accepted. A uri with a row id appended, as insert returns, ends
        // in that id and throws here.
        if (String.valueOf(TABLE_CLICK).equals(uri.getLastPathSegment())) {
            return "click";
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the file is opened or created on the first getReadableDatabase
        // or getWritableDatabase call.
        helper = new SQLiteOpenHelper(getContext(), "pkx_cache.db", null, 1, new CorruptionHandler()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS click(_id INTEGER primary key autoincrement,pkgName TEXT,id TEXT,url TEXT,sid INTEGER,ts INTEGER);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // CREATE TABLE IF NOT EXISTS leaves an existing click table and its rows
                // unchanged.
                onCreate(db);
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(getTable(uri), null, values);
        // SQLite's insert returns -1 on failure, which becomes null; row 7 gives the passed uri
        // plus "/7".
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
    }
}
