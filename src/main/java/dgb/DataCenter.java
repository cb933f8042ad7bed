package dgb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.NameValuePair;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote data by key. init fetches every key of the package from the data URL on a thread of its
 * own, so the worker is not held up, caches each value (kept across runs) and hands it to the
 * listeners of its key.
 */
public final class DataCenter {
    private static final String TAG = "DataCenter";
    private static final String PREFS = "dgb_data";

    public static class InitConfig {
        public String url;
        public Context context;
        public boolean debug;
        public String packageName;
        public String env;
    }

    public interface DataArriveListener {
        void onDataArrive(String config, String data);
    }

    private static volatile InitConfig initConfig;
    private static final Map<String, List<DataArriveListener>> listeners = new HashMap<>();

    private DataCenter() {
    }

    public static void init(final InitConfig config) {
        initConfig = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(config);
            }
        }, "dgb-data").start();
    }

    /** The value last fetched for the key, or null when none is cached or before init. */
    public static String getCachedData(String key) {
        InitConfig config = initConfig;
        if (config == null) {
            return null;
        }
        return config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The listener stays registered and is called on the fetching thread each time the key arrives. */
    public static void addListener(String key, DataArriveListener listener) {
        synchronized (listeners) {
            List<DataArriveListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
    }

    // The answer is form-encoded: key=value pairs joined by '&'.
    private static void fetch(InitConfig config) {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("pkg", config.packageName));
            params.add(new NameValuePair("env", config.env));
            String body = SdkConfig.send(config.url, HttpRequest.HttpMethod.GET.name(), params);
            SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                prefs.edit().putString(key, data).apply();
                List<DataArriveListener> list;
                synchronized (listeners) {
                    list = listeners.containsKey(key)
                            ? new ArrayList<>(listeners.get(key)) : new ArrayList<DataArriveListener>();
                }
                for (DataArriveListener listener : list) {
                    listener.onDataArrive(key, data);
                }
            }
        } catch (Exception e) {
            if (config.debug || SdkEnvironment.showLog) {
                Log.w(TAG, "fetch " + config.url + " failed", e);
            }
        }
    }
}
