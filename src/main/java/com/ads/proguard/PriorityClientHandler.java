package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The periodic priority-client job: message 5 stores its run time in "ls_priotity_client" and
 * comes again after AdPreferences.getPriorityClientInterval().
 */
public class PriorityClientHandler extends Handler {
    public Context context;

    public PriorityClientHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * The job has no server address that depends on the environment.
     */
    public static void onEnvironmentChanged() {
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5) {
            AdPreferences preferences = AdPreferences.getInstance(context);
            preferences.putLong("ls_priotity_client", System.currentTimeMillis());
            removeMessages(5);
            sendEmptyMessageDelayed(5, preferences.getPriorityClientInterval());
        }
    }
}
