/*
 * Hides the soft keyboard for the input field and then dismisses the dialog, swallowing any
 * exception.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class DismissKeyboardListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText input;
	final Dialog dialog;
    DismissKeyboardListener(ChatActivity activity, EditText input, Dialog dialog){
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		try{
			// The keyboard is hidden first, so that dismissing the dialog does not leave it open
			// over the activity.
			ChatHelper.hideKeyboard(input);
			dialog.dismiss();
		}catch(Exception e){}
	}
}
