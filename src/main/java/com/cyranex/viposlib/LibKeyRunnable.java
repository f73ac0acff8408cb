/*
 * Stores a key and passes it to lib.handleKey when run, on whatever thread runs it.
 */
package com.cyranex.viposlib;

class LibKeyRunnable implements Runnable {

    final CyranexLib lib;
    final String key;

    LibKeyRunnable(CyranexLib lib_, String key_) {
        lib = lib_;
        key = key_;
    }
    @Override
    public void run() {
        lib.handleKey(key);
    }
}
