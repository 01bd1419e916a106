/*
 * Subclasses post events with post(), wait on the recorded log with await() or awaitStarted(), and
 * inspect it with all(). shelve() seeds the book table first when an action reads the shelf. The
 * log fills through onEvent, which also gets IydBaseEvent subtypes because the bus delivers by
 * event type hierarchy.
 */
package com.belderix.iyd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the action tests: the stub server on a temporary data folder, the shared bus cleaned
 * (TestBus), and every event posted on it recorded.
 */
public abstract class ActionFixture {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    protected StubServer server;
    protected IydVenusApp app;
    /**
     * Copy-on-write because events can be added from the thread of whatever posts them while the
     * test thread iterates in all().
     */
    protected final List<IydBaseEvent> events = new CopyOnWriteArrayList<IydBaseEvent>();

    @Before
    public void startFixture() throws Exception {
        server = StubServer.start(data.getRoot());
        app = (IydVenusApp) RuntimeEnvironment.getApplication();
        TestBus.clean();
        // Registered after TestBus.clean(), which would otherwise remove this fixture, since it is
        // not an action.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopFixture() {
        // Unregistering keeps this fixture from recording the next test's events.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(IydBaseEvent event) {
        events.add(event);
    }

    protected static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * With replies true, request events are skipped; with false, requests and replies both count.
     * With one request and one reply logged, all(X, true) has 1 entry and all(X, false) has 2.
     */
    protected <T extends IydBaseEvent> List<T> all(Class<T> cls, boolean replies) {
        List<T> found = new ArrayList<T>();
        for (IydBaseEvent event : events) {
            if (cls.isInstance(event) && !(replies && event.isRequest())) {
                found.add(cls.cast(event));
            }
        }
        return found;
    }

    /**
     * Waits up to 10 s, idling the main looper, for count events of cls (replies only when replies).
     */
    protected <T extends IydBaseEvent> T await(Class<T> cls, boolean replies, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<T> found = all(cls, replies);
            if (found.size() >= count) {
                // Returns the earliest match even when count is above 1; callers read the others
                // with all().
                return found.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Waits up to 10 s, idling the main looper, for the context to start an activity.
     */
    protected static Intent awaitStarted(ShadowContextWrapper context) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue, so each start is returned
            // once.
            Intent started = context.getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    protected long shelve(String bookId, String name, String author, String filePath, String status) {
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookName(name);
        book.setAuthor(author);
        book.setFilePath(filePath);
        book.setDownloadStatus(status);
        // The returned row id is what the tests pass as the book's local id.
        return app.getDataManager().getDao(DataType.BOOK).insertOrReplace(book);
    }
}
