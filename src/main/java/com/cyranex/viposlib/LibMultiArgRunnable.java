package com.cyranex.viposlib;

class LibMultiArgRunnable implements Runnable {

    final CyranexLib lib;
    final String cmd;
    final String url;
    final String callbackId;

    LibMultiArgRunnable(CyranexLib lib_, String cmd_, String url_, String callbackId_) {
        lib = lib_;
        cmd = cmd_;
        url = url_;
        callbackId = callbackId_;
    }
    @Override
    public void run() {
        lib.runWithArgs(lib, cmd, url, callbackId);
    }
}
