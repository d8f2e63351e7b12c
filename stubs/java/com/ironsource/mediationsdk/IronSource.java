// Stand-in for the IronSource mediation SDK: a rewarded video is available once init() has run
// (reported on the main thread); showRewardedVideo() reports opened, started, ended and closed.
// Not the SDK; it plays no video.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static RewardedVideoListener sListener;
    private static boolean sAvailable;

    public static void init(Activity activity, String appKey) {
        // Available at once, with no network load as in the SDK.
        sAvailable = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    // Never reports onRewardedVideoAdRewarded, which the SDK sends for a watched
                    // video.
                    sListener.onRewardedVideoAdOpened();
                    sListener.onRewardedVideoAdStarted();
                    sListener.onRewardedVideoAdEnded();
                    sListener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
