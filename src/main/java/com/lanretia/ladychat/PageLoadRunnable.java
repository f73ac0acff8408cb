/*
 * When run, refreshes the activity's messages list at the stored position, swallowing any error.
 */
package com.lanretia.ladychat;

/**
 * Runnable that reloads the messages panel
 */
class PageLoadRunnable implements Runnable {
    final ChatActivity activity;
    final int position;

    PageLoadRunnable( ChatActivity activity, int position )
    {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void run()
    {
        try {
            activity.messagesList.refresh( position );
        } catch (Exception ignored) { }
    }
}
