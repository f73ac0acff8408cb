/*
 * Dismisses the given dialog, then hides the soft keyboard for its input field.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Listener that closes the dialog and hides the keyboard
 */
class CloseDialogListener implements View.OnClickListener {
    final ChatActivity activity;
    final Dialog dialog;
    final EditText input;



    CloseDialogListener( ChatActivity activity, Dialog dialog, EditText input )
    {
        this.activity = activity;
        this.dialog   = dialog;
        this.input    = input;
    }


    @Override
    public void onClick( View v ) {
        try {
            // Both steps share one try, so if dismiss throws, the keyboard stays shown.
            dialog.dismiss();
            ChatHelper.hideKeyboard( input );
        } catch (Exception ignored) { }
    }
}
