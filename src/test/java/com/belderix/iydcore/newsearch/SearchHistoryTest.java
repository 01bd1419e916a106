/*
 * Checks the SearchUtils helpers on their own: history saving and its size limit, JSON conversion
 * of history lists, random play-word indices, and the suggestion filter. History is kept as a JSON
 * list of single-entry maps under SPKey.SEARCH_HISTORY. saveHistory also notifies the listener set
 * through setHistoryListener, which here is a SearchHistoryAdapter. That listener and the play
 * words are static, so the tests reset them.
 */
package com.belderix.iydcore.newsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;
import android.widget.TextView;

import com.belderix.iydcore.R;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void saveHistoryReplacesKeepsTenNewestLastAndTellsTheList() {
        // Two seeded entries share key "a"; saving under "a" must drop both and append the new
        // one, leaving [b=u, a=new].
        Preferences.putString(SPKey.SEARCH_HISTORY, "[{\"a\":\"old\"},{\"a\":\"older\"},{\"b\":\"u\"}]");
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(null, RuntimeEnvironment.getApplication());
        SearchUtils.setHistoryListener(adapter);
        SearchUtils.saveHistory("a", "new");
        List<Map<String, String>> stored = SearchUtils.fromJson(Preferences.getString(SPKey.SEARCH_HISTORY, ""));
        assertEquals(2, stored.size());
        assertEquals("u", stored.get(0).get("b"));
        assertEquals("new", stored.get(1).get("a"));

        // Ten more saves make twelve entries. Only the newest ten (k0 to k9) are kept in
        // oldest-first order, while the adapter shows them newest first, so row 0 reads k9.
        for (int i = 0; i < 10; i++) {
            SearchUtils.saveHistory("k" + i, "u" + i);
        }
        stored = SearchUtils.fromJson(Preferences.getString(SPKey.SEARCH_HISTORY, ""));
        assertEquals(10, stored.size());
        assertEquals("u0", stored.get(0).get("k0"));
        assertEquals(10, adapter.getCount());
        TextView name = (TextView) adapter.getView(0, null, null).findViewById(R.id.history_name);
        assertEquals("k9", name.getText().toString());
        // Reset because the listener is static and would otherwise outlive this test.
        SearchUtils.setHistoryListener(null);
    }

    @Test
    public void jsonRoundTripAndMalformedJson() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("三体", "search?key=a%2B");
        list.add(map);
        list.add(new HashMap<String, String>());
        // A map with a key and value needing encoding, followed by an empty map, must survive the
        // round trip unchanged.
        assertEquals(list, SearchUtils.fromJson(SearchUtils.toJson(list)));
        // An array containing the non-object element 2 must give one map back, not the two objects
        // it also holds.
        assertEquals(1, SearchUtils.fromJson("[{\"a\":\"1\"},2,{\"b\":\"2\"}]").size());
    }

    @Test
    public void radomIndexStaysInRange() {
        SearchUtils.setPlayWords(null);
        // With no play words the index is -1; with three it must stay within 0 to 2 on every one
        // of 50 draws.
        assertEquals(-1, SearchUtils.getRadomIndex());
        SearchUtils.setPlayWords(data("x", "y", "z"));
        for (int i = 0; i < 50; i++) {
            int index = SearchUtils.getRadomIndex();
            assertTrue(index >= 0 && index < 3);
        }
    }

    @Test
    public void suggestFilterEmptyPrefixKeepsAll() throws Exception {
        SearchSuggestAdapter adapter = new SearchSuggestAdapter(RuntimeEnvironment.getApplication());
        adapter.setSearchResults(data("三体", "红楼梦"));
        // -1 marks "not reported yet", since filtering finishes asynchronously through the
        // listener.
        final int[] count = {-1};
        // An empty prefix must keep both results.
        adapter.getFilter().filter("", new Filter.FilterListener() {
            public void onFilterComplete(int n) {
                count[0] = n;
            }
        });
        for (int i = 0; i < 200 && count[0] < 0; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, count[0]);
    }

    /**
     * Builds search results with only bookname set.
     */
    private static List<SearchData> data(String... names) {
        List<SearchData> list = new ArrayList<SearchData>();
        for (String name : names) {
            SearchData data = new SearchData();
            data.bookname = name;
            list.add(data);
        }
        return list;
    }
}
