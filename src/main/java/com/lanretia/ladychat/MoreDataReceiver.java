package com.lanretia.ladychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the "moredata" action.
 * Asks the MessagePoller to request older chat messages.
 */
 class MoreDataReceiver extends BroadcastReceiver {

    final MessagePoller owner;

    MoreDataReceiver(MessagePoller poller) {
        owner = poller;
    }

    /**
     * requestOldData applies its own 6-second throttle, so repeated broadcasts send at most one
     * request.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Request older messages when triggered
        owner.requestOldData();
    }
}
