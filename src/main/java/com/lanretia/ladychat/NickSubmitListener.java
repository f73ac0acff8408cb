/*
 * Handles submitting a nickname from a popup. A nickname of at least 3 characters is saved, then
 * the pending post or message is sent and the popup is closed. A shorter one only shows the
 * min_search toast and leaves the popup open.
 */
package com.lanretia.ladychat;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

class NickSubmitListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText nick;
	final boolean isPost;
	final String uidOrTopic;
	final String nickOrText;
	final String[] topicInfo;
	final String message;
	final int source;
	final PopupWindow popupWindow;
    NickSubmitListener(ChatActivity activity, EditText nick, boolean isPost,
    		String uidOrTopic, String nickOrText, String[] topicInfo, String message, int source, PopupWindow popupWindow){
		this.activity = activity;
		this.nick = nick;
		this.isPost = isPost;
		this.uidOrTopic = uidOrTopic;
		this.nickOrText = nickOrText;
		this.topicInfo = topicInfo;
		this.message = message;
		this.source = source;
		this.popupWindow = popupWindow;
	}
	@Override
	public void onClick(View v) {
		try{
			String nickname = nick.getText().toString();
			
			// For example, "ab" is rejected and "abc" is accepted; the text is not trimmed, so
			// spaces count toward the length.
			if(nickname.length() >= 3){
				// Saved before posting or sending, so both paths see the new nick.
				ChatHelper.savePref("nick", nickname);
				
				// isPost picks the action: sendPost gets uidOrTopic, nickOrText and topicInfo,
				// while sendMessage gets uidOrTopic, nickOrText, message and source.
				if(isPost)
					activity.sendPost(uidOrTopic, nickOrText, topicInfo);
				else
					activity.sendMessage(uidOrTopic, nickOrText, message, source);
				
				ChatHelper.hideKeyboard(nick);
				
				popupWindow.dismiss();
			}else{
				ChatHelper.showToastById(ChatHelper.getResourceId("string", "min_search"));
			}
		}catch(Exception ex){}
	}
}
