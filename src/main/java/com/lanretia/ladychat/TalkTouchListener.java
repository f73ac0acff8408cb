/*
 * Plays the click sound and opens the talk dialog when a touch on the view ends.
 */
package com.lanretia.ladychat;

import android.view.MotionEvent;
import android.view.View;

class TalkTouchListener implements View.OnTouchListener
{
	final ChatActivity activity;
	TalkTouchListener(ChatActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			ChatHelper.playClickSound();
			activity.showTalkDialog();
		}
		// Returning true for every event, not just ACTION_UP, makes the view consume the whole
		// gesture.
		return true;
	}
}
