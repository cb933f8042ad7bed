package com.ads.proguard;

import com.galvotor.entity.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shown or clicked item as reported, and as ClickCache stores a click until its package is
 * installed.
 */
public class AdClickEvent {
    public String pkgName;
    public String id;
    public String url;
    public int sid;
    public long time = System.currentTimeMillis();

    public AdClickEvent(Data data) {
        pkgName = data.pkg;
        id = data.id;
        url = data.url;
        sid = data.sid;
    }

    final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkgName).put("id", id).put("url", url).put("sid", sid).put("ts", time);
        } catch (JSONException e) {
            // only values of JSON types are put
        }
        return json.toString();
    }
}
