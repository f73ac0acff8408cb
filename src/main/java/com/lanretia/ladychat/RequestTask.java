package com.lanretia.ladychat;

/**
 * Simple runnable task wrapper that issues a request through the given client and handler.
 */
 class RequestTask implements Runnable {

    // ===== Instance Fields =====
    final String url;                   // target URL
    final com.a.a.a.a client;          // HTTP client for making request
    final ChatPostAdapter owner;
    final com.a.a.a.h handler;          // response handler for processing data

    // ===== Constructor =====
    RequestTask(ChatPostAdapter adapter, com.a.a.a.a httpClient, String requestUrl, com.a.a.a.h responseHandler) {
        owner = adapter;
        client = httpClient;
        url = requestUrl;
        handler = responseHandler;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ═══ Runnable Implementation ═══════════════════════════════════════════
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Execute request with provided client and response handler.
     */
    @Override
    public void run() {
        // The request is issued only when run() is called, so this task can be posted and fire
        // later.
        client.a(url, handler);
    }
}
