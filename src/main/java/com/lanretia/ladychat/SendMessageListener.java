package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SendMessageListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText input;
	final Dialog dialog;
    SendMessageListener(ChatActivity activity, EditText input, Dialog dialog){
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		try{
			String message = input.getText().toString();
			dialog.dismiss();
			ChatHelper.hideKeyboard(input);
			
			// An empty message closes the dialog without sending. The text goes to sendPost as the
			// second argument with a null topic.
			if(message != null && message.length() > 0)
				activity.sendPost(null, message, null);
		}catch(Exception e){}
	}
}
