/*
 * Chooses among several ad networks for rewarded videos, bottom banners and interstitials, and
 * forwards each network's callbacks to listeners set by the host screen. A single AdManager is
 * kept in a static field. Its constructor starts the AdMob, Unity and IronSource video SDKs. Each
 * show or load call picks a network at random and falls back to another when the pick has nothing
 * ready. Callbacks from every network go to one shared VideoAdListener or
 * InterstitialAdLoadListener. The host must pass its onResume, onPause and onDestroy calls through
 * so the AdMob and IronSource objects follow the activity lifecycle.
 */
package com.cyrenex.nimbledot.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.cyrenex.nimbledot.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManager {

    private RewardedVideoAd mAdMobVideo;
    private InterstitialAd mAdMobInterstitialAd;
    private com.facebook.ads.AdView mFbBanner;
    private com.facebook.ads.InterstitialAd mFbInterstitialAd;
    private AdView mAdMobBanner;
    private boolean mFbInterstitialLoading = false;
    /**
     * Set true only by AdMob's onRewarded and cleared when a video starts, so a close is passed on
     * as onAdClose only after a reward was granted during that viewing.
     */
    private boolean isAdMobVideoRewardable;

    private AdBannerLoadListener mAdBannerLoadListener;
    /**
     * The constructor assigns this field, so after the first getInstance call every later call
     * returns that same object and ignores its arguments.
     */
    private static AdManager instance = null;
    private InterstitialAdLoadListener mInterstitialAdListener;
    private MainView view;

    private VideoAdListener mVideoLoadListener;

    /**
     * These values are switch keys. The video constants also serve as list indices, since
     * showVideoAd passes a random index straight to showTargetVideo.
     */
    private static final int ADMOB = 0;
    private static final int UNITY = 1;
    private static final int IRONSRC = 2;
    /**
     * Kept in ADMOB, UNITY, IRONSRC order so that index i equals constant i, and each of the three
     * networks is picked with probability one third.
     */
    private static final List<Integer> ADVIDEOLIST = new ArrayList<>(Arrays.asList(ADMOB, UNITY, IRONSRC));

    private static final int FACEBOOK = 4;
    /**
     * Holds the constant values themselves, not indices, so showInterstitialAd reads an element
     * and gets ADMOB or FACEBOOK with equal chance.
     */
    private static final List<Integer> ADSTATICLIST = new ArrayList<>(Arrays.asList(ADMOB, FACEBOOK));

    /**
     * Assigns the static instance before starting the SDKs, so getInstance sees the object once
     * construction finishes.
     */
    private AdManager(Activity activity, MainView view) {
        this.instance = this;
        this.view = view;
        initVideoAd(activity);
    }

    /**
     * Creates the AdMob rewarded object and attaches its listener first, because onResume, onPause
     * and onDestroy dereference mAdMobVideo without a null check.
     */
    private void initVideoAd(Activity activity) {
        MobileAds.initialize(activity, "YOUR_ADMOB_REWARDED_VIDEO_ID");
        mAdMobVideo = MobileAds.getRewardedVideoAdInstance(activity.getApplicationContext());

        mAdMobVideo.setRewardedVideoAdListener(mAdMobVideoListener);

        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", mUnityAdsListener);

        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY");
        IronSource.setRewardedVideoListener(mIronSrcAdVideoListener);

    }

    /**
     * Shows a progress spinner, then tries randomly chosen networks until one reports it has a
     * video ready. Each network's show method hides the spinner on success.
     */
    public void showVideoAd(Activity activity) {
        view.showProgress();
        // Math.random() is in [0,1), so with three networks the product lies in [0,3) and the cast
        // gives 0, 1 or 2. For example, 0.72 × 3 = 2.16 gives 2, which is IronSource.
        int rand = (int) (Math.random() * ADVIDEOLIST.size());
        int count = 0;
        // Each failed attempt raises count and draws a new network. When count reaches 100, the
        // spinner is hidden and the downloading notice toast is shown.
        while (!showTargetVideo(rand, activity) && count < 100) {
            count++;
            rand = (int) (Math.random() * ADVIDEOLIST.size());
            if (count >= 100) {
                view.hideProgress();
                view.showToast(activity.getString(R.string.video_downloading_notice_text));
            }
        }
    }

    /**
     * Any value outside the three constants returns false, which counts as a failed attempt in
     * showVideoAd's loop.
     */
    private boolean showTargetVideo(int media, Activity activity) {
        switch (media) {
            case ADMOB:
                return showAdMobVideo();
            case UNITY:
                return showUnityVideo(activity);
            case IRONSRC:
                return showIronSrcVideo();
            default:
                return false;
        }
    }

    private boolean showUnityVideo(Activity activity) {
        Log.e("Admanager", "load unity video");
        if(UnityAds.isReady()) {
            Log.e("Admanager", "load unity video success");
            UnityAds.show(activity);
            view.hideProgress();
            return true;
        } else {
            Log.e("Admanager", "load unity video failed");
            return false;
        }
    }

    /**
     * Unlike the Unity and IronSource paths, a miss here also asks AdMob for a fresh video, so
     * later attempts may find one loaded.
     */
    private boolean showAdMobVideo() {
        Log.e("Admanager", "load admob video");
        if (mAdMobVideo.isLoaded()) {
            Log.e("Admanager", "load admob video success");
            mAdMobVideo.show();
            view.hideProgress();
            return true;
        } else {
            Log.e("Admanager", "load admob video failed");
            mAdMobVideo.loadAd("YOUR_ADMOB_REWARDED_VIDEO_ID",
                    new AdRequest.Builder().build());
            return false;
        }
    }

    private boolean showIronSrcVideo() {
        Log.e("Admanager", "load ironsrc video");
        if (IronSource.isRewardedVideoAvailable()) {
            Log.e("Admanager", "load ironsrc video success");
            IronSource.showRewardedVideo();
            view.hideProgress();
            return true;
        } else {
            Log.e("Admanager", "load ironsrc video failed");
            return false;
        }
    }

    /**
     * Turns AdMob rewarded events into VideoAdListener calls. onAdLoaded and onAdError are passed
     * on directly, but onAdClose is passed on only after a reward.
     */
    private RewardedVideoAdListener mAdMobVideoListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdLoaded();
            Log.e("AdManager", "Load video ads admob finish");
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdShowing();
                // Clears the reward flag only when a listener is set, so with no listener the flag
                // keeps its earlier value.
                isAdMobVideoRewardable = false;
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Starts loading the next video on every close, so a video can be ready for the next
            // showVideoAd call.
            mAdMobVideo.loadAd("YOUR_ADMOB_REWARDED_VIDEO_ID",
                    new AdRequest.Builder().build());
            // A video closed before onRewarded fired sends nothing to the listener.
            if (isAdMobVideoRewardable)
                if (mVideoLoadListener != null)
                    mVideoLoadListener.onAdClose();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            isAdMobVideoRewardable = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdError();
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    /**
     * Passes IronSource events to the same VideoAdListener. Here onAdClose goes out on every
     * close, whatever happened with the reward.
     */
    private RewardedVideoListener mIronSrcAdVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdClose();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            // Availability turning false is ignored. Only a change to available is reported as a
            // loaded video.
            if (b) {
                if (mVideoLoadListener != null)
                    mVideoLoadListener.onAdLoaded();
                Log.e("AdManager", "Load video ads IRONSRC finish");
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdShowing();
        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdError();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdClick();
        }
    };

    /**
     * Maps Unity Ads events onto the shared listener. The placement string is not checked, so any
     * placement triggers these calls.
     */
    private IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdLoaded();
            Log.e("AdManager", "Load video ads unity finish");
        }

        @Override
        public void onUnityAdsStart(String s) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdShowing();
        }

        // Reports a close for every finish state, whether the video was completed, skipped or
        // failed.
        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdClose();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if (mVideoLoadListener != null)
                mVideoLoadListener.onAdError();
        }
    };

    /**
     * Stores the banner listener, because loadFbBannerAd's error callback reports its AdMob
     * replacement through it.
     */
    public View loadBannerAd(Context context, AdBannerLoadListener adBannerListener) {
        mAdBannerLoadListener = adBannerListener;
        // About 70 percent of calls return a Facebook banner and the rest an AdMob one. For
        // example, a draw of 0.85 gives the AdMob banner.
        if (Math.random() < 0.7)
            return loadFbBannerAd(context);
        return loadAdMobBannerAd(context);
    }

    private com.facebook.ads.AdView loadFbBannerAd(Context context) {
        Log.e("AdManager", "Load fb banner");
        mFbBanner = new com.facebook.ads.AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both banner builders give full width, content height and bottom gravity, so the returned
        // view sits at the bottom when added to a FrameLayout.
        layoutParams.gravity = Gravity.BOTTOM;
        mFbBanner.setLayoutParams(layoutParams);
        mFbBanner.setBackgroundColor(Color.TRANSPARENT);
        mFbBanner.loadAd();
        mFbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook error, builds and starts an AdMob banner and hands it to
                // onAdError, so the caller can swap it in for the failed Facebook view.
                mAdBannerLoadListener.onAdError(loadAdMobBannerAd(context));
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        return mFbBanner;
    }

    private AdView loadAdMobBannerAd(Context context) {
        Log.e("AdManager", "Load admob banner");
        mAdMobBanner = new AdView(context);
        mAdMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        mAdMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_ID");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mAdMobBanner.setLayoutParams(layoutParams);
        mAdMobBanner.setBackgroundColor(Color.TRANSPARENT);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobBanner.loadAd(adRequest);
        return mAdMobBanner;
    }

    /**
     * Requests both networks' interstitials, so that either can serve when showInterstitialAd
     * runs.
     */
    public void loadInterstitialAd(Context context) {
        Log.e("AdManager", "Load Inter Ads");
        loadFbInterstitialAd(context);
        loadAdMobInterstitialAd(context);
    }

    private void loadFbInterstitialAd(Context context) {
        Log.e("AdManager", "Load Inter Ads fb");
        // Instantiate an InterstitialAd object.
        if (mFbInterstitialAd == null) {
            mFbInterstitialAd = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }

        // The loading flag stops a second request while one is in flight. It is cleared when a
        // load succeeds or fails.
        if (!mFbInterstitialAd.isAdLoaded() && !mFbInterstitialLoading) {
            mFbInterstitialAd.loadAd();
            mFbInterstitialLoading = true;
        }

        // A new listener replaces the old one on every call and captures the newest context, which
        // the dismiss handler then uses to reload AdMob.
        mFbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mFbInterstitialLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("AdManager", "Load Inter Ads fb finish");
                // mInterstitialAdListener is called without a null check, so
                // setInterstitialAdListener must run before any interstitial finishes loading or
                // closes.
                mInterstitialAdListener.onAdLoaded();
                mFbInterstitialLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mInterstitialAdListener.onAdClosed();
                // After a Facebook interstitial closes, this requests the AdMob one, which loads
                // only if it is not already loaded or loading.
                loadAdMobInterstitialAd(context);
            }
        });
    }

    private void loadAdMobInterstitialAd(Context context) {
        Log.e("AdManager", "Load Inter Ads admob");
        if (mAdMobInterstitialAd == null) {
            mAdMobInterstitialAd = new InterstitialAd(context);
            mAdMobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        }

        // Each call attaches a new listener. After an AdMob interstitial closes, it reloads the
        // Facebook one.
        mAdMobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdManager", "Load Inter Ads admob finish");
                mInterstitialAdListener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAdListener.onAdClosed();
                loadFbInterstitialAd(context);
            }
        });

        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // do not stack up loads.
        if (!mAdMobInterstitialAd.isLoading() && !mAdMobInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdMobInterstitialAd.loadAd(adRequest);
        }
    }

    public void showInterstitialAd(Context context) {
        // Math.random() × 2 gives index 0 or 1, so ADMOB or FACEBOOK is shown with equal chance.
        int rand = ADSTATICLIST.get((int) (Math.random() * ADSTATICLIST.size()));
        switch (rand) {
            case ADMOB:
                showAdMobInterstitial(context);
                break;
            case FACEBOOK:
                showFbInterstitialAd(context);
                break;
            // Unreachable with the current list, since get only returns ADMOB or FACEBOOK. It
            // falls back to Facebook.
            default:
                showFbInterstitialAd(context);
        }
    }

    /**
     * Falls back to AdMob only when AdMob is loaded. Otherwise it requests both networks again,
     * and nothing is shown on this call.
     */
    private void showFbInterstitialAd(Context context) {
        Log.e("AdManager", "show Inter Ads fb");
        if (mFbInterstitialAd != null && mFbInterstitialAd.isAdLoaded()) {
            mFbInterstitialAd.show();
        } else {
            // showAdMobInterstitial is entered only with a loaded AdMob ad, so it shows that ad
            // and does not call back into this method.
            if (mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded()) {
                showAdMobInterstitial(context);
            } else loadInterstitialAd(context);
        }
    }

    /**
     * Mirrors showFbInterstitialAd. The Facebook fallback runs only when that ad is loaded, so the
     * two methods cannot keep calling each other.
     */
    private void showAdMobInterstitial(Context context) {
        Log.e("AdManager", "show Inter Ads admob");
        if (mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded()) {
            mAdMobInterstitialAd.show();
        } else {
            if (mFbInterstitialAd != null && mFbInterstitialAd.isAdLoaded())
                showFbInterstitialAd(context);
            else loadInterstitialAd(context);
        }
    }

    /**
     * The banner is checked for null because it exists only after an AdMob banner was built, while
     * mAdMobVideo is always set by the constructor.
     */
    public void onResume(Activity activity) {
        if (mAdMobBanner != null) {
            mAdMobBanner.resume();
        }
        mAdMobVideo.resume(activity);
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (mAdMobBanner != null) {
            mAdMobBanner.pause();
        }
        mAdMobVideo.pause(activity);
        IronSource.onPause(activity);
    }

    public void onStart(Activity activity) {
    }

    /**
     * Releases the banners, the Facebook interstitial and the AdMob video object. The AdMob
     * interstitial and IronSource receive no destroy call.
     */
    public void onDestroy(Activity activity) {
        if (mAdMobBanner != null) {
            mAdMobBanner.destroy();
        }

        if (mFbBanner != null) {
            mFbBanner.destroy();
        }

        if (mFbInterstitialAd != null) {
            mFbInterstitialAd.destroy();
        }
        mAdMobVideo.destroy(activity);
    }

    /**
     * Used by both interstitial networks: onAdLoaded fires when either one finishes loading, and
     * onAdClosed fires when either one is dismissed.
     */
    public interface InterstitialAdLoadListener {
        void onAdLoaded();

        void onAdClosed();
    }

    /**
     * Shared by all three video networks. onAdClick is called only from the IronSource listener.
     */
    public interface VideoAdListener {
        void onAdLoaded();

        void onAdClose();

        void onAdClick();

        void onAdShowing();

        void onAdError();
    }

    /**
     * onAdError receives a replacement view that is already loading, not just a failure signal.
     */
    public interface AdBannerLoadListener {
        void onAdLoad(View view);

        void onAdError(View view);
    }

    /**
     * The host screen that showVideoAd drives: a progress spinner during the network search and a
     * toast when no network delivers.
     */
    public interface MainView {
        void showToast(String message);

        void hideProgress();

        void showProgress();
    }

    /**
     * Arguments are used only on the first call. Later calls return the existing instance, even
     * for a different activity or view.
     */
    public static AdManager getInstance(Activity activity, MainView view) {
        if (instance == null)
            return new AdManager(activity, view);
        return instance;
    }

    /**
     * One listener serves AdMob, Unity and IronSource. Setting it replaces the previous one, and
     * null silences all video callbacks.
     */
    public void setVideoLoadListener(VideoAdListener videoLoadListener) {
        mVideoLoadListener = videoLoadListener;
    }

    public void setInterstitialAdListener(InterstitialAdLoadListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }

    /**
     * Replaced again by each loadBannerAd call, so this setter only matters for a banner already
     * in flight.
     */
    public void setAdBannerLoadListener(AdBannerLoadListener bannerLoadListener) {
        mAdBannerLoadListener = bannerLoadListener;
    }
}
