/*
 * Passes the "jsondata" extra of each broadcast it gets to its ChatPanel's handleResponse,
 * swallowing any exception.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessagesReceiver extends BroadcastReceiver {

	final ChatPanel owner;

	MessagesReceiver(ChatPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String jsonData = intent.getStringExtra("jsondata");
			owner.handleResponse(jsonData);
		} catch (Exception ex) {
		}
	}

}
