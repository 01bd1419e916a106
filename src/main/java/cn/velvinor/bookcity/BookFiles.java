package cn.velvinor.bookcity;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydreader.book.BookParser;
import com.belderix.iydreader.book.BookParserFactory;
import com.belderix.iydtools.app.IydBaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A bookcity book's shelf row and the chapters stored in its file.
 */
class BookFiles {

    static Book findBook(IydBaseApplication app, String bookId) {
        return (Book) ((IydVenusApp) app).getDataManager().getDao(DataType.BOOK)
                .querySingleData(BookDao.Properties.BookId.eq(bookId));
    }

    /**
     * The chapters its parser reads from the book's file; none when the book has no file yet.
     */
    static List<BookParser.ChapterInfo> storedChapters(Book book) {
        BookParser parser = book == null || book.getFilePath() == null || !new File(book.getFilePath()).exists()
                ? null : BookParserFactory.createParser(book.getFilePath());
        return parser == null ? new ArrayList<BookParser.ChapterInfo>() : parser.getChapterList();
    }
}
