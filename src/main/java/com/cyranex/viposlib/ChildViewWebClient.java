/*
 * Web client for a ChildView. When a load fails it swaps the web view out of the container for a
 * centered text view showing the error description. It also intercepts links to .mp4 files or
 * vimeo.com and passes them to ChildView.openVideo instead of loading them. Logging depends on the
 * child view's debug flag, and exceptions are logged, not thrown.
 */
package com.cyranex.viposlib;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

class ChildViewWebClient extends WebViewClient {

    final ChildView childView;

    ChildViewWebClient(ChildView view) {
        super();
        childView = view;
    }

    @Override
    public void onReceivedError(WebView view, int err, String des, String failingUrl){

        try {
            if (childView.debug) {
                Log.i("CyranexLib_ChildView", "ChildView:MyClient:onReceivedError err=" + err + " des=" + des + " failingUrl=" + failingUrl);
            }

            final TextView t = new TextView(childView.context);
            String no = childView.getResources().getString(childView.noConnectionText);

            if (childView.debug) {
                Log.i("CyranexLib_ChildView","ChildView:MyClient:onReceivedError no=" + no);
            }
            t.setLayoutParams(childView.fullLayoutParams);
            t.setText(des);
            // Text size is 22 density units converted to pixels; for example, 66 px at density
            // 3.0.
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, childView.getResources().getDisplayMetrics().density * 22);
            t.setGravity(Gravity.CENTER);
            t.setBackgroundColor(childView.backgroundColor);

            // replace the web view with the error text
            childView.container.removeView(childView.webView);

            // The text view takes the full layout params, so it fills the space the web view held.
            childView.container.addView(t);

        } catch (Exception ex) {
            if (childView.debug) {
                Log.i("CyranexLib_ChildView", "ChildView:onReceivedError ex=" + ex);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean rslt = false;
        try {
            if (childView.debug) {
                Log.i("CyranexLib_ChildView","ChildView:MyClient:shouldOverride url=" + url);
            }

            rslt = false;
            // A null url falls through to false, and the web view loads it normally.
            if (url!= null) {
                // This test is case-sensitive and matches anywhere in the url, query included. The
                // vimeo test goes through containsText, which gives false instead of throwing.
                if (url.contains(".mp4")) {
                    rslt = true;
                    childView.openVideo(url);
                }
                else if (CyranexUtil.containsText(url, "vimeo.com")) {
                    rslt = true;
                    childView.openVideo(url);
                }
            }
            // Returning true stops the web view's own load, because openVideo has taken the url.
            return rslt;

        } catch (Exception ex) {

            if (childView.debug) {
                Log.i("CyranexLib_ChildView","ChildView:MyClient:shouldOverride ex=" + ex);
            }
            return false;
        }
    }

}
