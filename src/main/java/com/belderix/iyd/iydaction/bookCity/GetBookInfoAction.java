/*
 * Fetches a book's details from the server on a background thread, parses them into a Book and
 * saves the book's opening text to a file. The request reuses the GetBookByBookIdEvent class and
 * the "TAG_GET_BOOKINFO" tag, but it hands a BookInfoCallback this action and the
 * GetBookInfoEvent. No local database lookup comes before the request. getbookinfodata builds an
 * unsaved Book from a response holding a "book" object.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;

import cn.velvinor.bookdownload.BookRequestParams;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.bookcity.GetBookByBookIdEvent;
import com.belderix.iydcore.event.bookcity.GetBookInfoEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.net.NetworkUtil;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.StoragePath;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class GetBookInfoAction extends IydBaseAction {

    public GetBookInfoAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GetBookInfoEvent event) {
        if (event.isValid()) {

            Map<String, String> map = BookRequestParams.buildParams(event.bookId);
            // When offline, nothing is sent and no reply event is posted.
            if (NetworkUtil.isNetworkAvailable(mIydApp)) {
                mIydApp.getHttpManager().request(NetUrls.URL, GetBookByBookIdEvent.class, "TAG_GET_BOOKINFO", map, new BookInfoCallback(this, event));
            }
        }
    }

    final com.belderix.iydcore.dao.bookshelf.Book getbookinfodata(String bookId, String json) {
        Book localBook = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject bookObject = object.getJSONObject("book");
            String bookName = bookObject.getString("bookName");
            String author = bookObject.getString("bookAuthor");
            String detail = bookObject.getString("summary");
            // incipit is required here: if the key is absent, getString throws and the whole
            // method returns null.
            String  incipt  = bookObject.getString("incipit");
            java.util.Date AddedDate = new java.util.Date(System.currentTimeMillis());
            String covUri = bookObject.getString("previewUrl");
            String coverUri = bookObject.optString("previewUrl");
            // getDouble also accepts a numeric string, so "4.5" becomes 4.5f.
            float bookStars = (float) bookObject.getDouble("starLevel");
            localBook = new Book();
            localBook.setBookId(bookId);
            localBook.setAuthor(author);
            localBook.setDetail(detail);
            localBook.setAddedDate(AddedDate);
            localBook.setDownloaded(false);
            localBook.setCoverUri(covUri);
            localBook.setCustomCoverUri(coverUri);
            localBook.setFirstLetter("a");
            localBook.setBookStars(bookStars);
            localBook.setMyStars(0);
            localBook.setBookName(bookName);
            localBook.setCustomName(bookName);
            localBook.setIncipit(incipt);
            // The path is the base path, then the bookId, then a separator and "incript.txt"; for
            // example, base "/x/" and id "12" give "/x/12/incript.txt".
            String incipitPath =
                    StoragePath.getBasePath()+bookId+File.separator+"incript.txt";

            // The file is written after the Book is filled in; if anything here throws, the catch
            // below discards the finished Book and null is returned.
            FileUtil.writeText(incipt,incipitPath);
            AppInfo.logError("--holtPath",incipitPath);
        } catch (Exception e) {
            e.printStackTrace();
            localBook = null;
        }
        return localBook;
    }

}
