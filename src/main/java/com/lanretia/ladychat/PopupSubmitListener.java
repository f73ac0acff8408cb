package com.lanretia.ladychat;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup, then opens the message dialog. text carries the recipient nickname and
 * messageType the source.
 */
class PopupSubmitListener implements View.OnClickListener
{
	final ChatPostAdapter owner;
	final PopupWindow popup;
	final String recipientId;
	final String text;
	final int messageType;
	
	PopupSubmitListener(ChatPostAdapter adapter, PopupWindow window, String uid, String nick, int source)
	{
		owner = adapter;
		popup = window;
		recipientId = uid;
		text = nick;
		messageType = source;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			popup.dismiss();
			owner.activity.showMessageDialog(recipientId, text, messageType);
		}
		catch (Exception ex) {}
	}
}
