/*
 * Touch handler that opens the activity's topic dialog with a null topic array on release and
 * consumes every touch event.
 */
package com.lanretia.ladychat;

import android.view.MotionEvent;
import android.view.View;

class TopicTouchListener implements View.OnTouchListener
{
	final ChatActivity activity;
	TopicTouchListener(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP)
			activity.showTopicDialog((String[])null);
		
		return true;
	}
}
