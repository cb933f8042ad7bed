package dgb;

import android.content.Context;

/** The distribution channel sent with every event; kept in preferences when saved. */
public final class ChannelManager {
    private static final String KEY_CHANNEL = "ch";
    private static ChannelManager instance;

    private final Context context;
    volatile String channel;

    private ChannelManager(Context context) {
        this.context = context;
        load();
    }

    public static synchronized ChannelManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ChannelManager(app);
        }
        return instance;
    }

    /** Reads the saved channel; keeps the current one when none was saved. */
    public void load() {
        channel = context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CHANNEL, channel);
    }

    public void setChannel(boolean save, String ch) {
        channel = ch;
        if (save) {
            context.getSharedPreferences(SdkConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CHANNEL, ch).apply();
        }
    }
}
