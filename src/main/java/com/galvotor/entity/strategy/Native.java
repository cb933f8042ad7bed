/*
 * A common type for a loaded ad of any network, so game code can read its texts, image urls,
 * package, rating and ids through one set of getters without knowing which network served it.
 * getRealData returns a plain Object, so a caller must cast it to the type it expects.
 */
package com.galvotor.entity.strategy;

import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * One loaded ad of any network. registerViewForInteraction shows it (self-showing interstitials)
 * or binds it to the game's view.
 */
public interface Native {
    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> clickViews);

    void unregisterView();

    void destroy();

    void setPkxCarpListener(PkxDataCallBack callBack);

    String getAdSource();

    String getSourceType();

    float getAdStarRating();

    String getAdTitle();

    String getGifUrl();

    String getAdBody();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    String getAdCallToAction();

    String getPkgName();

    String getBrand();

    View getCardView();

    String getAdSocialContext();

    Object getRealData();

    int getSid();

    PkxVideoController getVideoController();

    int getAdChannelType();

    int getAdmobAdType();

    String getId();
}
