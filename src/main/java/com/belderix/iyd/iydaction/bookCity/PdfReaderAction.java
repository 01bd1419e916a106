/*
 * Opens a PDF book if a suitable local copy exists, otherwise requests a download; it also opens
 * the software tab of VenusActivity. exist checks the local book record, its file path and the
 * file on disk. A stored preview does not count when a full download is requested. When a download
 * is needed, DownloadPdfEvent carries the book id and status along with the requesting activity's
 * class name and PdfReadEvent's class name.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iyd.ui.activity.VenusActivity;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.event.bookcity.OpenSoftwareTabEvent;
import com.belderix.iydcore.event.bookcity.PdfReaderEvent;
import com.belderix.iydcore.event.download.DownloadPdfEvent;
import com.belderix.iydcore.event.reader.OpenPdfEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;

import java.io.File;

public class PdfReaderAction extends IydBaseAction {

    public PdfReaderAction(Context context) {
        super(context);
    }

    /**
     * The event is handled without an isValid check; the download branch needs event.targetClass
     * to be non-null because getName is called on it.
     */
    public void onEventBackgroundThread(PdfReaderEvent event) {
        String bookid = event.bookid;
        String status = event.pdfStatus;
        if (exist(bookid, status)) {
            mEventBus.post(new OpenPdfEvent(event.targetClass, bookid));
        } else {
            String activityName = event.targetClass.getName();
            String methodName = com.belderix.iydcore.event.pdf.PdfReadEvent.class.getName();
            mEventBus.post(new DownloadPdfEvent(bookid, status, activityName, methodName));
        }
    }

    /**
     * 排查本地是否存在预览版或完整版,并且检测是否是希望打开预览版或完整版
     */
    public boolean exist(String bookid, String status) {
        IydVenusApp app = (IydVenusApp) mIydApp;
        Book book = (Book) app.getDataManager().getDao(DataType.BOOK)
                .querySingleData(BookDao.Properties.BookId.eq(bookid));
        if (book == null) {
            return false;
        } else {
            String bookpath = book.getFilePath();
            if (TextUtils.isEmpty(bookpath)) {
                return false;
            } else {
                String downloadStatus = book.getDownloadStatus();
                // Only a stored "preview" with a requested "download" forces a new download; a
                // stored "download" with a requested "preview" opens the existing full file if it
                // is there.
                if ("preview".equals(downloadStatus) && "download".equals(status)) {  //下载下来应该替换完整版
                    return false;
                } else {
                    // The record alone is not enough: a row whose file is gone reports false,
                    // which leads to a download.
                    return new File(bookpath).exists();
                }
            }
        }
    }

    /**
     * 打开VenusActivity的software页
     */
    public void onEventBackgroundThread(OpenSoftwareTabEvent event) {
        Intent in = new Intent();
        in.setClass(mIydApp, VenusActivity.class);
        in.putExtra("option", "software");
        // The "software" option and tab 0 are the only extras; nothing is read from the event.
        in.putExtra("tab",0);
        mEventBus.post(new StartActivityEvent(VenusActivity.class, in));
    }
}
