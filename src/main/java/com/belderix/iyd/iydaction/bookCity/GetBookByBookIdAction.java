/*
 * Resolves a book by its string book id on a background thread, answering from the local book
 * table when a row exists and otherwise asking the server. A local hit is posted back on the event
 * bus as a new GetBookByBookIdEvent carrying the request's bookId, its data and the found Book. On
 * a miss, request parameters are built from the bookId, and an HTTP request tagged
 * "TAG_GET_BOOKINFO" is sent with a BookByIdCallback that holds this action and the original
 * event. getbookinfodata turns a JSON response into an unsaved Book.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;

import cn.velvinor.bookdownload.BookRequestParams;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.event.bookcity.GetBookByBookIdEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.net.NetworkUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetBookByBookIdAction extends IydBaseAction {

    public GetBookByBookIdAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GetBookByBookIdEvent event) {
        // An invalid event is dropped with no reply, so nothing comes back on the bus for it.
        if (event.isValid()) {
            IydVenusApp iydVenusApp = (IydVenusApp) mIydApp;
            // Matches on the BookId column, not the numeric primary key, and casts the single
            // result to Book.
            Book book = (Book) iydVenusApp.getDataManager().getDao(DataType.BOOK)
                    .querySingleData(BookDao.Properties.BookId.eq(event.bookId));
            if (book != null) {
                mEventBus.post(new GetBookByBookIdEvent(event.bookId, event.data, book));
            } else {
                Map<String, String> map = BookRequestParams.buildParams(event.bookId);
                // With no network a local miss ends here: no request is sent and no event is
                // posted.
                if (NetworkUtil.isNetworkAvailable(mIydApp)) {
                    mIydApp.getHttpManager().request(NetUrls.URL, GetBookByBookIdEvent.class, "TAG_GET_BOOKINFO", map, new BookByIdCallback(this, event));
                }
            }
        }
    }

    /**
     * Builds an unsaved Book from a response with a "book" object. A missing required key makes
     * getString/getDouble throw, so the method returns null. starLevel keeps its fraction, so 4.5
     * stays 4.5.
     */
    final com.belderix.iydcore.dao.bookshelf.Book getbookinfodata(String bookId, String json) {
        Book localBook = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject bookObject = object.getJSONObject("book");
            String bookName = bookObject.getString("bookName");
            String author = bookObject.getString("bookAuthor");
            String detail = bookObject.getString("summary");
            // The added date is the moment of parsing, not a value taken from the response.
            java.util.Date AddedDate = new java.util.Date(System.currentTimeMillis());
            String covUri = bookObject.getString("previewUrl");
            // Reads the same previewUrl key as the line above, so the cover and the custom cover
            // start out equal.
            String coverUri = bookObject.optString("previewUrl");
            float bookStars = (float) bookObject.getDouble("starLevel");
            localBook = new Book();
            localBook.setBookId(bookId);
            localBook.setAuthor(author);
            localBook.setDetail(detail);
            localBook.setAddedDate(AddedDate);
            localBook.setDownloaded(false);
            localBook.setCoverUri(covUri);
            localBook.setCustomCoverUri(coverUri);
            // The first letter is fixed to "a" and is not taken from the book name.
            localBook.setFirstLetter("a");
            localBook.setBookStars(bookStars);
            localBook.setMyStars(0);
            localBook.setBookName(bookName);
            localBook.setCustomName(bookName);
        } catch (Exception e) {
            e.printStackTrace();
            localBook = null;
        }
        return localBook;
    }


}
