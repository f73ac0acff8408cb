package com.lanretia.ladychat;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup, then opens the message dialog to the recipient. source tells where it was
 * opened from.
 */
class PopupSubmitListener implements View.OnClickListener
{
	final ChatPostAdapter owner;
	final PopupWindow popup;
	final String recipientId;
	final String recipientNick;
	final int source;
	
	PopupSubmitListener(ChatPostAdapter adapter, PopupWindow window, String uid, String nick, int source)
	{
		owner = adapter;
		popup = window;
		recipientId = uid;
		recipientNick = nick;
		this.source = source;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			popup.dismiss();
			owner.activity.showMessageDialog(recipientId, recipientNick, source);
		}
		catch (Exception ex) {}
	}
}
