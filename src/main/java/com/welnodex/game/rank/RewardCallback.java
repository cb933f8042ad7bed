/*
 * Gets the stored reward id as an int, or 0 when it is not numeric.
 */
package com.welnodex.game.rank;

public interface RewardCallback {

  void receiveReward(int result);
}
