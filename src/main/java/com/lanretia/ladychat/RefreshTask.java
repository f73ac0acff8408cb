package com.lanretia.ladychat;

/**
 * Simple runnable for the refresh timer callback.
 */
 class RefreshTask implements Runnable {
    
    final MessagePoller owner;
    
    RefreshTask(MessagePoller owner) {
        this.owner = owner;
    }
    
    /**
     * Each run posts this task again through scheduleNextRefresh.
     */
    public void run() {
        owner.scheduleNextRefresh();
    }
}
