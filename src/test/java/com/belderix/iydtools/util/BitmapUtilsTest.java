/*
 * Tests the sampled bitmap decoders in BitmapUtils, the square thumbnail crop and JPEG saving,
 * using blank ARGB bitmaps encoded as PNG. The plain decoders use power-of-two sample sizes and
 * the purgeable ones a ratio of sizes, and both byte and file inputs are covered. Null bytes or a
 * directory path give null.
 */
package com.belderix.iydtools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Encodes a blank width×height bitmap as lossless PNG bytes.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void decodesAtPowerOfTwoSampleSize() throws Exception {
        // An 800x600 image under a 100x100 bound decodes at 200x150, a sample size of 4; the next
        // power, 8, would give a height of 75, below the bound.
        Bitmap bytes = BitmapUtils.decodeSampledBytes(png(800, 600), 100, 100);
        assertEquals(200, bytes.getWidth());
        String path = tmp.getRoot() + "/p.png";
        FileUtil.writeBytes(png(800, 600), path, false);
        assertEquals(200, BitmapUtils.decodeSampledFile(path, 100, 100).getWidth());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 4000x3000 under 500x500 gives 4 (1000x750); 8 would drop the height to 375, below the
        // bound.
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, BitmapUtils.computeSampleSize(options, 500, 500));
    }

    @Test
    public void purgeableVariantsUseRoundedRatio() throws Exception {
        // A 1200x800 image under 400x400 gives a sample of 2, the height ratio 800/400, so the
        // result is 600x400 and stays at or above the bound on both sides.
        assertEquals(600, BitmapUtils.decodeSampledBytesPurgeable(png(1200, 800), 400, 400).getWidth());
        String path = tmp.getRoot() + "/p.png";
        FileUtil.writeBytes(png(1200, 800), path, false);
        assertEquals(400, BitmapUtils.decodeSampledFilePurgeable(path, 400, 400).getHeight());
        // A directory path and null bytes give null rather than an exception.
        assertNull(BitmapUtils.decodeSampledFilePurgeable(tmp.getRoot().getPath(), 400, 400));
        assertNull(BitmapUtils.decodeSampledBytesPurgeable(null, 1, 1));
    }

    @Test
    public void squareThumbnailAndJpeg() {
        // A 500x300 bitmap is cropped to its 300-pixel shorter side and scaled to 200, while
        // 150x120 is only cropped to 120, so a thumbnail is never more than 200 square.
        Bitmap large = BitmapUtils.cropSquareThumbnail(Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888));
        assertEquals(200, large.getWidth());
        assertEquals(200, large.getHeight());
        Bitmap small = BitmapUtils.cropSquareThumbnail(Bitmap.createBitmap(150, 120, Bitmap.Config.ARGB_8888));
        assertEquals(120, small.getWidth());
        // an immutable square source is its own crop and stays usable
        byte[] bytes = png(300, 300);
        Bitmap square = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, BitmapUtils.cropSquareThumbnail(square).getWidth());
        assertFalse(square.isRecycled());
        // The dir folder does not exist yet, so saveJpeg must create it; the saved file decodes
        // back at the thumbnail's 200 width.
        String path = tmp.getRoot() + "/dir/thumb.jpg";
        BitmapUtils.saveJpeg(large, path);
        assertTrue(new File(path).length() > 0);
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
    }
}
