/*
 * Shows a popup window when run, so callers can post it to a Handler with a delay.
 */
package com.lanretia.ladychat;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Runnable to show the popup deferred
 */
class ShowPopupRunnable implements Runnable {
    final ChatPostAdapter adapter;
    final PopupWindow window;
    final View anchor;

    ShowPopupRunnable( ChatPostAdapter adapter, PopupWindow window, View anchor )
    {
        this.adapter = adapter;
        this.window = window;
        this.anchor = anchor;
    }


    @Override
    public void run()
    {
        try {
            // Offset 0,0 with no gravity puts the window at the top-left; the anchor serves only
            // as the parent argument.
            window.showAtLocation( anchor, Gravity.NO_GRAVITY, 0, 0 );
        } catch (Exception ignored) { }
    }
}
