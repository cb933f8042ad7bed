/*
 * Fetches ads for a sid from the configured ad server in a background task and hands the parsed
 * Model to a LoadCallback on the main thread. requestData builds the request parameters, sends
 * them in the query of a POST and parses the ads array into Data items with absolute expiry times.
 * Every outcome passes through deliver, which posts to the main looper and calls either onLoaded
 * or onFailed.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvotor.entity.Data;
import com.galvotor.entity.Model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Asks the SDK's own ad server (AdConfig.adServerUrl) for ads of a sid. A request POSTs the
 * device parameters plus sid, type, key and priority to adServerUrl + "/" + kind; the answer is
 * {"ads":[{"id","pkg","title","desc","icon","image","url","ttl" (seconds, 0 = no expiry)}]}.
 * onStart runs on the caller's thread, onLoaded and onFailed on the main looper.
 */
public final class NativeDataLoader {
    /**
     * Any ad type.
     */
    public static final int DEFAULT_TYPE = 0;
    private static NativeDataLoader instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NativeDataLoader(Context context) {
        this.context = context;
    }

    public static synchronized NativeDataLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so an Activity passed in is not held by the
            // singleton.
            instance = new NativeDataLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * keyPrefix plus the sid names the requested slot, e.g. "native_3".
     */
    public void requestData(final int sid, final String kind, final int type, final String keyPrefix,
                            final String priority, final LoadCallback<Model> callback) {
        // onStart is called synchronously before any check, so it precedes onFailed even when no
        // server is set.
        callback.onStart();
        final String server = AdConfig.getInstance(context).adServerUrl;
        if (TextUtils.isEmpty(server)) {
            // Even this immediate failure is posted to the main looper, so onFailed never runs
            // inside the requestData call.
            deliver(callback, null, 1001, "no ad server");
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from building parameters, the request or parsing ends in
                    // onFailed with code 1000 and the exception's text.
                    List<NameValuePair> params = RequestParamBuilder.buildRequestParams(context,
                            AdConfig.getInstance(context).getConfig());
                    params.add(new NameValuePair("sid", String.valueOf(sid)));
                    params.add(new NameValuePair("type", String.valueOf(type)));
                    // The key is keyPrefix followed by the sid, e.g. prefix "native_" and sid 3
                    // give "native_3".
                    params.add(new NameValuePair("key", keyPrefix + sid));
                    params.add(new NameValuePair("priority", priority));
                    HttpResponse response = new HttpRequest(server + "/" + kind + "?" + UrlEncoder.encodeForm(params),
                            HttpRequest.HttpMethod.POST.name(), null).execute();
                    // A non-200 status becomes the error code, with the response body as the
                    // message.
                    if (response.statusCode != HttpURLConnection.HTTP_OK) {
                        deliver(callback, null, response.statusCode, response.getBodyText());
                        return;
                    }
                    Model model = new Model();
                    // A body without an ads array throws and is reported as code 1000.
                    JSONArray ads = new JSONObject(response.getBodyText()).getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        Data data = new Data();
                        data.sid = sid;
                        // Missing fields do not fail an item; optString and optLong supply
                        // defaults.
                        data.id = ad.optString("id");
                        data.pkg = ad.optString("pkg");
                        data.title = ad.optString("title");
                        data.desc = ad.optString("desc");
                        data.iconUrl = ad.optString("icon");
                        data.imageUrl = ad.optString("image");
                        data.url = ad.optString("url");
                        long ttl = ad.optLong("ttl");
                        // ttl is in seconds: ttl 600 gives expireTime = now + 600000 ms, while a
                        // missing, zero or negative ttl gives 0.
                        data.expireTime = ttl > 0 ? System.currentTimeMillis() + ttl * 1000 : 0;
                        model.items.add(data);
                    }
                    // A well-formed answer with an empty array fails with 1001 "no fill" rather
                    // than succeeding with no items.
                    if (model.items.isEmpty()) {
                        deliver(callback, null, 1001, "no fill");
                    } else {
                        deliver(callback, model, 200, null);
                    }
                } catch (Exception e) {
                    deliver(callback, null, 1000, e.toString());
                }
            }
        });
    }

    /**
     * Exactly one of onLoaded or onFailed runs, chosen by whether model is null; code and msg are
     * ignored on success.
     */
    private void deliver(final LoadCallback<Model> callback, final Model model, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    callback.onLoaded(model);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
