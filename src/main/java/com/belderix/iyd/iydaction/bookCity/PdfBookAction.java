/*
 * Downloads a book's PDF copy for a given status, with the URL built from the book id and status,
 * straight to <baseDir>books/<bookid>.pdf. On success the shelf row is created or updated with the
 * path and status, then an OpenPdfEvent is posted naming the screen given in event.activityName.
 * The OpenPdfEvent handler reads that row and posts a StartActivityEvent with an ACTION_VIEW
 * intent for application/pdf. A failed download only logs and shows a toast.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.event.download.DownloadPdfEvent;
import com.belderix.iydcore.event.reader.OpenPdfEvent;
import com.belderix.iyddata.IydDao;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.ToastHelper;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.iydtools.net.FileDownloadCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.EncodeUtils;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.read.lite.R;

import java.io.File;

import okhttp3.Response;

/**
 * Downloads a book's PDF (the copy of the asked status) onto the shelf, and opens a shelved PDF in
 * the system's PDF viewer through the requesting screen.
 */
public class PdfBookAction extends IydBaseAction {

    public PdfBookAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(final DownloadPdfEvent event) {
        // For example, bookid 42 and status 1 give files/pdf/42_1.pdf, with the joined "42_1"
        // URL-encoded.
        String url = ServerUrls.BASE + "files/pdf/" + EncodeUtils.urlEncode(event.bookid + "_" + event.status) + ".pdf";
        // The local path does not include the status, so downloading another status replaces the
        // file and the row's status.
        final String path = StoragePath.getBaseDir() + "books/" + event.bookid + ".pdf";
        mIydApp.getDownloadManager().download(url, PdfBookAction.class, "DownloadPdf", null,
                new FileDownloadCallback(path) {
            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                AppInfo.i("downloadPdf:onFailure:" + message);
                ToastHelper.show(mIydApp, mIydApp.getResources().getString(R.string.down4));
            }

            @Override
            public void onSuccess(int statusCode, Response response, File file) {
                IydDao dao = ((IydVenusApp) mIydApp).getDataManager().getDao(DataType.BOOK);
                // The row is looked up when the download completes, not when it was requested.
                Book book = (Book) dao.querySingleData(BookDao.Properties.BookId.eq(event.bookid));
                if (book == null) {
                    book = new Book();
                    // A new row holds only the id, path and status.
                    book.setBookId(event.bookid);
                }
                book.setFilePath(path);
                book.setDownloadStatus(event.status);
                dao.insertOrReplace(book);
                try {
                    // Class.forName turns the screen name into the target class. If the name is
                    // not found, the PDF stays on the shelf unopened and only a log line is
                    // written.
                    mEventBus.post(new OpenPdfEvent(Class.forName(event.activityName), event.bookid));
                } catch (ClassNotFoundException e) {
                    AppInfo.i("downloadPdf:no activity " + event.activityName);
                }
            }
        });
    }

    public void onEventBackgroundThread(OpenPdfEvent event) {
        Book book = (Book) ((IydVenusApp) mIydApp).getDataManager().getDao(DataType.BOOK)
                .querySingleData(BookDao.Properties.BookId.eq(event.bookid));
        // With no row or no path, nothing is started.
        if (book == null || book.getFilePath() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(book.getFilePath())), "application/pdf");
        mEventBus.post(new StartActivityEvent(event.targetClass, intent));
    }
}
