/*
 * Handles SavePhotoEvent requests on the main thread by loading the image at the event's url
 * through the shared Universal Image Loader, with a SavePhotoListener holding this action and the
 * event. savePictureToPhoto writes a bitmap into the public pictures folder and has the media
 * scanner add it.
 */
package com.belderix.iyd.iydaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.belderix.iydcore.event.photo.SavePhotoEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Saves a web image into the device's pictures.
 */
public class SavePhotoAction extends IydBaseAction {

    public SavePhotoAction(Context context) {
        super(context);
        // The loader is initialized with the default configuration only when no one has yet, so a
        // configuration set elsewhere is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mIydApp));
        }
    }

    public void onEventMainThread(SavePhotoEvent event) {
        if (event.isRequest()) {
            ImageLoader.getInstance().loadImage(event.url, new SavePhotoListener(this, event));
        }
    }

    /**
     * Writes the bitmap as a JPEG into the pictures folder and asks the media scanner to list it.
     */
    final void savePictureToPhoto(Context context, Bitmap bitmap) {
        // The file is named iyd_<current millis>.jpg in the public Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "iyd_" + System.currentTimeMillis() + ".jpg");
        BitmapUtils.saveJpeg(bitmap, file.getPath());
        // The scan broadcast lets gallery apps list the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
