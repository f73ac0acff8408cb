package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SearchClickListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText search;
	final EditText nick;
	final Dialog dialog;
	final String[] options;
    SearchClickListener(ChatActivity activity, EditText search, EditText nick, Dialog dialog, String[] options){
		this.activity = activity;
		this.search = search;
		this.nick = nick;
		this.dialog = dialog;
		this.options = options;
	}
	@Override
	public void onClick(View v) {
		try{
			String searchWord = search.getText().toString();
			String nickName = nick.getText().toString();
			
			// An empty topic is allowed through. Only 1 or 2 characters are rejected, and the
			// dialog then stays open.
			if(searchWord != null && searchWord.length() > 0 && searchWord.length() < 3){
				int minimumCharsId = ChatHelper.getResourceId("string", "topic");
				String minimumCharsString = activity.getResources().getString(minimumCharsId);
				int requiredId = ChatHelper.getResourceId("string", "min_search");
				String requiredString = activity.getResources().getString(requiredId);
				// The toast joins the topic and min_search strings with a space.
				ChatHelper.showToast(minimumCharsString + " " + requiredString, true);
			}
			else{
				dialog.dismiss();
				ChatHelper.hideKeyboard(nick);
				activity.joinChat(searchWord, nickName, options);
			}
		}catch(Exception ex){}
	}
}
