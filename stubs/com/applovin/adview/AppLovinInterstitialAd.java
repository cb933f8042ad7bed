// Stand-in for AppLovin's AppLovinInterstitialAd: makes the dialog that shows an ad in the stand-in ad screen
// (standin.AdScreenActivity) as a video: displayed and playback began when shown, clicked on a tap of the text,
// playback ended and hidden when closed. Each event goes to the listener set at the time it happens.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreenActivity;

public class AppLovinInterstitialAd {

    /**
     * The sdk argument is ignored in this stub; the real create uses it to build the dialog.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, final Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdClickListener clickListener;
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                String text = "Ad " + ad.getSize().getLabel() + " " + ad.getAdIdNumber();
                AdScreenActivity.show(context, text, new AdScreenActivity.Events() {
                    @Override
                    public void onShown() {
                        if (displayListener != null) {
                            displayListener.adDisplayed(ad);
                        }
                        if (playbackListener != null) {
                            playbackListener.videoPlaybackBegan(ad);
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (clickListener != null) {
                            clickListener.adClicked(ad);
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (playbackListener != null) {
                            // The stub always reports 100 percent viewed and fully watched on
                            // close, while the real SDK passes how much of the video was actually
                            // seen.
                            playbackListener.videoPlaybackEnded(ad, 100, true);
                        }
                        if (displayListener != null) {
                            displayListener.adHidden(ad);
                        }
                    }
                });
            }
        };
    }
}
