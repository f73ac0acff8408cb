package com.lanretia.ladychat;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

class NickSubmitListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText nick;
	final boolean joinGroup;
	final String category;
	final String subCategory;
	final String[] options;
	final String language;
	final int gender;
	final PopupWindow popupWindow;
    NickSubmitListener(ChatActivity activity, EditText nick, boolean joinGroup,
    		String category, String subCategory, String[] options, String language, int gender, PopupWindow popupWindow){
		this.activity = activity;
		this.nick = nick;
		this.joinGroup = joinGroup;
		this.category = category;
		this.subCategory = subCategory;
		this.options = options;
		this.language = language;
		this.gender = gender;
		this.popupWindow = popupWindow;
	}
	@Override
	public void onClick(View v) {
		try{
			String nickname = nick.getText().toString();
			
			// Length counts spaces, since the nick is not trimmed. A shorter nick shows min_search
			// and leaves the popup open.
			if(nickname.length() >= 3){
				// Saved before joining or sending, so both paths see the new nick.
				ChatHelper.savePref("nick", nickname);
				
				if(joinGroup)
					activity.joinChat(category, subCategory, options);
				else
					activity.sendMessage(category, subCategory, language, gender);
				
				ChatHelper.hideKeyboard(nick);
				
				popupWindow.dismiss();
			}else{
				ChatHelper.showToastById(ChatHelper.getResourceId("string", "min_search"));
			}
		}catch(Exception ex){}
	}
}
