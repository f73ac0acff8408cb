/*
 * Runnable that starts loader.fetch(url) when a Handler runs it; MessagePoller uses it to delay
 * the first fetch by one second.
 */
package com.lanretia.ladychat;

/**
 * Simple runnable for delayed data fetch.
 */
 class DelayedFetch implements Runnable {
    
    final String url;
    final DataLoader loader;
    final MessagePoller owner;
    
    DelayedFetch(MessagePoller owner, DataLoader loader, String url) {
        this.owner = owner;
        this.loader = loader;
        this.url = url;
    }
    
    public void run() {
        try {
            loader.fetch(url);
        } catch (Exception e) {
        }
    }
}
