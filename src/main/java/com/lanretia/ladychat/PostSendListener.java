/*
 * Send button listener. It reads the typed text and passes it, with the recipient's uid, nick and
 * source, to the activity's sendMessage, then hides the keyboard and dismisses the dialog.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Listener that passes the entered text to the activity and closes the dialog
 */
class PostSendListener implements View.OnClickListener {
    final int source;
    final String uid;
    final String nick;
    final EditText input;
    final ChatActivity activity;
    final Dialog dialog;

    PostSendListener( ChatActivity activity, EditText input, String uid, String nick, int source, Dialog dialog )
    {
        this.activity = activity;
        this.input    = input;
        this.uid      = uid;
        this.nick     = nick;
        this.source   = source;
        this.dialog   = dialog;
    }


    @Override
    public void onClick( View v )
    {
        try {
            // The text is sent as typed, even if empty. If sendMessage throws, the keyboard and
            // dialog are left as they are.
            String message = input.getText().toString();
            activity.sendMessage( uid, nick, message, source );
            ChatHelper.hideKeyboard( input );
            dialog.dismiss();
        } catch (Exception ignored) { }
    }
}
