/*
 * Click listener that closes the popup window it was built with; any error is swallowed.
 */
package com.lanretia.ladychat;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Listener to dismiss the popup
 */
class DismissPopupListener implements View.OnClickListener {
    final ChatPostAdapter adapter;
    final PopupWindow window;

    DismissPopupListener( ChatPostAdapter adapter, PopupWindow window )
    {
        this.adapter = adapter;
        this.window  = window;
    }


    @Override
    public void onClick( View v )
    {
        try {
            window.dismiss();
        } catch (Exception ignored) { }
    }
}
