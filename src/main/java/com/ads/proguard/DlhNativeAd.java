/*
 * Adapts one Data record of the SDK's own inventory to the Native interface, and most getters read
 * the record's fields. registerViewForInteraction tracks a show and puts a click listener on each
 * given view. A click calls the callback, tracks the click, and opens data.url in a new-task
 * ACTION_VIEW activity, then tracks either the browser opening or the failure. unregisterView and
 * destroy remove the listeners from the views registered last.
 */
package com.ads.proguard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.Data;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.Collections;
import java.util.List;

/**
 * One ad of the SDK's own inventory (channel type 1), shown in the game's view. A click on a
 * registered view opens the ad's url.
 */
public final class DlhNativeAd implements Native {
    private Context context;
    private Data data;
    private PkxDataCallBack callback;
    /**
     * The network the ad came from: "dlh", "download" or "online".
     */
    String source = "dlh";
    /**
     * Never null; starting empty lets unregisterView run safely before any registration.
     */
    private List<View> clickViews = Collections.emptyList();

    public DlhNativeAd(Context context, Data data, PkxDataCallBack callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // A single view becomes its own click target, and a null view gives no click targets.
        registerViewForInteraction(view, view == null ? null : Collections.singletonList(view));
    }

    @Override
    public void registerViewForInteraction(View view, List<View> views) {
        // A show is tracked on every registration, including a repeat registration of the same
        // views.
        AdEventTracker.reportShow(context, new AdClickEvent(data));
        // Listeners on previously registered views are cleared first, so only the latest set of
        // views reacts to clicks.
        unregisterView();
        clickViews = views == null ? Collections.<View>emptyList() : views;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
    }

    private void onAdClicked() {
        if (callback != null) {
            callback.onClick();
        }
        // One event object is shared by the click report and the open report that follows.
        AdClickEvent event = new AdClickEvent(data);
        AdEventTracker.reportClick(context, event);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.url));
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AdEventTracker.reportBrowserOpened(context, event);
        } catch (Exception e) {
            AdEventTracker.reportOpenFailed(context, event);
        }
    }

    @Override
    public void unregisterView() {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
        clickViews = Collections.emptyList();
    }

    @Override
    public void destroy() {
        unregisterView();
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    public String getAdSource() {
        // Defaults to "dlh"; loaders such as DownloadLoader overwrite it with their network name.
        return source;
    }

    @Override
    public String getSourceType() {
        return source;
    }

    @Override
    public float getAdStarRating() {
        return 4.5f;
    }

    @Override
    public String getAdTitle() {
        return data.title;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdBody() {
        return data.desc;
    }

    @Override
    public String getAdIconUrl() {
        return data.iconUrl;
    }

    @Override
    public String getAdCoverImageUrl() {
        return data.imageUrl;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getPkgName() {
        return data.pkg;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public Object getRealData() {
        return data;
    }

    @Override
    public int getSid() {
        return data.sid;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return 1;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getId() {
        return data.id;
    }
}
