/*
 * Robolectric tests of the chapter list screen against a stub server that serves each book as a
 * JSON file from the temporary chapters folder. Renaming, rewriting or deleting b1.json therefore
 * changes what the server returns in the middle of a test. Each test starts the screen through
 * controller(), then polls with waitFor() while idling the main looper, because the list, the
 * cache and the downloads finish on other threads and post back. Recorders registered on the
 * default bus (CacheReplies, CancelOnStart) watch or interrupt the event traffic between the
 * screen and its actions.
 */
package cn.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belderix.bookcity.R;
import com.belderix.iyd.TestBus;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.book.GetBookEvent;
import com.belderix.iydcore.event.book.GetNetChapterCacheListEvent;
import com.belderix.iydcore.event.cancel.CancelDownloadEvent;
import com.belderix.iydcore.event.download.DownloadStatusEvent;
import com.belderix.iydreader.book.BookParser;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BookcityChapterActivityTest {

    /**
     * A fresh folder for each test; its root is the folder the stub server serves.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file the server answers with for book b1; tests rewrite, rename or delete it to change
     * the server's reply.
     */
    private File bookJson;

    @Before
    public void setUp() throws Exception {
        // newFolder creates the chapters folder under the temporary root, so the book sits at
        // chapters/b1.json inside the served tree.
        bookJson = new File(tmp.newFolder("chapters"), "b1.json");
        writeBook(3);
        StubServer.start(tmp.getRoot());
        // Drops subscribers that earlier tests left on the default bus, keeping only this
        // application's actions, before any screen registers.
        TestBus.clean();
    }

    /**
     * Writes count chapters with ids c1 to cN, and only chapter 3 gets a nonzero price, which is
     * how the tests tell free rows from paid ones. For writeBook(2) the array holds c1 and c2,
     * both priced 0, joined by a single comma.
     */
    private void writeBook(int count) {
        StringBuilder chapters = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            chapters.append(i > 1 ? "," : "").append("{\"chapterId\":\"c").append(i).append("\",\"chapterName\":\"Ch")
                    .append(i).append("\",\"price\":").append(i == 3 ? 5 : 0).append(",\"cdate\":\"2024-03-0")
                    .append(i).append(" 21:15:09\",\"content\":\"text ").append(i).append("\"}");
        }
        // The book name Hills is what the screen shows when the intent carries no name.
        FileUtil.writeText("{\"bookName\":\"Hills\",\"chapters\":[" + chapters + "]}", bookJson.getPath());
    }

    private BookcityChapterActivity start(String bookId, String bookName) {
        return controller(bookId, bookName).get();
    }

    /**
     * setup() drives the activity through create, start and resume, so loading has begun when this
     * returns; isFinish is always false here.
     */
    private ActivityController<BookcityChapterActivity> controller(String bookId, String bookName) {
        Intent intent = new Intent().putExtra("bookId", bookId).putExtra("bookName", bookName).putExtra("isFinish", false);
        return Robolectric.buildActivity(BookcityChapterActivity.class, intent).setup();
    }

    /**
     * Checks the condition, idling the main looper between checks so that posted callbacks run,
     * and fails after 500 misses, about 10 s of 20 ms sleeps.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Both checks are needed because the list view's visibility is switched apart from the
     * adapter's contents, as the error case shows.
     */
    private static Callable<Boolean> count(final BookcityChapterActivity a, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == n && a.chapterListView.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static String text(BookcityChapterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Records the list sizes of cache-list replies, skipping the requests, so a test can see what
     * the saved list held.
     */
    public static class CacheReplies {
        final List<Integer> sizes = new ArrayList<Integer>();

        public void onEvent(GetNetChapterCacheListEvent event) {
            if (!event.isRequest()) sizes.add(event.chapterList.size());
        }
    }

    // the dialog's cancel, before the download's request goes out
    public static class CancelOnStart {
        /**
         * Unregisters before posting the cancel, so only the first download to report a status is
         * cancelled and later ones run on.
         */
        public void onEvent(DownloadStatusEvent event) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().post(new CancelDownloadEvent(null, event.id));
        }
    }

    @Test
    public void showsNetworkListSavesItAndShowsTheCacheFirstNextTime() throws Exception {
        // The intent's name Given becomes the title, and 3 rows are expected from writeBook(3).
        final BookcityChapterActivity a = start("b1", "Given");
        waitFor(count(a, 3));
        assertEquals("Given", text(a, R.id.title));
        assertEquals("共3章", text(a, R.id.catalog_number));
        // The update line comes from the newest chapter's cdate, c3's, rewritten with slashes and
        // cut to minutes.
        assertEquals("最近更新：2024/03/03 21:15", text(a, R.id.catalog_time));
        View row = a.adapter.getView(0, null, a.chapterListView);
        // Row 0 is c1 with price 0, so its free marker shows; row 2 is c3 with price 5, so its
        // marker is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_free).getVisibility());
        assertEquals(View.GONE, a.adapter.getView(2, null, a.chapterListView).findViewById(R.id.item_free).getVisibility());
        // Nothing is downloaded yet, so rows use the not-local text color.
        assertEquals(a.getResources().getColor(R.color.text_local_false), ((TextView) row.findViewById(R.id.item_content)).getCurrentTextColor());
        // skin fallbacks
        assertEquals(a.getResources().getColor(com.belderix.iydcore.R.color.skin_webview_header_title_color),
                ((TextView) a.findViewById(R.id.title)).getCurrentTextColor());
        assertNotNull(a.findViewById(R.id.title_layout).getBackground());
        // a failed book reply clears the title
        a.mEventBus.post(new GetBookEvent("b1", (Book) null));
        assertEquals("", text(a, R.id.title));

        // The shown list is also saved to the cache file, which the second screen below reads.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(ChapterListAction.cachePath("b1")).length() > 0;
            }
        });
        // The server now has 4 chapters while the cache still holds 3, so the two sources can be
        // told apart.
        writeBook(4);
        // Registered before the second screen starts, so that screen's cache reply is recorded.
        CacheReplies replies = new CacheReplies();
        EventBus.getDefault().register(replies);
        try {
            final BookcityChapterActivity b = start("b1", null);
            waitFor(count(b, 4));
            // The first reply carried the 3 saved chapters while the adapter ended at 4: the
            // cached list is shown first, then replaced by the server's.
            assertEquals(3, (int) replies.sizes.get(0));
            assertEquals("Hills", text(b, R.id.title)); // from the server
        } finally {
            // Unregistered in finally so that a failed assertion does not leave the recorder on
            // the shared bus.
            EventBus.getDefault().unregister(replies);
        }
    }

    @Test
    public void failedListShowsErrorAndTapLoadsAgain() throws Exception {
        // Without a bookId the screen finishes at once.
        assertTrue(start(null, null).isFinishing());
        final BookcityChapterActivity a = start("b2", "x");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // b2 has no file on the server, so the load fails and the error view appears.
                return a.errorLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, a.chapterListView.getVisibility());
        // Renaming b1.json to b2.json makes the server answer for b2 with the 3 chapters.
        assertTrue(bookJson.renameTo(new File(bookJson.getParent(), "b2.json")));
        a.errorLayout.performClick();
        // The tap hides the error view at once, before the reload completes.
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        waitFor(count(a, 3));
    }

    @Test
    public void orderToggleAndClose() throws Exception {
        BookcityChapterActivity a = start("b1", "x");
        waitFor(count(a, 3));
        // Each tap on the order control reverses the list and switches the label.
        a.findViewById(R.id.reader_order_relativelayout).performClick();
        assertEquals("c3", a.adapter.getItem(0).chapterId);
        assertEquals("倒序", text(a, R.id.reader_order));
        a.findViewById(R.id.reader_order_relativelayout).performClick();
        assertEquals("c1", a.adapter.getItem(0).chapterId);
        assertEquals("正序", text(a, R.id.reader_order));
        // The close button finishes the screen.
        a.findViewById(R.id.catalog_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappedChapterIsDownloadedInOrderOpenedAndMarkedLocal() throws Exception {
        controller("b3", "behind").pause(); // another book's list, behind this one
        final BookcityChapterActivity a = start("b1", "x");
        waitFor(count(a, 3));
        a.findViewById(R.id.reader_order_relativelayout).performClick(); // c3 c2 c1
        // Registered before the taps, so c3's download, the first to report a status, is
        // cancelled.
        EventBus.getDefault().register(new CancelOnStart());
        a.chapterListView.performItemClick(null, 0, 0); // c3, cancelled as it starts
        a.chapterListView.performItemClick(null, 1, 1); // c2
        // A one-element array lets the anonymous Callable hand the started intent back to the
        // test.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(a).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // c3's download was cancelled, so the first reader opened is for c2.
        assertEquals("c2", started[0].getStringExtra("chapterId"));
        assertNull(shadowOf(a).getNextStartedActivity()); // one reader per tap
        // The reader built from the captured intent loads a file URL whose contents include c2's
        // text.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started[0]).setup().get();
        String url = shadowOf(reader.webView).getLastLoadedUrl();
        assertTrue(FileUtil.readText(new File(new java.net.URI(url)).getPath()).contains("text 2"));

        a.chapterListView.performItemClick(null, 2, 2); // c1
        // c1 at row 2 and c2 at row 1 must both be marked local once downloaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getItem(2).isLocal && a.adapter.getItem(1).isLocal;
            }
        });
        // the download's progress dialog
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("正在下载"));
        // Stored chapters follow book order, c1 then c2, although c2 was downloaded first; the
        // cancelled c3 is not stored.
        List<BookParser.ChapterInfo> stored = BookFiles.storedChapters(BookFiles.findBook(a.getApp(), "b1"));
        assertEquals(2, stored.size());
        assertEquals("c1", stored.get(0).chapterId);
        assertEquals("c2", stored.get(1).chapterId);
        // Row 0 is c3, whose download was cancelled.
        assertFalse(a.adapter.getItem(0).isLocal);
        assertEquals(a.getResources().getColor(R.color.text_local_true),
                ((TextView) a.adapter.getView(1, null, a.chapterListView).findViewById(R.id.item_content)).getCurrentTextColor());

        // With the book file gone the server cannot serve c3, so the download fails: a toast
        // appears and the progress dialog closes.
        assertTrue(bookJson.delete());
        a.chapterListView.performItemClick(null, 0, 0); // c3 again, now missing on the server
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
