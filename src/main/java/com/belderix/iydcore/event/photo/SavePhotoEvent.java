package com.belderix.iydcore.event.photo;

import android.content.Context;

import com.belderix.iydtools.event.IydBaseEvent;

/**
 * Saves the image at url into the device's pictures.
 */
public class SavePhotoEvent extends IydBaseEvent {

    public Context context;

    public String url;

    public SavePhotoEvent(Context context, String url) {
        this.context = context;
        this.url = url;
    }
}
