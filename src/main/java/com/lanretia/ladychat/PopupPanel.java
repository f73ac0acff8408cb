package com.lanretia.ladychat;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base class for panels that are shown in a popup window.
 */
public class PopupPanel {

	protected final boolean dismissible = true;

	protected PopupWindow popup = null;

	public PopupPanel() {
		super();
	}

	/**
	 * Shows the given view in a screen-sized popup.
	 */
	protected void showPopup(View view) {
		try {
			int width = ChatHelper.getScreenWidth();
			int height = ChatHelper.getScreenHeight();
			popup = new PopupWindow(view, width, height, true);
			int popupId = ChatHelper.getResourceId("style", "animationPopup");
			popup.setAnimationStyle(popupId);
			final int delay = 120;
			// The popup is shown after a short delay.
			final Runnable showing = new PopupShower(this, popup, view);
			new Handler().postDelayed(showing, delay);

			ChatHelper.playClickSound();
			configureKeyHandling(popup);
		} catch (Exception ex) {
		} catch (Throwable t) {
		}
	}

	/**
	 * Defines the back key listener, and restarts polling however the popup is dismissed.
	 */
	protected void configureKeyHandling(PopupWindow popup) {
		try {
			View root = popup.getContentView();
			root.setFocusableInTouchMode(true);
			root.setFocusable(true);
			root.isFocusable();
			root.isFocusableInTouchMode();
			BackKeyListener listener = new BackKeyListener(this, popup);
			root.setOnKeyListener(listener);
			popup.setOnDismissListener(listener);
		} catch (Exception ex) {
		}

	}

}
