/*
 * Runnable that PopupPanel posts after a short delay; it shows the popup at the top-left of the
 * anchor's window and swallows any failure.
 */
package com.lanretia.ladychat;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

class PopupShower implements Runnable {

	final PopupPanel owner;

	final PopupWindow popup;

	final View anchor;

	PopupShower(PopupPanel owner, PopupWindow popup, View anchor) {
		this.owner = owner;
		this.popup = popup;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		try {
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
		} catch (Exception ex) {
		}
	}

}
