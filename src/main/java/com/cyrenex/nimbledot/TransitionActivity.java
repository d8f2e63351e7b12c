package com.cyrenex.nimbledot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrenex.nimbledot.util.AppUtils;
import com.cyrenex.nimbledot.util.RedirectUtil;
import com.cyrenex.nimbledot.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 中转配置
 * 1、dialog动画先
 * 2、webview中间解析
 */
public class TransitionActivity extends AppCompatActivity {

    private static final String ARG_EXTRA_AD = "extra_appinfo";
    private static final String ARG_EXTRA_TARGET = "exxtra_target";

    private String targetPackage;

    public TransitionActivity() {
    }

    public static Intent makeIntent(Context context, String adId, String targetPackage) {
        return new Intent(context, TransitionActivity.class)
                .putExtra(ARG_EXTRA_AD, adId)
                .putExtra(ARG_EXTRA_TARGET, targetPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String adId = getIntent().getStringExtra(ARG_EXTRA_AD);
        targetPackage = getIntent().getStringExtra(ARG_EXTRA_TARGET);
        if (adId == null || targetPackage == null) {
            finish();
            return;
        }
        setContentView(buildDialogLayout());
        RedirectUtil.parseUrlWithWebView(getApplicationContext(), adId, new RedirectUtil.ParsingResultListener() {
            @Override
            public void onFinishedParse(String url) {
                if (RedirectUtil.isCanJump(url)) {
                    if (isTargetUrl(url)) {
                        AppUtils.gotoGoogleMarket(getApplicationContext(), url, true);
                        SharePreferenceUtil.put(getApplicationContext(), targetPackage, true);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "對不起，任務跳转失败，请重新尝试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "對不起，任務已過期！ 請選擇其他任務。", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private View buildDialogLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        GooglePlayAnimView googlePlayAnimView = new GooglePlayAnimView(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(googlePlayAnimView, params);
        relativeLayout.setBackground(new ColorDrawable(Color.WHITE));
        return relativeLayout;
    }

    private boolean isTargetUrl(String url) {
        return url.contains(targetPackage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static boolean isCanJump(String endUrl) {
        return endUrl.contains("play.google.com") || endUrl.contains("market://");
    }
}
