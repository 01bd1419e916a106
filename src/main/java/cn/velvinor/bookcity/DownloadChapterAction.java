/*
 * Downloads a chapter's JSON to a temp file, stores its content as an html entry in the book's
 * zip, rewrites the toc and saves the shelf row. It posts DownloadStatusEvent with status 0 on
 * start, 5 with a progress percentage, 1 with the chapter id followed by
 * RefreshBookcityChapterListEvent, and 2 with an error. The shared running set ties the request,
 * its callbacks and CancelDownloadEvent together: a cancel takes out the book's downloads, after
 * which their progress and answers are dropped. store is synchronized, so concurrent calls on this
 * action do not interleave their read and rewrite of a toc.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.book.RefreshBookcityChapterListEvent;
import com.belderix.iydcore.event.cancel.CancelDownloadEvent;
import com.belderix.iydcore.event.download.DownloadChapterEvent;
import com.belderix.iydcore.event.download.DownloadStatusEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydreader.book.BookParser;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.FileDownloadCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.EncodeUtils;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.iydtools.util.ZipUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

/**
 * Downloads a chapter into the book's IYDE file (OEBPS/toc.ncx plus OEBPS/Text/<chapterId>.html)
 * and keeps a shelf row holding the file's path.
 */
public class DownloadChapterAction extends IydBaseAction {

    // downloads under way; a cancelled one is taken out and its answer dropped
    private final Set<DownloadChapterEvent> running = Collections.synchronizedSet(new HashSet<DownloadChapterEvent>());

    public DownloadChapterAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(final DownloadChapterEvent event) {
        if (!event.isRequest()) return;
        // The event is added before anything is posted, so a cancel arriving during the download
        // finds it.
        running.add(event);
        mEventBus.post(new DownloadStatusEvent(event.bookId, 0));
        String url = ServerUrls.BASE + "chapter/content?bookId=" + EncodeUtils.urlEncode(event.bookId) + "&chapterId=" + EncodeUtils.urlEncode(event.chapterId);
        // The nanoTime suffix gives each download its own temp file.
        String tmpPath = StoragePath.getDownloadDir() + "chapter_" + System.nanoTime() + ".tmp";
        mIydApp.getHttpClient().download(url, DownloadChapterEvent.class, "TAG_DOWNLOAD_CHAPTER", null,
                new FileDownloadCallback(tmpPath) {
            @Override
            public void onProgress(long current, long total) {
                // total > 0 avoids dividing by zero when the length is unknown. The product is
                // taken in long before the cast; for example, current 512 and total 2048 give 25.
                if (total > 0 && running.contains(event)) {
                    DownloadStatusEvent status = new DownloadStatusEvent(event.bookId, 5);
                    status.progress = (int) (current * 100 / total);
                    mEventBus.post(status);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                fail(event, message);
            }

            @Override
            public void onSuccess(int statusCode, Response response, File file) {
                // The temp file is read and deleted before the cancel check, so it is removed for
                // cancelled downloads too.
                String body = FileUtil.readText(file.getPath());
                file.delete();
                // A cancelled download is dropped silently, with no status posted.
                if (!running.contains(event)) return;
                try {
                    // store throws on a body that is not JSON, on a missing content, chapterName
                    // or bookName, or when the chapter entry cannot be written. fail then posts
                    // status 2.
                    store(event, new JSONObject(body));
                } catch (Exception e) {
                    fail(event, e.getMessage());
                    return;
                }
                // If a cancel came while store ran, the chapter is already stored, but no success
                // status or refresh is posted.
                if (!running.remove(event)) return;
                DownloadStatusEvent done = new DownloadStatusEvent(event.bookId, 1);
                done.data = event.chapterId;
                mEventBus.post(done);
                mEventBus.post(new RefreshBookcityChapterListEvent(event.bookId));
            }
        });
    }

    /**
     * Takes out every running download of the book. Iterating a synchronizedSet needs the set's
     * own lock, which is why the synchronized block is there.
     */
    public void onEventBackgroundThread(CancelDownloadEvent event) {
        if (!event.isRequest()) return;
        synchronized (running) {
            Iterator<DownloadChapterEvent> it = running.iterator();
            while (it.hasNext()) {
                if (it.next().bookId.equals(event.bookId)) {
                    it.remove();
                }
            }
        }
    }

    private void fail(DownloadChapterEvent event, String error) {
        // Only a download still in the set reports failure, so a cancelled download reports
        // nothing and a second failure is not reported twice.
        if (!running.remove(event)) return;
        DownloadStatusEvent status = new DownloadStatusEvent(event.bookId, 2);
        status.error = error;
        mEventBus.post(status);
    }

    /**
     * Adds the chapter file and rewrites the toc with the chapters in the server's order.
     */
    synchronized void store(DownloadChapterEvent event, JSONObject chapter) throws Exception {
        Book book = BookFiles.findBook(mIydApp, event.bookId);
        // The stored chapters are read before the file may be recreated. For a new row or a
        // missing file the list is empty.
        List<BookParser.ChapterInfo> chapters = BookFiles.storedChapters(book);
        if (book == null) {
            book = new Book();
            book.setBookId(event.bookId);
            book.setAddedDate(new Date());
        }
        // A row without a path or whose file is gone gets <baseDir>books/<bookId>.iyde and a new
        // empty zip there.
        if (book.getFilePath() == null || !new File(book.getFilePath()).exists()) {
            book.setFilePath(StoragePath.getBaseDir() + "books/" + event.bookId + ".iyde");
            ZipUtils.zipFiles(book.getFilePath()); // an empty zip
        }
        // Re-downloading a chapter overwrites its entry OEBPS/Text/<chapterId>.html.
        String src = "Text/" + event.chapterId + ".html";
        if (!ZipUtils.replaceEntry(book.getFilePath(), "OEBPS/" + src, chapter.getString("content").getBytes("UTF-8"))) {
            throw new Exception("cannot write " + book.getFilePath());
        }
        // The toc is rebuilt from scratch in the parser's order, skipping the chapter's old entry.
        // The new entry goes before the first stored chapter whose playOrder exceeds order+1. For
        // example, stored playOrders 1, 2, 5 with order 2 give 1, 2, 3, 5.
        StringBuilder toc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>\n");
        boolean added = false;
        for (BookParser.ChapterInfo stored : chapters) {
            if (stored.chapterId.equals(event.chapterId)) continue;
            if (!added && stored.playOrder > event.order + 1) {
                appendNavPoint(toc, event.chapterId, event.order + 1, chapter.getString("chapterName"), src);
                added = true;
            }
            // The stored path includes the "OEBPS/" prefix, which is cut so that src is relative
            // to the toc's folder.
            appendNavPoint(toc, stored.chapterId, stored.playOrder, stored.title, stored.path.substring("OEBPS/".length()));
        }
        if (!added) {
            // No stored chapter had a larger playOrder, so the new chapter goes last.
            appendNavPoint(toc, event.chapterId, event.order + 1, chapter.getString("chapterName"), src);
        }
        ZipUtils.replaceEntry(book.getFilePath(), "OEBPS/toc.ncx", toc.append("</navMap></ncx>\n").toString().getBytes("UTF-8"));
        // Each chapter answer sets the book name again and marks the book downloaded.
        // insertOrReplace adds a new row or updates the existing one.
        book.setBookName(chapter.getString("bookName"));
        book.setDownloaded(true);
        ((IydVenusApp) mIydApp).getDataManager().getDao(DataType.BOOK).insertOrReplace(book);
    }

    private static void appendNavPoint(StringBuilder toc, String id, int order, String title, String src) {
        // The id, title and src are escaped for XML, and a null title is written as empty text.
        toc.append("<navPoint id=\"").append(TextUtils.htmlEncode(id)).append("\" playOrder=\"").append(order)
                .append("\"><navLabel><text>").append(TextUtils.htmlEncode(title == null ? "" : title))
                .append("</text></navLabel><content src=\"").append(TextUtils.htmlEncode(src)).append("\"/></navPoint>\n");
    }
}
