/*
 * Decodes images from byte arrays or files at a reduced size, crops square thumbnails and writes
 * bitmaps as JPEG. Each decode runs twice on one BitmapFactory.Options: a bounds-only pass fills
 * outWidth and outHeight, a sample-size helper turns those into inSampleSize, and a second pass
 * decodes the pixels. The plain variants use computeSampleSize, a power of two, with RGB_565,
 * while the purgeable variants use calculateInSampleSize, a rounded ratio, and keep the default
 * pixel format.
 */
package com.belderix.iydtools.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {


    /**
     * The result can stay larger than reqWidth by reqHeight, since computeSampleSize stops
     * doubling before either half-side would reach the target. RGB_565 stores two bytes per pixel
     * with no alpha channel.
     */
    public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Must run after the bounds pass and before inJustDecodeBounds is cleared, because it
        // reads the outWidth and outHeight that pass filled in.
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Crops the top-left square with side min(width, height). If that side exceeds 200, scales to
     * 200x200 and recycles the intermediate crop, unless the crop is the source itself.
     */
    public static Bitmap cropSquareThumbnail(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int size = (width < height ? width : height);
        // Worked cases: a 300x500 source crops to 300x300, which is above 200 and so becomes
        // 200x200; a 150x400 source gives 150x150 and is not scaled.
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, size, size);
        if (size > 200) {
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 200, 200, true);
            // Bitmap.createBitmap can hand back the source itself when the crop covers all of it,
            // and recycling that would free the caller's bitmap.
            if (thumb != source) {
                thumb.recycle();
            }
            thumb = scaledThumb;
        }
        return thumb;
    }

    public static void saveJpeg(Bitmap source, String path) {
        File targetFile = new File(path);
        try {
            targetFile.getParentFile().mkdirs();
            targetFile.createNewFile();
            // createNewFile returns false for a file that already exists, so this check passes for
            // both new and existing files, and the stream then truncates and overwrites an
            // existing one.
            if (targetFile.exists()) {
                FileOutputStream fos = new FileOutputStream(targetFile);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty path and null when the pixel decode runs out of memory;
     * only the second decode is guarded against OutOfMemoryError.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int targetWidth, int targetHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halves still exceed the target. Example: 4000x3000 with target
            // 500x500 gives halves 2000x1500; 1 becomes 2 (2000>500, 1500>500), 2 becomes 4
            // (1000>500, 750>500), then 500 is not above 500, so 4 is returned and about 1000x750
            // is decoded.
            while ((halfHeight / sampleSize) > targetHeight && (halfWidth / sampleSize) > targetWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
    // purgeable
    public static Bitmap decodeSampledBytesPurgeable(byte[] data, int reqWidth, int reqHeight) {
        // Returns null when data is null. inPurgeable and inInputShareable let the platform drop
        // the decoded pixels under memory pressure and rebuild them from the input.
        Bitmap bitmap = null;
        if (data != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options.outHeight, options.outWidth);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledFilePurgeable(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // Unlike decodeSampledFile, this also requires path to name an existing regular file, and
        // it does not catch OutOfMemoryError.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options.outHeight, options.outWidth);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    private static int calculateInSampleSize(int reqWidth, int reqHeight, int height, int width) {
        int inSampleSize = 1;
        // Calculate ratios of height and width to requested height and width
        if (height > reqHeight || width > reqWidth) {
            // Divides the shorter side by its requested size and rounds to the nearest int.
            // Example: 4000x3000 with 500x500 is landscape, so round(3000/500) = 6; 1000x1600 with
            // 500x500 gives round(1000/500) = 2.
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
        }
        return inSampleSize;
    }

}
