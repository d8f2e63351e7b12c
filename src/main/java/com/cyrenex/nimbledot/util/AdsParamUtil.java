/*
 * Builds the JSON text of the device's Android ID, package name, version name and language. Every
 * value is read fresh from the context and system settings on each call, so nothing is cached
 * between requests.
 */
package com.cyrenex.nimbledot.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Device parameters sent with every backend request: the backend knows the user by them.
 */
public class AdsParamUtil {

    public static String setupAdParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            // Settings.Secure.getString can return null, and JSONObject.put with a null value
            // removes the key instead of storing it.
            params.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("packageName", context.getPackageName());
            params.put("versionName", getVersionName(context));
            params.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version name instead of an exception.
            return "";
        }
    }
}
