// Stand-in for the Unity Ads SDK: ready once initialize() has run (reported on the main thread);
// show() reports the video started, then finished as completed. Not the SDK; it plays no video.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final String PLACEMENT_ID = "rewardedVideo";
    private static IUnityAdsListener sListener;
    private static boolean sReady;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        // Ready at once, unlike the SDK, which becomes ready after downloading ads.
        sReady = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsReady(PLACEMENT_ID);
            }
        });
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsStart(PLACEMENT_ID);
                // Always COMPLETED; the SDK can also report SKIPPED or ERROR.
                sListener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
            }
        });
    }
}
