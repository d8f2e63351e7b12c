// Stand-in for AdMob's AdListener (Google Mobile Ads). Not the SDK.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the SDK's class also has onAdOpened and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
