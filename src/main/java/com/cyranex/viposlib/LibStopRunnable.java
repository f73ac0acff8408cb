/*
 * Defers lib.stop into a Runnable; nothing runs until run is called.
 */
package com.cyranex.viposlib;

class LibStopRunnable implements Runnable {

    final CyranexLib lib;

    LibStopRunnable(CyranexLib lib_) {
        lib = lib_;
    }
    @Override
    public void run() {
        lib.stop();
    }
}
