/*
 * Helpers that start other apps through intents: the store page of a package, its launcher
 * activity, or a url opened in the Play Store app when present. Each intent gets
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context such as the application can start it.
 */
package com.cyrenex.nimbledot.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {

    /**
     * Package of the Play Store app, used both to check that it is installed and to target the
     * intent.
     */
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Opens the store page of the package.
     */
    public static void gotoDownloadByPackName(Context context, String packageName) {
        // The market scheme goes to whichever store app handles it; with none installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppExist(Context context, String packageName) {
        try {
            // Flags 0 is enough here, since the call only checks installation and its result is
            // unused.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; a package without one is not started.
     */
    public static void runApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the url; with inGooglePlay, in the Google Play app when it is installed.
     */
    public static void gotoGoogleMarket(Context context, String url, boolean inGooglePlay) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the Play Store app, or with inGooglePlay false, the system picks the handler,
        // for example a browser for an https url.
        if (inGooglePlay && isAppExist(context, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        context.startActivity(intent);
    }
}
