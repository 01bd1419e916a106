/*
 * Answers a GetBookEvent request on the background thread. The shelf row is used when one exists;
 * otherwise the server's chapter/book answer is turned into a Book that holds only the id and
 * name. The answer is posted as a new GetBookEvent, with a null book when neither source gives
 * one.
 */
package cn.velvinor.bookcity;

import android.content.Context;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.book.GetBookEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * A book by its bookcity id: the shelf row, else the server's.
 */
public class GetBookAction extends IydBaseAction {

    public GetBookAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(final GetBookEvent event) {
        if (!event.isRequest()) return;
        Book book = BookFiles.findBook(mIydApp, event.bookId);
        // A shelf row answers at once, with no network call.
        if (book != null) {
            mEventBus.post(new GetBookEvent(event.bookId, book));
            return;
        }
        mIydApp.getHttpManager().request(ServerUrls.BASE + "chapter/book?bookId=" + EncodeUtils.urlEncode(event.bookId),
                GetBookEvent.class, "TAG_GET_BOOK", null, new HttpCallback() {
            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                // The cast on null selects the GetBookEvent constructor that takes a Book.
                mEventBus.post(new GetBookEvent(event.bookId, (Book) null));
            }

            @Override
            public void onSuccess(int statusCode, Response response, String body) {
                Book book = null;
                try {
                    JSONObject json = new JSONObject(body);
                    // This Book is not saved to the shelf; only its id and name are set.
                    book = new Book();
                    book.setBookId(event.bookId);
                    book.setBookName(json.getString("bookName"));
                } catch (JSONException e) {
                    // An answer that is not JSON or has no bookName gives null, the same as a
                    // network failure.
                    book = null;
                }
                mEventBus.post(new GetBookEvent(event.bookId, book));
            }
        });
    }
}
