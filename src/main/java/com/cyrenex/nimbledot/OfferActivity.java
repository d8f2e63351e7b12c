/*
 * Builds an offer screen with three task options, a back button and a banner ad, and runs the
 * reward flow behind them. On create it wires the clicks and mounts the banner. It warns when a
 * stored flag marks the app as outdated, and asks the server whether the download option should
 * appear. Choosing the video task plays a video; when it closes, the reward call is sent, its
 * result screen is opened and an interstitial is shown. Lifecycle callbacks are passed on to the
 * ad manager and the analytics agent.
 */
package com.cyrenex.nimbledot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrenex.nimbledot.sidan.SiDanActivity;
import com.cyrenex.nimbledot.util.AdManager;
import com.cyrenex.nimbledot.util.AppUtils;
import com.cyrenex.nimbledot.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends AppCompatActivity implements View.OnClickListener, AdManager.MainView {

    /**
     * Obtained once in onCreate with this activity as its MainView; every ad call and lifecycle
     * hook goes through it.
     */
    private AdManager mAdManager;
    private FrameLayout mBannerContainer;
    /**
     * Kept as a field so initSidan's network callback can make it visible once the server answers
     * code 1.
     */
    private RelativeLayout downloadBtn;
    /**
     * Built lazily by showLoadingDialog and reused for every later show.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * The banner currently in mBannerContainer, tracked so onAdError can remove it before adding
     * its replacement.
     */
    private View mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer2);
        mAdManager = AdManager.getInstance(this, this);
        downloadBtn = findViewById(R.id.download_task_option);
        RelativeLayout videoTaskOption = findViewById(R.id.video_task_option);
        mBannerContainer = findViewById(R.id.banner_container);
        ImageView back = findViewById(R.id.back);
        RelativeLayout quizOption = findViewById(R.id.quiz_price_option);

        downloadBtn.setOnClickListener(this);
        videoTaskOption.setOnClickListener(this);
        quizOption.setOnClickListener(this);
        back.setOnClickListener(this);

        // The view returned here is added to the container right away; onAdLoad leaves it as it
        // is, while onAdError swaps in the view it is handed.
        mAdView = mAdManager.loadBannerAd(getApplicationContext(), new AdManager.AdBannerLoadListener() {
            @Override
            public void onAdLoad(View view) {

            }
            @Override
            public void onAdError(View view) {
                //添加广告条到布局中
                mBannerContainer.removeView(mAdView);
                mAdView = view;
                mBannerContainer.addView(view);
            }
        });

        mBannerContainer.addView(mAdView);

        // The preference is read with false as its default, so a missing key never shows the
        // dialog.
        Boolean outdated = (Boolean) SharePreferenceUtil.get(getApplicationContext(), "app_outdated", false);
        if (outdated) {
            showTipDialog();
        }
        // Started on every create, so the loading dialog covers the screen until the request
        // answers or fails.
        initSidan();
    }

    private void showTipDialog() {
        // The dialog's only button sends the user to the download page for this app's package and
        // then ends the whole process with System.exit.
        TipDialog dialog = TipDialog.newInstance(0);
        dialog.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(TipDialog dialog) {
                AppUtils.gotoDownloadByPackName(getApplicationContext(), getPackageName());
                System.exit(0);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the download task screen; initSidan makes this option visible when the server
            // returns code 1.
            case R.id.download_task_option:
                Intent intent = new Intent(getApplicationContext(), SiDanActivity.class);
                startActivity(intent);
                break;
            case R.id.video_task_option:
                showVideoAd();
                break;
            case R.id.quiz_price_option:
                Intent quiz = new Intent(getApplicationContext(), QuizzActivity.class);
                startActivity(quiz);
                break;
        }
    }

    private void showVideoAd() {
        mAdManager.showVideoAd(this);
        // Only the close callback does anything: closing the video counts as completing it and
        // triggers the reward request.
        mAdManager.setVideoLoadListener(new AdManager.VideoAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShowing() {

            }

            @Override
            public void onAdClose() {
                Log.e("testttt", "video offer complete");
                videoCompleted();
            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClick() {

            }
        });
    }

    private void videoCompleted() {
        // The callbacks run off the main thread; a transport failure still shows the interstitial,
        // but with reward -1, so no result screen follows.
        CommonUtil.reward(getBaseContext()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showInterAd(-1, -1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Only HTTP 200 is handled; other codes just close the response. For example, a
                // body {"code":1,"data":{"point":"5"}} gives type 1 and reward 5.0, then the
                // result screen opens and the interstitial is shown.
                if (response.code() == 200) {
                    // If parsing fails, type keeps what was read (-1 if nothing) and reward stays
                    // 0, and the result screen still opens with those values.
                    int type = -1;
                    double reward = 0;
                    try {
                        JSONObject resp = new JSONObject(response.body().string());
                        type = resp.getInt("code");
                        if (resp.has("data")) {
                            JSONObject dataObject = resp.getJSONObject("data");
                            // Going through toString() accepts "point" as either a JSON number or
                            // a numeric string; anything else leaves the reward at 0.
                            reward = Double.parseDouble(dataObject.get("point").toString());
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Log.e("testttt", "type " + type);
                    startActivity(CommitSuccessDialogActivity.makeIntent(getApplicationContext(), reward, type));
                    // Reward -1 means closing the interstitial opens nothing more, because the
                    // result screen was already started just above.
                    showInterAd(-1, type);
                }
                // Closed in every branch, including non-200 answers whose body is never read.
                response.close();
            }
        });
    }

    private void initSidan() {
        // The dialog is shown before the request and hidden in both callbacks, so it does not stay
        // up once the call finishes.
        showLoadingDialog();
        CommonUtil.requestSidan(getApplicationContext()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    String result = "";
                    try {
                        result = response.body().string();
                        Log.e("taeeeeee", "resp " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        hideLoadingDialog();
                        // optInt yields 0 for a missing or non-numeric code, and like any value
                        // other than 1 this leaves the download option unchanged.
                        int code = jsonObject.optInt("code");
                        switch (code) {
                            case 1:
                                // Visibility is changed on the UI thread because OkHttp delivers
                                // enqueued callbacks on a background thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadBtn.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Shows an interstitial on the UI thread and installs a close listener; a reward of -1, which
     * both callers in this class pass, tells the listener not to open the result screen.
     */
    private void showInterAd(final double reward, final int type) {
        Log.e("testtt", "showing inter ad");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdManager.showInterstitialAd(getBaseContext());
            }
        });

        mAdManager.setInterstitialAdListener(new AdManager.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                if (reward == -1) {
                    return;
                }
                startActivity(CommitSuccessDialogActivity.makeIntent(getApplicationContext(), reward, type));
            }
        });

    }

    /**
     * The MainView callbacks are empty, so AdManager's toast and progress requests have no visible
     * effect on this screen.
     */
    @Override
    public void showToast(String message) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * The dialog can't be cancelled by back or by touching outside, and the isShowing check keeps
     * repeated calls from showing it twice.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setLayout(R.layout.layout_loading_dialog)
                    .isCancelable(false)
                    .isCancelOutSide(false)
                    .build();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so the repeated calls in
     * initSidan have no further effect.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Each lifecycle step is passed to the ad manager after the framework call; resume and pause
     * are also reported to the analytics agent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAdManager.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdManager.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdManager.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdManager.onDestroy(this);
    }
}
