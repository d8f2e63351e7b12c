/*
 * Thin wrapper over the default SharedPreferences that picks the type from the argument. A Boolean
 * value or default goes through the boolean methods; everything else goes through strings.
 */
package com.cyrenex.nimbledot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, stored and read as booleans or strings by the
 * type of the value or default given.
 */
public class SharePreferenceUtil {

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Stores the String.valueOf text, so 5 becomes "5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        // A default that is neither Boolean nor String throws ClassCastException on the cast, as
        // does reading a key stored as a boolean.
        return preferences.getString(key, (String) defaultValue);
    }
}
