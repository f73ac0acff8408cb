/*
 * Defers lib.start into a Runnable; nothing runs until run is called.
 */
package com.cyranex.viposlib;

class LibStartRunnable implements Runnable {

    final CyranexLib lib;

    LibStartRunnable(CyranexLib lib_) {
        lib = lib_;
    }
    @Override
    public void run() {
        lib.start();
    }
}
