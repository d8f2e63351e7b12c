// Stand-in for AdMob's AdSize (Google Mobile Ads): a banner's height in dp. Not the SDK.
package com.google.android.gms.ads;

public enum AdSize {
    /**
     * Always 50 dp here, while the SDK's smart banner height depends on the screen.
     */
    SMART_BANNER(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
