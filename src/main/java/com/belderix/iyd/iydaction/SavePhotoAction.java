package com.belderix.iyd.iydaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.belderix.iydcore.event.photo.SavePhotoEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a web image into the device's pictures.
 */
public class SavePhotoAction extends IydBaseAction {

    public SavePhotoAction(Context context) {
        super(context);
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
    final boolean savePictureToPhoto(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "iyd_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
