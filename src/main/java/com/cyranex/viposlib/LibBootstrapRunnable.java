/*
 * Defers lib.bootstrap into a Runnable; nothing runs until run is called.
 */
package com.cyranex.viposlib;

class LibBootstrapRunnable implements Runnable {

    final CyranexLib lib;

    LibBootstrapRunnable(CyranexLib lib_) {
        lib = lib_;
    }

    @Override
    public void run() {
        lib.bootstrap();
    }
}
