/*
 * Reads this device's token from the SDK's shared preferences. When no token is stored, it fetches
 * one from the token service on the shared worker thread and writes it back. getToken only returns
 * what is stored now, so the first call on a fresh install gives "" and a later call sees the
 * token once the request has finished. The requesting flag lets one request run at a time:
 * getToken claims it with compareAndSet, and the worker task releases it in finally on every
 * outcome.
 */
package dgb;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The user token that the token service gives this device, kept in preferences across runs. */
public final class TokenProvider {
    private static final String TAG = "TokenProvider";
    private static final String KEY_TOKEN = "tk";
    /**
     * True from the getToken call that starts a request until that request's task ends. While it
     * is true, further calls that find no token start nothing.
     */
    private static final AtomicBoolean requesting = new AtomicBoolean(false);

    private TokenProvider() {
    }

    /**
     * Writes the shared SdkEnvironment field, which is the same flag requestToken reads before
     * logging the token.
     */
    public static void setDebug(boolean debug) {
        SdkEnvironment.debug = debug;
    }

    /**
     * Returns the stored token at once, "" until the token service has answered; never blocks or
     * throws. While none is stored and the service URLs are set, it is asked for on the worker.
     */
    public static String getToken(Context context) {
        // Any exception, for example from the preferences, ends in "" instead of reaching the
        // caller.
        try {
            String token = context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_TOKEN, "");
            // The compareAndSet comes last, so the flag is only claimed when a request will really
            // start. With serviceUrls still null nothing is claimed, and the next call checks
            // again.
            if (TextUtils.isEmpty(token) && SdkConfig.serviceUrls != null
                    && requesting.compareAndSet(false, true)) {
                requestToken(context);
            }
            return token;
        } catch (Exception e) {
            return "";
        }
    }

    private static void requestToken(final Context context) {
        ThreadUtil.postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new NameValuePair("pkg", context.getPackageName()));
                    params.add(new NameValuePair("did", Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID)));
                    params.add(new NameValuePair("env", SdkEnvironment.environment));
                    // The trimmed reply body is the token. A blank reply stores nothing, so the
                    // next getToken asks again.
                    String token = SdkConfig.send(SdkConfig.serviceUrls.getSERVICE_URL_TOKEN(),
                            HttpRequest.HttpMethod.POST.name(), params).trim();
                    if (!TextUtils.isEmpty(token)) {
                        SharedPreferences prefs =
                                context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE);
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so a getToken right after this already sees the token.
                        prefs.edit().putString(KEY_TOKEN, token).apply();
                        if (SdkEnvironment.debug) {
                            Log.d(TAG, "token " + token);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged when showLog is on. The caller gets no signal and
                    // simply keeps seeing "".
                    if (SdkEnvironment.showLog) {
                        Log.w(TAG, "token request failed", e);
                    }
                } finally {
                    // Runs on success, blank reply and exception alike; without it one failed
                    // request would block every later attempt.
                    requesting.set(false);
                }
            }
        });
    }
}
