// Stand-in for AdMob's InterstitialAd (Google Mobile Ads): loadAd() is loading until the main
// thread reports it loaded; show() reports closed. Not the SDK; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        // Loads always succeed on the next main-loop turn, unlike the SDK.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = true;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // Skips onAdOpened, which the SDK reports before closing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }
}
