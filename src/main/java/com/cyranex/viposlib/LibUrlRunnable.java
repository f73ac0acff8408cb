/*
 * Stores a url and passes it to lib.loadUrl when run, on whatever thread runs it.
 */
package com.cyranex.viposlib;

class LibUrlRunnable implements Runnable {

    final CyranexLib lib;
    final String url;

    LibUrlRunnable(CyranexLib lib_, String url_) {
        lib = lib_;
        url = url_;
    }
    @Override
    public void run() {
        lib.loadUrl(url);
    }
}
