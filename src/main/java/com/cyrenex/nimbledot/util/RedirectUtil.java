/*
 * Loads an ad link in an off-screen WebView with JavaScript enabled and reports one url to the
 * listener. It reports a store link as soon as navigation reaches it, or else the page where
 * loading first finishes. WebView calls belong on the UI thread, and its client callbacks arrive
 * there too.
 */
package com.cyrenex.nimbledot.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows an ad link in a WebView to where it ends.
 */
public class RedirectUtil {

    public interface ParsingResultListener {
        void onFinishedParse(String url);
    }

    /**
     * Plain substring test, so a store url anywhere in the string, such as inside a query
     * parameter, also counts.
     */
    public static boolean isCanJump(String url) {
        return url.contains("play.google.com") || url.contains("market://");
    }

    /**
     * Reports once: the first store link the page moves to (not loaded further), else the url
     * where loading finished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void parseUrlWithWebView(Context context, String url, final ParsingResultListener listener) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Set by the first report, so later redirects or finished pages do nothing.
            private boolean mReported;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isCanJump(url)) {
                    report(view, url);
                    // Returning true keeps the WebView from loading the store link.
                    return true;
                }
                // false lets the WebView follow other redirects itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                report(view, url);
            }

            private void report(WebView view, String url) {
                if (!mReported) {
                    mReported = true;
                    // Stops further redirects once a url has been reported.
                    view.stopLoading();
                    listener.onFinishedParse(url);
                }
            }
        });
        webView.loadUrl(url);
    }
}
