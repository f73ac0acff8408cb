package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Listener that passes the entered text to the activity and closes the dialog
 */
class PostSendListener implements View.OnClickListener {
    final int type;
    final String topic;
    final String recipient;
    final EditText input;
    final ChatActivity activity;
    final Dialog dialog;

    PostSendListener( ChatActivity activity, EditText input, String topic, String recipient, int type, Dialog dialog )
    {
        this.activity = activity;
        this.input    = input;
        this.topic    = topic;
        this.recipient= recipient;
        this.type     = type;
        this.dialog   = dialog;
    }


    @Override
    public void onClick( View v )
    {
        try {
            String message = input.getText().toString();
            activity.sendMessage( topic, recipient, message, type );
            ChatHelper.hideKeyboard( input );
            dialog.dismiss();
        } catch (Exception ignored) { }
    }
}
