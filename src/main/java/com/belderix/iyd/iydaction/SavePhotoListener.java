/*
 * Image-loading listener tied to one save request: when the image finishes loading, it passes the
 * bitmap and the request's context to SavePhotoAction.savePictureToPhoto. Start, failure and
 * cancellation are ignored, so a failed or cancelled load saves nothing and reports nothing.
 */
package com.belderix.iyd.iydaction;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belderix.iydcore.event.photo.SavePhotoEvent;

class SavePhotoListener implements ImageLoadingListener {

    final SavePhotoAction action;
    final SavePhotoEvent event;

    SavePhotoListener(SavePhotoAction action, SavePhotoEvent event) {
        this.action = action;
        this.event = event;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        action.savePictureToPhoto(event.context, bitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
