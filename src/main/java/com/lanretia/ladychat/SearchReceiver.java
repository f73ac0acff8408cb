/*
 * Passes the "jsondata" extra of each broadcast it gets to its SearchPanel's showResults, which
 * parses it and fills the result list.
 */
package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchReceiver extends BroadcastReceiver {

	final SearchPanel owner;

	SearchReceiver(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String jsonData = intent.getStringExtra("jsondata");
		owner.showResults(jsonData);
	}

}
