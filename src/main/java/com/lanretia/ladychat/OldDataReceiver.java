package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the "olddataready" action.
 * Passes loaded older messages to the MessagePoller.
 */
 class OldDataReceiver extends BroadcastReceiver {

    final MessagePoller owner;

    OldDataReceiver(MessagePoller poller) {
        owner = poller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("jsondata");
        // false marks these rows as older posts. A null extra is handled like an empty result.
        owner.handleData(json, false);
    }
}
