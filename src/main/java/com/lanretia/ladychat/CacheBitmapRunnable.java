package com.lanretia.ladychat;

import android.graphics.Bitmap;

/**
 * Runnable that hands the bitmap to the image views waiting for it
 */
class CacheBitmapRunnable implements Runnable {
    final ChatPostAdapter adapter;
    final String key;
    final Bitmap bitmap;

    CacheBitmapRunnable( ChatPostAdapter adapter, String key, Bitmap bitmap )
    {
        this.adapter = adapter;
        this.key     = key;
        this.bitmap  = bitmap;
    }


    @Override
    public void run()
    {
        adapter.deliverImage( key, bitmap );
    }
}
