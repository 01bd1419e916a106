/*
 * Opens a shelf book in ReaderActivity. It builds an Intent with the book id, the file path and
 * the chapter id, and posts a StartActivityEvent for the event's targetClass to start it.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.reader.OpenBookEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;

/**
 * Opens a shelf book at a chapter in the reader stand-in, through the asking screen.
 */
public class OpenBookAction extends IydBaseAction {

    public OpenBookAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenBookEvent event) {
        if (!event.isRequest()) return;
        Book book = BookFiles.findBook(mIydApp, event.bookId);
        // With no shelf row or no file path nothing is posted, so the tap has no effect.
        // ReaderActivity finishes itself when the parser cannot find the chapter.
        if (book == null || book.getFilePath() == null) return;
        Intent intent = new Intent(mIydApp, ReaderActivity.class);
        intent.putExtra("bookId", event.bookId);
        intent.putExtra("bookPath", book.getFilePath());
        intent.putExtra("chapterId", event.chapterId);
        mEventBus.post(new StartActivityEvent(event.targetClass, intent));
    }
}
