package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Hides the keyboard before dismissing, while the dialog's window token is still valid.
 */
class DismissKeyboardListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText nick;
	final Dialog dialog;
    DismissKeyboardListener(ChatActivity activity, EditText nick, Dialog dialog){
		this.activity = activity;
		this.nick = nick;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		try{
			ChatHelper.hideKeyboard(nick);
			dialog.dismiss();
		}catch(Exception e){}
	}
}
