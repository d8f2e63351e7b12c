// Stand-in for AdMob's RewardItem (Google Mobile Ads): the reward a watched video earns. Not the SDK.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
