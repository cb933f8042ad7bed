/*
 * Runnable that sets the audience init flag in the video_pref_def preferences, then builds request
 * parameters from AdConfig and stores them there as a JSON array under key_vsdk_params. Each stage
 * catches its own exceptions, so a failed flag write does not stop the parameter step, and a
 * failure to build parameters ends the run without writing JSON.
 */
package com.ads.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONStringer;

public final class PreferencesInitTask
        implements Runnable {
    final Context appContext;

    public PreferencesInitTask(Context context) {
        this.appContext = context;
    }

    public final void run() {
        try {
            this.appContext.getSharedPreferences("video_pref_def",
                    Context.MODE_PRIVATE)
                    .edit()
                    .putInt("pkx_audience_init", 1)
                    .apply();
        } catch (Exception e) {
        }
        List<NameValuePair> params;
        // A separate try lets a build failure return before anything is written.
        try {
            params = RequestParamBuilder.buildRequestParams(this.appContext, AdConfig.getInstance(this.appContext)
                    .getConfig());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            SharedPreferences sharedPreferences = this.appContext.getSharedPreferences("video_pref_def",
                    Context.MODE_PRIVATE);
            JSONStringer stringer = new JSONStringer();
            JSONStringer array = stringer.array();
            for (NameValuePair nameValuePair : params) {
                // Each pair becomes one object, e.g. ("os","android") gives
                // {"name":"os","value":"android"}, so the stored text looks like
                // [{"name":...,"value":...},...].
                array.object().key("name").value(nameValuePair.name).key("value").value(nameValuePair.value).endObject();
            }
            array.endArray();
            // stringer holds the finished text only because the array was closed on the line
            // before.
            sharedPreferences.edit()
                    .putString(
                            "key_vsdk_params",
                            stringer.toString())
                    .apply();
        } catch (Exception e) {
        }
    }
}
