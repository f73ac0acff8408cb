/*
 * Shows the stored popup at offset (0,0) with no gravity in the window that holds the given view,
 * whenever its handler runs it.
 */
package com.lanretia.ladychat;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

class ShowPopupLaterTask implements Runnable
{
	final ChatActivity activity;
	final PopupWindow popupWindow;
	final View view;
    ShowPopupLaterTask(ChatActivity activity, PopupWindow popupWindow, View view){
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.view = view;
	}
	@Override
	public void run(){
		try{
			// If the view is not yet attached to a window, showAtLocation throws, and the
			// exception is swallowed so nothing appears.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		}catch(Exception e){}
	}
}
