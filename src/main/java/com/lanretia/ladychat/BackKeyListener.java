package com.lanretia.ladychat;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class BackKeyListener implements View.OnKeyListener {

	final PopupPanel owner;

	final PopupWindow popup;

	BackKeyListener(PopupPanel owner, PopupWindow popup) {
		this.owner = owner;
		this.popup = popup;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				popup.dismiss();
				if (LadyChatApp.currentActivity.chatAreaVisible)
					LadyChatApp.currentActivity.chatList.start();
				return true;
			} catch (Exception ex) {
			} catch (Throwable t) {
			}
		}
		return false;
	}
}
