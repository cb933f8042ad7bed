/*
 * A content provider whose query, insert, update, delete and getType do nothing and return 0 or
 * null; onCreate does the work. It resets the URL config, starts a first-load upload on its own
 * thread while the stored first-load flag is false, then calls AppInitializer.init.
 */
package com.welnodex.game.rank;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.report.RankReporter.FirstLoadUpload;
import com.welnodex.game.rank.stats.AppInitializer;
import com.welnodex.game.rank.util.RankPrefs;

public class RankProvider extends ContentProvider {

  public RankProvider() {
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    Context context = getContext();

    // Runs before the rest of onCreate, so the URL values are set before the upload thread starts.
    UrlConfig.resetUrls();

    //首次打开游戏数据
    SharedPreferences sp = RankPrefs.getInstance(context).getPrefs();
    boolean firstLoadDone = sp.getBoolean("rank_fristload", false);
    if (!firstLoadDone) {
      // onCreate returns without waiting for the upload to finish.
      new Thread(new FirstLoadUpload(context)).start();
    }

    AppInitializer.init(context);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }
}
