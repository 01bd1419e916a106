/*
 * Exercises NewSearchActivity against a stub server serving a search.json with two books and one
 * play word. Searching from the box must open CustomWebviewActivity as a search page and record
 * history. Typing must show matching suggestions, or a no-result view when nothing matches or the
 * server has no data. The play-word carousel must fill the box until the box takes focus. setUp
 * clears the static play words and the test bus before each activity starts, and tearDown stops
 * the carousel. waitFor polls a Check while idling the main looper, because suggestions and play
 * words arrive asynchronously.
 */
package com.belderix.iydcore.newsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belderix.iyd.TestBus;
import com.belderix.iydcore.R;
import com.belderix.iydcore.webview.CustomWebviewActivity;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NewSearchActivity activity;
    private SearchAutoCompleteTextView box;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "search.json").toPath(), ("{\"books\":[{\"bookName\":\"三体\"},"
                + "{\"bookName\":\"三国\"}],\"playwords\":[{\"keyword\":\"西游\","
                + "\"type\":\"1\",\"url\":\"search?key=x\"}]}").getBytes(StandardCharsets.UTF_8));
        StubServer.start(data);
        TestBus.clean();
        // Play words are held statically by SearchUtils; clearing them makes the carousel load the
        // ones served for this test.
        SearchUtils.setPlayWords(null);
        activity = Robolectric.setupActivity(NewSearchActivity.class);
        box = (SearchAutoCompleteTextView) activity.findViewById(R.id.newsearch_box);
    }

    @After
    public void tearDown() {
        // Stopped so the carousel does not keep running after the test ends.
        box.stopCarousel();
    }

    @Test
    public void searchOpensTheResultsPageAndKeepsHistory() throws Exception {
        // Empty and whitespace-only queries must show the input-needed toast and start no screen.
        SearchUtils.search(activity, "");
        SearchUtils.search(activity, "  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.str_serarch_input), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        box.requestFocus();
        // The padded text must be searched as "三体": the URL is SEARCH_URL followed by the
        // URL-encoded Base64 of the trimmed text's UTF-8 bytes, computed the same way on the next
        // line but one.
        box.setText(" 三体 ");
        activity.findViewById(R.id.newsearch_button).performClick();
        String key = URLEncoder.encode(Base64.getEncoder().encodeToString("三体".getBytes("UTF-8")), "UTF-8");
        Intent intent = opened("三体");
        assertEquals(ServerUrls.SEARCH_URL + key, intent.getStringExtra("url"));
        ListView history = (ListView) activity.findViewById(R.id.newsearch_history_list);
        assertEquals(1, history.getAdapter().getCount());
        // Clearing history empties the list and stores an empty string under SEARCH_HISTORY.
        activity.findViewById(R.id.newsearch_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("", Preferences.getString(SPKey.SEARCH_HISTORY, ""));
    }

    @Test
    public void typingShowsSuggestionsOrTheNoResultView() throws Exception {
        final View empty = activity.findViewById(R.id.no_search_image_lin);
        box.requestFocus();
        // Of the two served books only 三国 contains 国, so exactly one suggestion is expected.
        box.setText("国");
        waitFor(new Check() {
            boolean ok() {
                return box.getAdapter().getCount() == 1;
            }
        });
        // The listener is called directly with null views; position 0 alone has to pick the
        // suggestion.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        opened("三国");

        Check emptyShown = new Check() {
            boolean ok() {
                return empty.getVisibility() == View.VISIBLE;
            }
        };
        // 水浒 matches no book, so the no-result view must appear.
        box.setText("水浒");
        waitFor(emptyShown);
        empty.setVisibility(View.GONE);
        // The server is restarted over an empty folder, so even "三", which matches both books
        // above, must give the no-result view.
        StubServer.start(tmp.newFolder("none"));
        box.setText("三");
        waitFor(emptyShown);
    }

    @Test
    public void playWordsAreCachedAndShownUntilTheBoxIsFocused() throws Exception {
        // The carousel is expected to show the single served play word in the box.
        waitFor(new Check() {
            boolean ok() {
                return "西游".equals(box.getText().toString());
            }
        });
        // The fetched play words must be cached in preferences, and the cached string is expected
        // to contain keywordextend.
        assertTrue(Preferences.getString(SPKey.SEARCH_PLAY_WORD, "").contains("keywordextend"));
        activity.findViewById(R.id.newsearch_button).performClick();
        // Searching the shown play word opens that word's own url, not the encoded search URL.
        assertEquals("search?key=x", opened("西游").getStringExtra("url"));

        // Focus must stop the carousel and clear the box so the user can type.
        box.requestFocus();
        assertFalse(box.getIsAllowCarousel());
        assertEquals("", box.getText().toString());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next started
     * screen; the returned intent lets callers check more extras.
     */
    private Intent opened(String key) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isSearch", false));
        assertEquals(key, intent.getStringExtra("searchKeyWord"));
        return intent;
    }

    abstract static class Check {
        abstract boolean ok();
    }

    /**
     * Up to 200 rounds of looper idle followed by a 50 ms sleep (about 10 s), with one last check
     * after the loop.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200 && !check.ok(); i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.ok());
    }
}
