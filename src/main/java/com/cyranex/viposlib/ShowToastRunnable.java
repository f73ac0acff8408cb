/*
 * Carries a message and activity so CyranexUtil.showToast can run later; showToastOnUiThread posts
 * it with runOnUiThread.
 */
package com.cyranex.viposlib;

import android.app.Activity;

final class ShowToastRunnable implements Runnable {

    final String msg;
    final Activity act;

    ShowToastRunnable(String msg, Activity act) {
        this.msg = msg;
        this.act = act;
    }

    @Override
    public void run() {
        CyranexUtil.showToast(msg, act);
    }
}
