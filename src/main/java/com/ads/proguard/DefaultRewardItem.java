/*
 * Fixed reward item that reports an empty type and an amount of one.
 */
package com.ads.proguard;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class DefaultRewardItem implements RewardItem {

  @Override
  public final String getType() {
    return "";
  }

  @Override
  public final int getAmount() {
    return 1;
  }
}
