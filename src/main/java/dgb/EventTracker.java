/*
 * Builds each event's form on the caller's thread, stamping ts then, and posts it to the worker.
 * The worker adds package, token, channel and environment and sends the form with SdkConfig.send.
 * Start and alive carry only type and ts, while custom events also carry name, a, b, c and params.
 * A failed send is logged when showLog is set and is not retried.
 */
package dgb;

import android.content.Context;
import android.util.Log;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends start, alive and custom events to the data URL, one form POST each, on the worker. An
 * event whose turn on the worker comes before AnalyticsFacade.init has no URL and is dropped.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
    }

    public static synchronized EventTracker getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One instance per application context; a call with a different one replaces it.
        if (instance == null || instance.context != app) {
            instance = new EventTracker(app);
        }
        return instance;
    }

    public void reportStart() {
        send("start", null, 0, 0, 0, null);
    }

    public void reportAlive() {
        send("alive", null, 0, 0, 0, null);
    }

    /** The three numbers are passed on unchanged as a, b and c. */
    public void report(String event, int a, int b, int c, String params) {
        send("event", event, a, b, c, params);
    }

    private void send(String type, String name, int a, int b, int c, String params) {
        final List<NameValuePair> form = new ArrayList<>();
        form.add(new NameValuePair("type", type));
        if (name != null) {
            form.add(new NameValuePair("name", name));
            form.add(new NameValuePair("a", String.valueOf(a)));
            form.add(new NameValuePair("b", String.valueOf(b)));
            form.add(new NameValuePair("c", String.valueOf(c)));
            form.add(new NameValuePair("params", params));
        }
        // Stamped before posting, so time spent waiting on the worker does not shift it.
        form.add(new NameValuePair("ts", String.valueOf(System.currentTimeMillis())));
        ThreadUtil.postWorker(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so the null check and the use see the same object.
                SdkConfig.ServiceUrls urls = SdkConfig.serviceUrls;
                if (urls == null) {
                    return;
                }
                // Added on the worker, so the channel and environment sent are those current when
                // the request goes out, not at the report call.
                form.add(new NameValuePair("pkg", context.getPackageName()));
                form.add(new NameValuePair("tk", TokenProvider.getToken(context)));
                form.add(new NameValuePair("ch", ChannelManager.getInstance(context).channel));
                form.add(new NameValuePair("env", SdkEnvironment.environment));
                try {
                    // Any status but 200 throws inside send, and the event is then lost.
                    SdkConfig.send(urls.getSERVICE_URL_DATA(), HttpRequest.HttpMethod.POST.name(), form);
                } catch (Exception e) {
                    if (SdkEnvironment.showLog) {
                        Log.w(TAG, "report " + type + " failed", e);
                    }
                }
            }
        });
    }
}
