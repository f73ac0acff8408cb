/*
 * Defers lib.refresh into a Runnable; nothing runs until run is called.
 */
package com.cyranex.viposlib;

class LibRefreshRunnable implements Runnable {

    final CyranexLib lib;

    LibRefreshRunnable(CyranexLib lib_) {
        lib = lib_;
    }
    @Override
    public void run() {
        lib.refresh();
    }
}
