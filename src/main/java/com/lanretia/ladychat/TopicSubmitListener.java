/*
 * Handles the submit button of a post dialog: it reads the topic and text fields, rejects a topic
 * of one or two characters with a toast, and otherwise dismisses the dialog, hides the keyboard
 * and passes both texts and topicInfo to activity.sendPost.
 */
package com.lanretia.ladychat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class TopicSubmitListener implements View.OnClickListener
{
	final ChatActivity activity;
	final EditText topic;
	final EditText text;
	final Dialog dialog;
	final String[] topicInfo;
    TopicSubmitListener(ChatActivity activity, EditText topic, EditText text, Dialog dialog, String[] topicInfo){
		this.activity = activity;
		this.topic = topic;
		this.text = text;
		this.dialog = dialog;
		this.topicInfo = topicInfo;
	}
	@Override
	public void onClick(View v) {
		try{
			String topicText = topic.getText().toString();
			String postText = text.getText().toString();
			
			// An empty topic is allowed, so "ab" shows the toast and keeps the dialog open, while
			// "" or "abc" posts.
			if(topicText != null && topicText.length() > 0 && topicText.length() < 3){
				int topicId = ChatHelper.getResourceId("string", "topic");
				String topicString = activity.getResources().getString(topicId);
				int minSearchId = ChatHelper.getResourceId("string", "min_search");
				String minSearchString = activity.getResources().getString(minSearchId);
				ChatHelper.showToast(topicString + " " + minSearchString, true);
			}
			else{
				dialog.dismiss();
				ChatHelper.hideKeyboard(text);
				activity.sendPost(topicText, postText, topicInfo);
			}
		}catch(Exception ex){}
	}
}
