/*
 * Holds the screen density factor, read once from the system resources when the class loads.
 */
package com.cyrenex.nimbledot.util;

import android.content.res.Resources;

public class DrawUtils {

    public static float sDensity = Resources.getSystem().getDisplayMetrics().density;
}
