// Stand-in for Google Mobile Ads' RewardItem: the reward a user earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
