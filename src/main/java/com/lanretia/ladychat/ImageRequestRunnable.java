/*
 * A deferred GET: when run, it starts the asynchronous download of url and routes the reply to the
 * given binary handler.
 */
package com.lanretia.ladychat;

/**
 * Runnable for image download request
 */
class ImageRequestRunnable implements Runnable {
    final ChatPostAdapter adapter;
    final com.loopj.android.http.AsyncHttpClient client;
    final String url;
    final com.loopj.android.http.BinaryHttpResponseHandler handler;

    ImageRequestRunnable( ChatPostAdapter adapter, com.loopj.android.http.AsyncHttpClient client, String url, com.loopj.android.http.BinaryHttpResponseHandler handler )
    {
        this.adapter = adapter;
        this.client = client;
        this.url = url;
        this.handler = handler;
    }


    @Override
    public void run()
    {
        // get returns at once; the reply arrives later through the handler.
        client.get( url, handler );
    }
}
