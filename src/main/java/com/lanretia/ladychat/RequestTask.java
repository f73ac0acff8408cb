package com.lanretia.ladychat;

/**
 * Simple runnable task wrapper that issues a request through the given client and handler.
 */
 class RequestTask implements Runnable {

    final String url;                   // target URL
    final com.loopj.android.http.AsyncHttpClient client;          // HTTP client for making request
    final ChatPostAdapter owner;
    final com.loopj.android.http.BinaryHttpResponseHandler handler;          // response handler for processing data

    RequestTask(ChatPostAdapter adapter, com.loopj.android.http.AsyncHttpClient httpClient, String requestUrl, com.loopj.android.http.BinaryHttpResponseHandler responseHandler) {
        owner = adapter;
        client = httpClient;
        url = requestUrl;
        handler = responseHandler;
    }

    /**
     * Execute request with provided client and response handler.
     */
    @Override
    public void run() {
        // The request is issued only when run() is called, so this task can be posted and fire
        // later.
        client.get(url, handler);
    }
}
