/*
 * Mirrors page-load progress onto the host activity. While loading, the title shows the given text
 * and the progress bar advances; at 100 the title is blanked.
 */
package com.cyranex.viposlib;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChildViewChromeClient extends WebChromeClient {

    final ChildView view;
    final Activity activity;
    final String title;

    ChildViewChromeClient(ChildView view_, Activity activity_, String title_) {
        super();
        view = view_;
        activity = activity_;
        title = title_;
    }

    @Override
    public void onProgressChanged(final WebView view, int progress) {
        activity.setTitle(title);
        // Activity progress runs from 0 to 10000, so page progress is scaled by 100; for example,
        // 45 becomes 4500.
        activity.setProgress(progress * 100);
        if (progress==100) {
            activity.setTitle("");
        }
    }
}
