package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the "dataready" action.
 * Passes newly loaded chat data to the MessagePoller.
 */
 class NewDataReceiver extends BroadcastReceiver {

    final MessagePoller owner;

    NewDataReceiver(MessagePoller owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra may be null, and handleData treats that like an empty result. true marks the
        // rows as new posts.
        String jsonData = intent.getStringExtra("jsondata");
        owner.handleData(jsonData, true);
    }
}
