package com.lanretia.ladychat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.apache.http.Header;

/**
 * Binary response handler for loading and decoding images into ImageViews.
 */
 class ImageResponseHandler extends com.loopj.android.http.BinaryHttpResponseHandler {

    final ImageView imageView;  // target view for displaying loaded image
    final ChatPostAdapter owner;

    ImageResponseHandler(ChatPostAdapter adapter, String[] contentTypes, ImageView view) {
        // The accepted content types go to the superclass unchanged.
        super(contentTypes);
        owner = adapter;
        imageView = view;
    }

    /**
     * Handle HTTP request failure.
     * Empty implementation - images fail silently.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
    }

    /**
     * Handle binary image response.
     * Decode byte array to Bitmap and set to ImageView.
     */
    @Override
    public void onSuccess(byte[] imageBytes) {
        // A null byte array throws on length and is ignored, so no image is set.
        try {
            // Decode byte array to Bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // decodeByteArray returns null for bytes it cannot decode, and the view then keeps its
            // current content.
            if (bitmap != null) {
                // Display decoded image
                imageView.setImageBitmap(bitmap);
            }
        }
        // Swallow exceptions during image decoding
        catch (Exception e) {
        }
    }
}
