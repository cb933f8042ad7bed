/*
 * Takes the AdMob native ad handed over through NativeAdManager.cacheMap, lays it out in a
 * vertical layout inside AdMob's native ad view, and reports the close. onCreate claims the ad and
 * applies the window and orientation extras. buildView then assembles the assets, lets the CTA
 * area pick which of them AdMob treats as clickable, and overlays the close control. onDestroy
 * releases the ad, stamps the show time and calls the static dismiss listener once.
 */
package com.galvotor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.proguard.AdPreferences;
import com.ads.proguard.NativeAdManager;
import com.galvotor.almond.AlmondNative;
import com.galvotor.entity.strategy.Native;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the AdMob native ad that Interstitial left in NativeAdManager.cacheMap under the intent's
 * pid, with a close control. The views are built in code. Clicks go through the ad view to the ad
 * network, which reports them; closing stores key_last_show_time and tells dismissListener. The
 * call to action is android.R.id.button1, the close control android.R.id.closeButton.
 */
public class InterstitialAlmondActivity extends Activity {
    /**
     * Set by whoever started this activity last.
     */
    public static InterstitialListener dismissListener;

    /**
     * Owned by this activity once removed from the cache; released in onDestroy.
     */
    private Native ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing pid extra reads as 0.
        int pid = getIntent().getIntExtra("pid", 0);
        NativeAdManager manager = NativeAdManager.getInstance();
        // Locks the same class object as the put in PkxNative, so read and remove are one step; a
        // second activity for the same pid finds nothing and finishes.
        synchronized (NativeAdManager.class) {
            ad = manager.cacheMap.get(pid);
            manager.cacheMap.remove(pid);
        }
        // Returns before setContentView; onDestroy still runs, so the show time is stamped and the
        // listener told.
        if (ad == null || !(ad.getRealData() instanceof AlmondNative)) {
            finish();
            return;
        }
        // Only SCREEN hides the status bar; any other or missing type keeps it.
        if (getIntent().getSerializableExtra("type") == Interstitial.ShowType.SCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Object orientation = getIntent().getSerializableExtra("orientation");
        // AUTO or a missing extra leaves the orientation unchanged.
        if (orientation == Interstitial.Orientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Interstitial.Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A missing CTAArea extra falls back to DEFAULT.
        Interstitial.CtaArea area = (Interstitial.CtaArea) getIntent().getSerializableExtra("CTAArea");
        setContentView(buildView((AlmondNative) ad.getRealData(), area == null ? Interstitial.CtaArea.DEFAULT : area));
    }

    /**
     * The clickable assets follow the CTA area: DEFAULT all of them, SELECTED the headline, images
     * and button, STRICT the button only.
     */
    private View buildView(AlmondNative almond, Interstitial.CtaArea area) {
        // 16 dp in pixels: at density 2.0 pad is 32 px, and the icon below is 4 × 32 = 128 px
        // square.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);

        List<NativeAd.Image> images = almond.isInstallAd() ? almond.installAd.getImages() : almond.contentAd.getImages();
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        // Only the first image is shown; an empty or null list leaves the view blank.
        if (images != null && images.size() > 0) {
            image.setImageDrawable(images.get(0).getDrawable());
        }
        // Height 0 with weight 1 lets the image take all vertical space the other views leave.
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        NativeAd.Image iconImage = almond.isInstallAd() ? almond.installAd.getIcon() : almond.contentAd.getLogo();
        ImageView icon = new ImageView(this);
        if (iconImage != null) {
            icon.setImageDrawable(iconImage.getDrawable());
        }
        content.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        TextView headline = text(almond.getHeadLine(), 20);
        content.addView(headline);
        TextView body = text(almond.getBody(), 15);
        content.addView(body);
        Button cta = new Button(this);
        cta.setId(android.R.id.button1);
        cta.setText(almond.getCallToAction());
        content.addView(cta);

        // Example: SELECTED gives assetsClickable true and bodyClickable false, so the clickable
        // views are the button, headline, image and icon.
        boolean assetsClickable = area != Interstitial.CtaArea.STRICT;
        boolean bodyClickable = area == Interstitial.CtaArea.DEFAULT;
        List<View> clickViews = new ArrayList<View>();
        // The call to action is clickable in every area mode.
        clickViews.add(cta);
        if (assetsClickable) {
            clickViews.add(headline);
            clickViews.add(image);
            clickViews.add(icon);
        }
        if (bodyClickable) {
            clickViews.add(body);
        }
        FrameLayout adView;
        // The wrapper must match the ad's kind, since each ad view takes its own ad class.
        if (almond.isInstallAd()) {
            NativeAppInstallAdView installView = new NativeAppInstallAdView(this);
            installView.addView(content);
            installView.setCallToActionView(cta);
            if (assetsClickable) {
                installView.setHeadlineView(headline);
                installView.setImageView(image);
                installView.setIconView(icon);
            }
            if (bodyClickable) {
                installView.setBodyView(body);
            }
            // Bound after the asset views are assigned, so the ad view binds with them in place.
            installView.setNativeAd(almond.installAd);
            adView = installView;
        } else {
            NativeContentAdView contentView = new NativeContentAdView(this);
            contentView.addView(content);
            contentView.setCallToActionView(cta);
            if (assetsClickable) {
                contentView.setHeadlineView(headline);
                contentView.setImageView(image);
                // Content ads have no icon asset, so the icon view is registered as the logo.
                contentView.setLogoView(icon);
            }
            if (bodyClickable) {
                contentView.setBodyView(body);
            }
            contentView.setNativeAd(almond.contentAd);
            adView = contentView;
        }

        TextView close = text("\u00D7", 28);
        close.setId(android.R.id.closeButton);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, where the dismissal is reported.
                finish();
            }
        });
        // Added last to the frame, so it draws over the top-end corner of the content.
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The wrapper gets the same click list that the AdMob view was given.
        ad.registerViewForInteraction(adView, clickViews);
        return adView;
    }

    /**
     * The size is in sp, the default unit of setTextSize.
     */
    private TextView text(String value, int size) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Runs for the close control, the back key and an ad that could not be found.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        // Stamped on every destroy, including the early finish when no ad was found.
        AdPreferences.getInstance(this).putLong("key_last_show_time", System.currentTimeMillis());
        InterstitialListener listener = dismissListener;
        // Cleared before the call, so the listener fires once and is not reused by a later
        // activity.
        dismissListener = null;
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
