// Stand-in for AdMob's RewardedVideoAd (Google Mobile Ads): loadAd() makes it loaded and reports so;
// show() reports, on the main thread, opened, started, rewarded, completed and closed. Not the SDK;
// it plays no video.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // Loaded at once, before the callback, while the SDK is loaded only after its network
        // fetch.
        mLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                    // Rewards always, with an item that has no type or amount.
                    mListener.onRewarded(new RewardItem() {
                    });
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        mLoaded = false;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
