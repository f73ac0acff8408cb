package com.lanretia.ladychat;

/**
 * Runnable for image download request
 */
class ImageRequestRunnable implements Runnable {
    final ChatPostAdapter adapter;
    final com.a.a.a.a client;
    final String url;
    final com.a.a.a.h handler;

    ImageRequestRunnable( ChatPostAdapter adapter, com.a.a.a.a client, String url, com.a.a.a.h handler )
    {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.handler = handler;
    }


    @Override
    public void run()
    {
        client.a( url, handler );
    }
}
