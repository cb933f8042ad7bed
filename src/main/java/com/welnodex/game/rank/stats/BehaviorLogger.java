package com.welnodex.game.rank.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ads.proguard.CorruptionHandler;
import com.ads.proguard.HttpRequest;
import com.ads.proguard.UrlEncoder;
import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.util.CodecUtil;
import com.welnodex.game.rank.util.RankParamsBuilder;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Records usage events as srecord rows of pool_ts.db and uploads the pending rows to
 * UrlConfig.statsUrl, deleting each one the server answers with 200. Callable from any thread:
 * the work runs one job at a time on a background thread.
 */
public class BehaviorLogger {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void logEvent(Context context, String event) {
        logEventWithInfo(context, event, "");
    }

    public static void logEventWithInfo(Context context, final String event, final String info) {
        final Context appContext = context.getApplicationContext();
        final long ts = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject().put("event", event).put("info", info).put("ts", ts);
                    ContentValues values = new ContentValues();
                    values.put("ts", ts);
                    // The log id is the time the event was recorded.
                    values.put("ls", String.valueOf(ts));
                    values.put("child", info);
                    values.put("stype", event);
                    values.put("content", CodecUtil.gzipCompress(json.toString()));
                    PoolTsDbHelper helper = new PoolTsDbHelper(appContext, new CorruptionHandler());
                    try {
                        helper.getWritableDatabase().insert("srecord", null, values);
                    } finally {
                        helper.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadPending(appContext);
            }
        });
    }

    static void scheduleUpload(Context context) {
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadPending(appContext);
            }
        });
    }

    /**
     * Sends the rows oldest first, each as its own POST with the gzip content as body. The first
     * failure stops the pass and leaves that row and the later ones for the next pass.
     */
    private static void uploadPending(Context context) {
        PoolTsDbHelper helper = new PoolTsDbHelper(context, new CorruptionHandler());
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.query("srecord", new String[] {"_id", "ls", "content"},
                    null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                String url = UrlConfig.statsUrl + UrlEncoder.encodeForm(
                        RankParamsBuilder.buildParams(context, cursor.getString(1)));
                HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST.name(), null);
                request.body = cursor.getBlob(2);
                if (request.execute().statusCode != HttpURLConnection.HTTP_OK) {
                    break;
                }
                db.delete("srecord", "_id=?", new String[] {String.valueOf(cursor.getLong(0))});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
    }
}
