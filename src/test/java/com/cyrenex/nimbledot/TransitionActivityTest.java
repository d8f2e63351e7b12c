/*
 * Robolectric tests for TransitionActivity, which loads an ad link in a WebView while a logo
 * animates, then opens the store, shows a toast or finishes. ShadowParsingWebView keeps the last
 * WebView that called loadUrl in a static field. client() reads that view's WebViewClient, so
 * tests can call shouldOverrideUrlLoading and onPageFinished as a page would. open() must come
 * first in each case, since it makes the WebView the later calls reach.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransitionActivityTest.ShadowParsingWebView.class)
public class TransitionActivityTest {

    /**
     * Ad link handed to the activity, which the WebView is expected to load.
     */
    private static final String AD = "http://ads.example/click?id=7";
    /**
     * Package being promoted; a market link with this id counts as success.
     */
    private static final String TARGET = "com.example.target";

    /**
     * Keeps the WebView that RedirectUtil loads, so a test can drive its client as the page would.
     */
    @Implements(WebView.class)
    public static class ShadowParsingWebView extends ShadowWebView {
        /**
         * Static, so it outlives the activity; every later loadUrl overwrites it.
         */
        static WebView parsing;

        /**
         * Robolectric injects the WebView this shadow stands for.
         */
        @RealObject
        private WebView realWebView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The superclass still records the URL, which getLastLoadedUrl reads in the test.
            super.loadUrl(url);
            parsing = realWebView;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The logo redraws every frame, so frames are made to wait for the clock.
     */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Each frame then waits 16 ms of looper time, so one idleFor(50) runs about three frames
        // instead of looping on endless redraws.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private TransitionActivity open() {
        // makeIntent carries the ad link and the target package; without them the activity
        // finishes, as missingExtrasFinishAtOnce checks.
        return Robolectric.buildActivity(TransitionActivity.class, TransitionActivity.makeIntent(app, AD, TARGET)).setup().get();
    }

    private static WebViewClient client() {
        // Reads the client of whichever WebView last called loadUrl, so call it only after open().
        return shadowOf(ShadowParsingWebView.parsing).getWebViewClient();
    }

    @Test
    public void targetStoreLinkOpensGooglePlayWhileTheLogoAnimates() {
        TransitionActivity activity = open();
        // Relies on the logo being the first child of the content view's first child; a layout
        // change there breaks this cast.
        GooglePlayAnimView logo = (GooglePlayAnimView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Records each distinct state in order, starting with the current one; a state that
        // repeats in a row is recorded once.
        List<Integer> phases = new ArrayList<>(Collections.singletonList(logo.mCurState));
        // Advances 50 ms at a time for at most 8 s and stops once seven states are seen.
        for (int ms = 0; ms < 8000 && phases.size() < 7; ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (logo.mCurState != phases.get(phases.size() - 1)) {
                phases.add(logo.mCurState);
            }
        }
        // circle, zoom in, move left, text, hold, fade out, and round again
        assertEquals(Arrays.asList(1, 2, 3, 4, 0, 5, 1), phases);

        assertEquals(AD, shadowOf(ShadowParsingWebView.parsing).getLastLoadedUrl());
        WebView page = ShadowParsingWebView.parsing;
        // An ordinary redirect returns false, so the WebView follows it itself.
        assertFalse(client().shouldOverrideUrlLoading(page, "http://ads.example/track"));
        // A market link for TARGET is taken over: true is returned, the store is opened, the
        // package is marked true in default shared preferences and the activity finishes.
        assertTrue(client().shouldOverrideUrlLoading(page, "market://details?id=" + TARGET));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + TARGET, store.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TARGET, false));
        assertTrue(activity.isFinishing());

        // A page finishing after that success must show no toast.
        client().onPageFinished(page, "http://ads.example/track");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void otherEndingsToastAndFinish() {
        TransitionActivity other = open();
        // A store link for another package counts as failure.
        client().shouldOverrideUrlLoading(ShadowParsingWebView.parsing, "https://play.google.com/store/apps/details?id=com.example.other");
        assertEquals("對不起，任務跳转失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());

        // A second activity replaces the kept WebView, so client() now reaches this one.
        TransitionActivity expired = open();
        // A page that finishes without any market link is expected to give the expired toast.
        client().onPageFinished(ShadowParsingWebView.parsing, "http://ads.example/landing");
        assertEquals("對不起，任務已過期！ 請選擇其他任務。", ShadowToast.getTextOfLatestToast());
        assertTrue(expired.isFinishing());
        // Neither failure opens another activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingExtrasFinishAtOnce() {
        // A bare intent with no ad link or target; the activity must finish during setup.
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, new Intent(app, TransitionActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
