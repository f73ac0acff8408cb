/*
 * Hides the soft keyboard tied to the dialog's input field, then dismisses the dialog.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class CancelDialogListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText input;
	final Dialog dialog;
    CancelDialogListener(ChatActivity activity, EditText input, Dialog dialog){
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// The keyboard is hidden before dismissal, while the input still has a window token to
		// pass to hideSoftInputFromWindow.
		ChatHelper.hideKeyboard(input);
		dialog.dismiss();
	}
}
