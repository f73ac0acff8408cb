/*
 * Passes the "jsondata" extra of each broadcast it gets to its OnlinePanel's handleResponse;
 * unlike MessagesReceiver, it catches nothing.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OnlineReceiver extends BroadcastReceiver {

	final OnlinePanel owner;

	OnlineReceiver(OnlinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String jsonData = intent.getStringExtra("jsondata");
		owner.handleResponse(jsonData);
	}

}
