// Stand-in for Facebook Audience Network's banner AdView: a plain View of the size's height that
// reports loaded on the main thread after loadAd(). Not the SDK; it shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    /**
     * placementId is ignored in this stub.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Always succeeds here; the SDK requests an ad and may report onError instead.
     */
    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
