/*
 * Records the ad funnel through two channels. Numeric pid or sid events go to AdReporter as
 * "ad_event" records, and the many public names are aliases that end up in one of the two
 * trackEvent overloads. Events about a promoted item are sent as JSON to ToolStatsCore under
 * "promo_" keys. A reported click is also stored in ClickCache so that a later install of its
 * package can be reported. Package and Unity events are separate AdReporter records.
 */
package com.ads.proguard;

import android.content.Context;

import com.galvotor.stats.ToolStatsCore;

/**
 * Records the ad funnel per pid or sid (numeric codes such as "905" fill, "601" shown), promoted
 * app shows and clicks, and package installs. A reported click is kept in ClickCache so that an
 * install of its package is reported too.
 */
public final class AdEventTracker {
    private AdEventTracker() {
    }

    public static void trackEvent(Context context, int pid, String code) {
        // The pid and the code are the only fields of the record, so callers that pass a sid still
        // have it stored under the key "pid".
        AdReporter.record(context, "ad_event", "pid", pid, "code", code);
    }

    private static void trackEvent(Context context, int sid, String code, String tag) {
        // Same record plus a "tag" field; it is private and reached only through trackInteraction
        // and reportAdOpened.
        AdReporter.record(context, "ad_event", "pid", sid, "code", code, "tag", tag);
    }

    public static void trackFillEvent(Context context, int pid, String code) {
        trackEvent(context, pid, code);
    }

    public static void trackPromoEvent(Context context, int pid, String code) {
        trackEvent(context, pid, code);
    }

    public static void reportEvent(Context context, int sid, String code) {
        trackEvent(context, sid, code);
    }

    public static void reportStatus(Context context, int sid, String code) {
        trackEvent(context, sid, code);
    }

    public static void trackFillStart(Context context, int pid) {
        // The word codes "fill", "show", "click", "impression", "open" and "close" share the
        // "code" field with numeric codes such as "905".
        trackEvent(context, pid, "fill");
    }

    public static void trackShowStart(Context context, int pid) {
        trackEvent(context, pid, "show");
    }

    public static void trackClick(Context context, int sid) {
        trackEvent(context, sid, "click");
    }

    public static void reportClick(Context context, int sid) {
        trackClick(context, sid);
    }

    public static void reportNativeClick(Context context, int sid) {
        trackClick(context, sid);
    }

    public static void reportInterstitialClick(Context context, int sid) {
        trackClick(context, sid);
    }

    public static void trackImpression(Context context, int sid) {
        trackEvent(context, sid, "impression");
    }

    public static void reportImpression(Context context, int sid) {
        trackImpression(context, sid);
    }

    public static void reportShow(Context context, int sid) {
        trackImpression(context, sid);
    }

    public static void trackInteraction(Context context, int sid, String channel) {
        // The channel becomes the tag, so an interaction is recorded as an impression that carries
        // a tag.
        trackEvent(context, sid, "impression", channel);
    }

    public static void reportAdOpened(Context context, int sid, String tag) {
        trackEvent(context, sid, "open", tag);
    }

    public static void trackOpen(Context context, int sid) {
        trackEvent(context, sid, "open");
    }

    public static void reportClose(Context context, int sid) {
        // reportDismiss also ends here, so a dismiss and a close produce the same record.
        trackEvent(context, sid, "close");
    }

    public static void reportDismiss(Context context, int sid) {
        reportClose(context, sid);
    }

    private static void report(Context context, String key, AdClickEvent event) {
        // Serialised at call time, so the JSON carries the event's own creation timestamp and not
        // the report time.
        ToolStatsCore.getInstance(context).reportEvent(key, event.toJson(), 0);
    }

    public static void reportShow(Context context, AdClickEvent event) {
        report(context, "promo_show", event);
    }

    public static void reportClick(Context context, AdClickEvent event) {
        // The event is reported first and cached second, and only clicks are cached; shows, market
        // opens and failed opens leave ClickCache untouched.
        report(context, "promo_click", event);
        ClickCache.getInstance(context).addClickEvent(event);
    }

    public static void reportAdClicked(Context context, AdClickEvent event) {
        // The same as reportClick, so this path also caches the event.
        reportClick(context, event);
    }

    public static void reportMarketOpened(Context context, AdClickEvent event) {
        report(context, "promo_market", event);
    }

    public static void reportBrowserOpened(Context context, AdClickEvent event) {
        report(context, "promo_browser", event);
    }

    public static void reportOpenFailed(Context context, AdClickEvent event) {
        report(context, "promo_open_failed", event);
    }

    public static void reportInstalled(Context context, AdClickEvent event) {
        report(context, "promo_installed", event);
    }

    /**
     * Status 0 installed, 1 replaced, 5 removed.
     */
    public static void reportPackageEvent(Context context, String pkgName, int status) {
        // A package record has no pid; it carries the package name and the numeric status.
        AdReporter.record(context, "package", "pkg", pkgName, "status", status);
    }

    public static void reportUnity(Context context, String pkgName, String type) {
        AdReporter.record(context, "unity", "pkg", pkgName, "type", type);
    }
}
