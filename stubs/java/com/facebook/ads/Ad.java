// Stand-in for Facebook Audience Network's Ad (the ad a callback reports). Not the SDK.
package com.facebook.ads;

/**
 * Declares no methods in this stub, unlike the SDK's Ad, which declares loadAd, destroy and
 * getPlacementId.
 */
public interface Ad {
}
