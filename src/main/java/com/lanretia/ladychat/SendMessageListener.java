package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SendMessageListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText nick;
	final Dialog dialog;
    SendMessageListener(ChatActivity activity, EditText nick, Dialog dialog){
		this.activity = activity;
		this.nick = nick;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		try{
			String message = nick.getText().toString();
			dialog.dismiss();
			ChatHelper.hideKeyboard(nick);
			
			// An empty message closes the dialog without sending. The text goes to joinChat as the
			// second argument with a null topic.
			if(message != null && message.length() > 0)
				activity.joinChat(null, message, null);
		}catch(Exception e){}
	}
}
