/*
 * Looks up a book by its numeric primary key on a background thread and posts a GetBookByIdEvent
 * with the result and the request's extra.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.event.bookcity.GetBookByIdEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.app.IydBaseAction;

public class GetBookByIdAction extends IydBaseAction {

    public GetBookByIdAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GetBookByIdEvent event) {
        if (event.isValid()) {
            IydVenusApp app = (IydVenusApp) mIydApp;
            // event.id is boxed to a Long to match the Id column; if the query yields null, that
            // null is posted as is, so receivers must allow for a missing book.
            Book bookEntity = (Book) app.getDataManager().getDao(DataType.BOOK)
                    .querySingleData(BookDao.Properties.Id.eq(Long.valueOf(event.id)));

            mEventBus.post(new GetBookByIdEvent(bookEntity, event.extra));
        }
    }
}
