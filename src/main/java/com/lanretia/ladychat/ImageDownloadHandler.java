/*
 * Receives one thumbnail download. On success it decodes the bytes, shows the bitmap on the
 * requesting view and passes it to cacheBitmap, which later fills the other views queued for the
 * same image id. On failure the adapter drops that id's queued views.
 */
package com.lanretia.ladychat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.apache.http.Header;

/**
 * ResponseHandler for downloading the image
 */
class ImageDownloadHandler extends com.loopj.android.http.BinaryHttpResponseHandler {
    final ChatPostAdapter adapter;
    final ImageView view;
    final String key;

    ImageDownloadHandler( ChatPostAdapter adapter, String[] allowablePaths, ImageView view, String key )
    {
        // The given patterns become the allowed content types of the response.
        super( allowablePaths );
        this.adapter = adapter;
        this.view = view;
        this.key  = key;
    }


    @Override
    public void onFailure( int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        try { adapter.removePendingImage( key ); } catch ( Exception ignored ) { }
    }


    @Override
    public void onSuccess( byte[] imageData )
    {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            // Data that cannot be decoded gives a null bitmap, which leaves this view unchanged
            // and the queued views waiting.
            if ( bitmap != null ) {
                view.setImageBitmap( bitmap );
                adapter.cacheBitmap( key, bitmap );
            }
        } catch ( Exception ignored ) { }
    }
}
