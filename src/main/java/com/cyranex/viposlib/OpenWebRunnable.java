/*
 * Carries the title, URL and callback id from execute to the UI thread, where run passes them,
 * with lib itself, to openWeb.
 */
package com.cyranex.viposlib;

class OpenWebRunnable implements Runnable {

    final CyranexLib lib;
    final String title;
    final String url;
    final String callbackId;

    OpenWebRunnable(CyranexLib lib_, String title_, String url_, String callbackId_) {
        lib = lib_;
        title = title_;
        url = url_;
        callbackId = callbackId_;
    }
    @Override
    public void run() {
        lib.openWeb(lib, title, url, callbackId);
    }
}
