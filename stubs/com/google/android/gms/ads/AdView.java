// Stand-in for Google Mobile Ads' banner AdView: loadAd answers on the main looper with a banner showing a text
// made from the unit id (or onAdFailedToLoad after AdRequest.failNextLoad); a click on the loaded banner
// reports clicked, opened and left-application.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, which throws when the size or unit id is unset, this loads with a missing
     * unit id and the default BANNER size; onAdImpression is never called.
     */
    public void loadAd(AdRequest request) {
        final int errorCode = AdRequest.takeLoadError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode >= 0) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(errorCode);
                    }
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad " + adUnitId);
                banner.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
                addView(banner);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                            adListener.onAdOpened();
                            adListener.onAdLeftApplication();
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        setOnClickListener(null);
        adListener = null;
    }
}
