/*
 * Runs the search screen. onCreate wires the box, the search button and the history list, loads
 * recent searches from Preferences, then starts the play-word fetch and the carousel. Typing stops
 * the carousel and fetches suggestions into the box. Picking a suggestion or a play word goes
 * through searchFor, which either opens a url or searches a name. The history adapter is
 * registered with SearchUtils while the screen lives; onDestroy unregisters it and stops the
 * carousel.
 */
package com.belderix.iydcore.newsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belderix.iydcore.R;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.EncodeUtils;

import java.util.List;
import java.util.Map;

/**
 * The search screen: the search box with the server's suggestions and the play-word carousel, the
 * search button, and the recent searches, newest first.
 */
public class NewSearchActivity extends IydBaseActivity {

    private SearchAutoCompleteTextView searchView;
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsearch_activity);
        searchView = (SearchAutoCompleteTextView) findViewById(R.id.newsearch_box);
        searchView.addTextChangedListener(new KeywordWatcher());
        searchView.setOnItemClickListener(new SuggestionClickListener());
        findViewById(R.id.newsearch_button).setOnClickListener(new SearchClickListener());

        // History is kept in Preferences as one JSON string under SEARCH_HISTORY and parsed by
        // SearchUtils.fromJson into the adapter's entries.
        historyAdapter = new SearchHistoryAdapter(
                SearchUtils.fromJson(Preferences.getString(SPKey.SEARCH_HISTORY, "")), this);
        ListView historyList = (ListView) findViewById(R.id.newsearch_history_list);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new HistoryClickListener());
        // Registering the adapter lets SearchUtils reach the visible history list; onDestroy sets
        // this back to null.
        SearchUtils.setHistoryListener(historyAdapter);
        findViewById(R.id.newsearch_clear_history).setOnClickListener(new ClearHistoryClickListener());

        // The carousel may tick before the play words arrive; getNextContent returns null while
        // there are none.
        SearchUtils.fetchPlayWords(this);
        searchView.startCarousel();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer keeps carousel tasks from running against a destroyed screen.
        // Clearing the listener leaves SearchUtils holding no adapter of this screen.
        searchView.stopCarousel();
        SearchUtils.setHistoryListener(null);
        super.onDestroy();
    }

    /**
     * A play word or suggestion opens its own url when it has one, else its name is searched.
     */
    void searchFor(SearchData data) {
        if (!TextUtils.isEmpty(data.url)) {
            SearchUtils.openSearchUrl(this, data.url, data.bookname);
        } else {
            SearchUtils.search(this, data.bookname);
        }
    }

    /**
     * Typing (the box has focus then) stops the carousel and asks the server for suggestions.
     */
    class KeywordWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String key = s.toString().trim();
            // The focus check skips text set while the box is unfocused, as the carousel's play
            // words are. An empty or whitespace-only key fetches nothing, such as the empty text
            // left when focus clears the box.
            if (!searchView.isFocused() || key.length() == 0) {
                return;
            }
            searchView.stopCarousel();
            // The trimmed key is URL-encoded before it is appended, so a key with spaces or
            // non-ASCII letters still forms a valid query.
            SearchUtils.fetchSearchResults(NewSearchActivity.this,
                    ServerUrls.SEARCH_SUGGEST_URL + EncodeUtils.urlEncode(key), searchView, null);
        }
    }

    class SuggestionClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            searchFor((SearchData) searchView.getAdapter().getItem(position));
        }
    }

    /**
     * Searches the play word the carousel shows, or else the text typed.
     */
    class SearchClickListener implements View.OnClickListener {
        public void onClick(View v) {
            String text = searchView.getText().toString();
            List<SearchData> playWords = SearchUtils.getPlayWords();
            // The box can hold a play word only while the carousel runs. Once typing has stopped
            // the carousel, text equal to a play word's name is searched as plain text and its url
            // is not opened.
            if (searchView.getIsAllowCarousel() && playWords != null) {
                for (SearchData data : playWords) {
                    if (text.equals(data.bookname)) {
                        searchFor(data);
                        return;
                    }
                }
            }
            // Reached when no play word matches, for example for typed text; the raw, untrimmed
            // text goes to SearchUtils.search.
            SearchUtils.search(NewSearchActivity.this, text);
        }
    }

    /**
     * A recent search opens its stored url again.
     */
    class HistoryClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, String> entry = (Map<String, String>) historyAdapter.getItem(position);
            // Each history entry is a map whose first key is the search text and whose value is
            // the url to open.
            String key = entry.keySet().iterator().next();
            SearchUtils.openSearchUrl(NewSearchActivity.this, entry.get(key), key);
        }
    }

    class ClearHistoryClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Both the stored preference and the adapter are cleared, so the list on screen
            // matches what onCreate would load next time.
            Preferences.remove(NewSearchActivity.this, SPKey.SEARCH_HISTORY);
            historyAdapter.clearHistory();
        }
    }
}
