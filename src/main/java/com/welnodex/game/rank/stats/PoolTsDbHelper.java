/*
 * Opens the local SQLite database that holds two record tables: one of timestamped content blobs,
 * and one of per-ad show and click times keyed by log id and ad id. Upgrade and downgrade only
 * rerun the creation step.
 */
package com.welnodex.game.rank.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ads.proguard.CorruptionHandler;

final class PoolTsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pool_ts.db";
    private static final int DATABASE_VERSION = 3;

    public PoolTsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public PoolTsDbHelper(Context context, CorruptionHandler handler) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, handler);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS srecord(_id INTEGER primary key autoincrement,ts INTEGER,ls TEXT,child TEXT,stype TEXT,content BLOB);");
        db.execSQL("CREATE TABLE IF NOT EXISTS brecord(_id INTEGER primary key autoincrement,logid INTEGER,adid INTEGER,pkg TEXT,show_ts INTEGER,click_ts INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves existing tables as they are. A version change
        // therefore keeps stored rows, but it also skips any column added to these statements
        // later.
        onCreate(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
