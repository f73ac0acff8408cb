/*
 * Stores text and passes it to lib.showText when run, on whatever thread runs it.
 */
package com.cyranex.viposlib;

class LibTextRunnable implements Runnable {

    final CyranexLib lib;
    final String text;

    LibTextRunnable(CyranexLib lib_, String txt_) {
        lib = lib_;
        text = txt_;
    }
    @Override
    public void run() {
        lib.showText(text);
    }
}
