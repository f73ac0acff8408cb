package com.lanretia.ladychat;

/**
 * Runnable that lets the post list check whether more posts should be requested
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
            activity.messagesList.checkLoadMore( position );
        } catch (Exception ignored) { }
    }
}
