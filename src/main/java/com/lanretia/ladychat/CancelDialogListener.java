package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class CancelDialogListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText nick;
	final Dialog dialog;
    CancelDialogListener(ChatActivity activity, EditText nick, Dialog dialog){
		this.activity = activity;
		this.nick = nick;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// Unlike the other listeners there is no try, so exceptions reach the caller.
		ChatHelper.hideKeyboard(nick);
		dialog.dismiss();
	}
}
