/*
 * Defers runInitCallback with the stored Cordova callback context into a Runnable; the call
 * happens only when run is invoked, on that thread.
 */
package com.cyranex.viposlib;

import org.apache.cordova.CallbackContext;

class InitCallbackRunnable implements Runnable {

    final CyranexLib lib;
    final CallbackContext callbackContext;

    InitCallbackRunnable(CyranexLib _this, CallbackContext callbackContext_) {
        lib = _this;
        callbackContext = callbackContext_;
    }

    @Override
    public void run() {
        lib.runInitCallback(lib, callbackContext);
    }
}
