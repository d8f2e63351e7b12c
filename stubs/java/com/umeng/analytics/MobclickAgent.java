// Stand-in for Umeng's analytics agent: page visits are not reported anywhere, so both calls do
// nothing. Not the SDK.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
