// Stand-in for Audience Network's banner AdView: loadAd answers on the main looper with a banner showing a text
// made from the placement id (or onError after AdSettings.failNextLoad); a click on the loaded banner reports
// the click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Only onAdLoaded, onError and onAdClicked are ever called here; unlike the SDK's banner, this
 * stub never reports onLoggingImpression.
 */
public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final AdError error = AdSettings.takeLoadError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (adListener != null) {
                        adListener.onError(AdView.this, error);
                    }
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad " + placementId);
                banner.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
                addView(banner);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked(AdView.this);
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
