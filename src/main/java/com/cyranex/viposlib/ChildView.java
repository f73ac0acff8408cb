/*
 * Lays a full-screen web view over the activity. The constructor builds a white frame holding a
 * WebView, wires the two client classes and adds itself to the activity's content, so constructing
 * one already shows it. loadUrl, reload and close then act on that web view and on the parent it
 * was added to, each swallowing its own exceptions.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A web view laid over the activity's content until closed.
 */
class ChildView extends FrameLayout {

    final Activity activity;
    final Context context;
    boolean debug = false;

    FrameLayout container;
    WebView webView;
    FrameLayout.LayoutParams fullLayoutParams;
    int backgroundColor = Color.WHITE;
    // shown when a page fails to load
    int noConnectionText = com.calendaa.ovulation.R.string.no_connection;

    ChildView(Activity activity_, String title) {
        super(activity_);
        activity = activity_;
        context = activity_;

        // If any step here throws, the view may be half built or never attached, and webView may
        // stay null; later calls then fail inside their own try blocks.
        try {
            fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            container = new FrameLayout(context);
            container.setBackgroundColor(backgroundColor);

            webView = new WebView(context);
            webView.setWebViewClient(new ChildViewWebClient(this));
            webView.setWebChromeClient(new ChildViewChromeClient(this, activity, title));

            container.addView(webView, fullLayoutParams);
            addView(container, fullLayoutParams);

            // addContentView puts this view above the existing content, so it covers the page
            // until close removes it.
            activity.addContentView(this, fullLayoutParams);

        } catch (Exception ex) {
            if (debug) {
                Log.i("CyranexLib_ChildView", "ChildView ex=" + ex);
            }
        }
    }

    void loadUrl(String url) {
        try {
            webView.loadUrl(url);
        } catch (Exception ex) {
        }
    }

    void reload() {
        try {
            webView.reload();
        } catch (Exception ex) {
        }
    }

    // removes the child view from the activity's content
    void close() {
        // After the first close getParent returns null, so a second close throws and is swallowed.
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception ex) {
        }
    }

    void openVideo(String url) {
        CyranexUtil.openVideoUrl(url, activity);
    }
}
