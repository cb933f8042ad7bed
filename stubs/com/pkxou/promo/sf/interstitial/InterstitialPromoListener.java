// Stand-in for the promo SDK's InterstitialPromoListener: a promo interstitial's load and show events.
package com.pkxou.promo.sf.interstitial;

import com.galvotor.CarpError;
import com.pkxou.promo.sf.stump.Sf;

public interface InterstitialPromoListener {
    void onError(Sf ad, CarpError error);

    void onLoaded(Sf ad);

    void onClicked(Sf ad);

    void onDismissed(Sf ad);

    void onDisplayed(Sf ad);
}
