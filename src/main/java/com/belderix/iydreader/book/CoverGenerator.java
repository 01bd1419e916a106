/*
 * Sets a Book's cover URI from an image inside its EPUB zip. The image is scaled toward width and
 * height and cached as a JPEG in the book's cache directory. The scan also fills in name and
 * author from the package file, even when no cover is found.
 */
package com.belderix.iydreader.book;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.utils.BookCacheUtils;
import com.belderix.iydtools.util.BitmapUtils;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.ZipUtils;

import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.commons.IOUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CoverGenerator {
    public static void generateCover(Book book, int width, int height) {
        if (book == null) {
            return;
        }
        EpubTextParser parser = new EpubTextParser();
        String bookPath = book.getFilePath();
        File bookFile = new File(bookPath);
        if (!bookFile.exists()) {
            return;
        }

        final String[] coverPathHolder = new String[1];
        ZipUtils.iterateEntries(bookPath, new CoverAndOpfScanner(
                coverPathHolder, bookPath, parser, book));

        String coverPathInZip = coverPathHolder[0];
        if (TextUtils.isEmpty(coverPathInZip)) {
            return;
        }
        // An existing cache file is reused without decoding, so a new width or height has no
        // effect once the cover has been written.
        String tempCoverFile = BookCacheUtils.getCacheDirPath(bookPath) + "cover.cover";
        File imageFile = new File(tempCoverFile);
        if (imageFile.exists()) {
            book.setCoverUri("file:///" + tempCoverFile);
        } else {
            File epubFile = new File(bookPath);
            if (!epubFile.exists()) return;

            byte[] coverData = ZipUtil.unpackEntry(epubFile, coverPathInZip);
            // If the entry cannot be read, the cover URI is left unchanged.
            if (null != coverData) {
                Bitmap bitmap = BitmapUtils.decodeSampledBytes(coverData, width, height);

                FileUtil.prepareFile(tempCoverFile);
                FileOutputStream fos = null;
                // Writes JPEG at quality 75; any exception while writing returns before the cover
                // URI is set.
                try {
                    fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    return;
                } finally {
                    IOUtils.closeQuietly(fos);
                }
                book.setCoverUri("file:///" + tempCoverFile);
            }
        }
    }
}
