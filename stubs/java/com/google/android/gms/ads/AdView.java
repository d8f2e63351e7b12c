// Stand-in for AdMob's banner AdView (Google Mobile Ads): a plain View that takes its size's height
// once loaded. Not the SDK; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Only reserves height; the SDK fetches and draws an ad.
        setMinimumHeight((int) (mAdSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        setMinimumHeight(0);
    }
}
