package com.belderix.iyd.iydaction.bookCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belderix.iyd.BusFixture;
import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.bookcity.GetBookByBookIdEvent;
import com.belderix.iydcore.event.bookcity.GetBookByIdEvent;
import com.belderix.iydcore.event.bookcity.GetBookCopyRightEvent;
import com.belderix.iydcore.event.bookcity.GetBookInfoEvent;
import com.belderix.iydcore.event.bookcity.IsMemberBookEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookInfoActionsTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BusFixture bus;
    private IydVenusApp app;

    @Before
    public void setUp() throws Exception {
        StubServer.start(data.getRoot());
        FileUtil.writeText("{\"books\":[{\"bookId\":\"b1\",\"bookName\":\"海边的灯塔\",\"bookAuthor\":\"林远\","
                + "\"summary\":\"守塔人\",\"incipit\":\"灯塔亮了四十年。\",\"previewUrl\":\"c.jpg\",\"starLevel\":4,"
                + "\"isMemberBook\":true},{\"bookId\":\"b2\",\"bookName\":\"北方来信\",\"bookAuthor\":\"周青\","
                + "\"summary\":\"信\",\"incipit\":\"信\",\"previewUrl\":\"d.jpg\",\"starLevel\":3,\"isMemberBook\":false}]}",
                new File(data.getRoot(), "iyd_books.json").getPath());
        bus = new BusFixture();
        app = (IydVenusApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        bus.close();
    }

    private long shelve(String bookId, String name) {
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookName(name);
        return app.getDataManager().getDao(DataType.BOOK).insertOrReplace(book);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void bookByBookIdShelfRowWinsElseServer() throws Exception {
        shelve("b1", "书架上的灯塔");
        EventBus.getDefault().post(new GetBookByBookIdEvent("b1", "mine"));
        GetBookByBookIdEvent shelf = bus.await(GetBookByBookIdEvent.class, true);
        assertEquals("书架上的灯塔", shelf.book.getBookName());
        assertEquals("mine", shelf.data);

        bus.events.clear();
        EventBus.getDefault().post(new GetBookByBookIdEvent("b2", null));
        GetBookByBookIdEvent server = bus.await(GetBookByBookIdEvent.class, true);
        assertEquals("北方来信", server.book.getBookName());
        assertEquals(3f, server.book.getBookStars(), 0f);

        bus.events.clear();
        EventBus.getDefault().post(new GetBookByBookIdEvent("b9", null));
        assertTrue(bus.await(GetBookByBookIdEvent.class, true).isFailed());
    }

    @Test
    public void bookByBookIdOfflineGivesNoReply() throws Exception {
        shelve("b1", "书架上的灯塔");
        offline();
        EventBus.getDefault().post(new GetBookByBookIdEvent("b2", null));
        EventBus.getDefault().post(new GetBookByBookIdEvent("b1", null));
        // background events run in order: the shelf reply comes after the offline request was handled
        bus.await(GetBookByBookIdEvent.class, true);
        assertEquals(1, bus.all(GetBookByBookIdEvent.class, true).size());
        assertEquals("b1", bus.all(GetBookByBookIdEvent.class, true).get(0).bookId);
    }

    @Test
    public void bookByLocalId() throws Exception {
        long id = shelve("b1", "书架上的灯塔");
        EventBus.getDefault().post(new GetBookByIdEvent(id, "extra"));
        GetBookByIdEvent found = bus.await(GetBookByIdEvent.class, true);
        assertEquals("b1", found.book.getBookId());
        assertEquals("extra", found.extra);

        bus.events.clear();
        EventBus.getDefault().post(new GetBookByIdEvent(id + 1, null));
        assertTrue(bus.await(GetBookByIdEvent.class, true).isFailed());
    }

    @Test
    public void bookInfoWritesIncipitFile() throws Exception {
        EventBus.getDefault().post(new GetBookInfoEvent("b1"));
        GetBookInfoEvent info = bus.await(GetBookInfoEvent.class, true);
        assertEquals("林远", info.book.getAuthor());
        assertEquals("灯塔亮了四十年。", FileUtil.readText(StoragePath.getBasePath() + "b1/incript.txt"));
    }

    @Test
    public void copyRightRepliesWithServerAnswer() throws Exception {
        EventBus.getDefault().post(new GetBookCopyRightEvent("b2", "c1", true, "read"));
        GetBookCopyRightEvent reply = bus.await(GetBookCopyRightEvent.class, true);
        assertTrue(reply.isSuccess());
        assertTrue(reply.data.contains("北方来信"));
        assertEquals("c1", reply.chapterId);
        assertEquals("read", reply.action);
    }

    @Test
    public void memberBooksJoinedIdsAndOfflineEmpty() throws Exception {
        EventBus.getDefault().post(new IsMemberBookEvent(new String[]{"b1", "b2", "b9"}, "cb"));
        IsMemberBookEvent reply = bus.await(IsMemberBookEvent.class, true);
        Map<String, Boolean> expected = new HashMap<String, Boolean>();
        expected.put("b1", true);
        expected.put("b2", false);
        assertEquals(expected, reply.resultMap);
        assertEquals("cb", reply.callback);

        bus.events.clear();
        offline();
        EventBus.getDefault().post(new IsMemberBookEvent(new String[]{"b1"}, "cb"));
        assertTrue(bus.await(IsMemberBookEvent.class, true).resultMap.isEmpty());
    }
}
