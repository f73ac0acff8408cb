package com.lanretia.ladychat;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click listener to dismiss the popup window when close button is clicked.
 */
 class DismissListener implements View.OnClickListener {

    final PopupWindow popup;
    final ConversationPopup owner;

    DismissListener(ConversationPopup owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        try {
            // Closes only the window this listener was built with. Any exception is ignored.
            popup.dismiss();
        } catch (Exception e) {
        }
    }
}
