/*
 * Handles two custom broadcasts. A show broadcast builds a click event from the pkg and url extras
 * and reports a show. A click broadcast reports a click and then opens the URL, first in the Play
 * Store app and, if that fails or the URL does not match, through a plain view intent. Each
 * broadcast needs non-empty pkg and tag extras; tag is checked but not used otherwise.
 */
package com.galvotor.stump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.entity.Data;
import com.ads.proguard.AdClickEvent;
import com.ads.proguard.AdEventTracker;

public class ToughSplashReportReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.fi.action.ACTION_TOUGH_SHOW".equals(action)) {
            String pkg = intent.getStringExtra("pkg");
            String tag = intent.getStringExtra("tag");
            String url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(tag)) {
                return;
            }
            Data data = Data.create(context, pkg, pkg, url);
            AdClickEvent clickData = new AdClickEvent(data);
            AdEventTracker.reportShow(context, clickData);
        } else if ("com.fi.action.ACTION_TOUGH_HANDLE_CLICK".equals(action)) {
            String pkg = intent.getStringExtra("pkg");
            String tag = intent.getStringExtra("tag");
            String finalUrl = intent.getStringExtra("url");
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(tag)) {
                return;
            }
            // A click broadcast also needs a URL; a show broadcast accepts an empty one.
            if (TextUtils.isEmpty(finalUrl)) {
                return;
            }
            Data data = Data.create(context, pkg, pkg, finalUrl);
            AdClickEvent clickData = new AdClickEvent(data);
            AdEventTracker.reportClick(context, clickData);

            if (((finalUrl != null && finalUrl.trim().length() != 0 && ((finalUrl.startsWith("http://play.google.com")) || (finalUrl.startsWith("http://market.android.com")) || (finalUrl.startsWith("https://market.android.com")) || (finalUrl.startsWith("https://play.google.com")) || (finalUrl.startsWith("http://")))))) {
                // The intent uses clickData.url, which is taken from the event built by
                // Data.create, not finalUrl itself.
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickData.url));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinned to the Play Store package, so startActivity throws when that app is
                // missing or cannot handle the URL, and the catch falls back to launchUrl.
                marketIntent.setPackage("com.android.vending");
                try {
                    context.startActivity(marketIntent);
                    AdEventTracker.reportMarketOpened(context, clickData);
                } catch (Exception e) {
                    ToughSplashReportReceiver.launchUrl(context, clickData);
                }
            } else {
                ToughSplashReportReceiver.launchUrl(context, clickData);
            }

        }
    }

    /**
     * Opens the URL with any app that handles it. Success is reported as a browser open and any
     * exception as an open failure.
     */
    private static void launchUrl(Context context, AdClickEvent clickData) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickData.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AdEventTracker.reportBrowserOpened(context, clickData);
        } catch (Exception e) {
            AdEventTracker.reportOpenFailed(context, clickData);
        }
    }
}
