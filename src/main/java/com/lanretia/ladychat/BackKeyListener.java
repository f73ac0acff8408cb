/*
 * Closes a panel's popup on the back key and restarts the activity's chat list after any dismissal
 * while the chat area is visible; one instance serves as both key and dismiss listener.
 */
package com.lanretia.ladychat;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class BackKeyListener implements View.OnKeyListener, PopupWindow.OnDismissListener {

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
				// Consumes the back key; other keys, or a thrown error, fall through to false.
				return true;
			} catch (Exception ex) {
			} catch (Throwable t) {
			}
		}
		return false;
	}

	/** The popup's own window closes it on the back key before any child sees the key */
	@Override
	public void onDismiss() {
		try {
			if (LadyChatApp.currentActivity.chatAreaVisible)
				LadyChatApp.currentActivity.chatList.start();
		} catch (Exception ex) {
		}
	}
}
