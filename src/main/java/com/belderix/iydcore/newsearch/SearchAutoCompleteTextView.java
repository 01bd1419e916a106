package com.belderix.iydcore.newsearch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.List;
import java.util.Timer;

/**
 * The search box: it drops down the server's suggestions, and while it is unfocused a carousel
 * shows the play words in turn.
 */
public class SearchAutoCompleteTextView extends AutoCompleteTextView {

    private static final long CAROUSEL_PERIOD = 2000;

    private SearchSuggestAdapter adapter;
    private ColorStateList normalColors;
    private Timer timer;
    private boolean isAllowCarousel = false;

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new SearchSuggestAdapter(context);
        setAdapter(adapter);
        normalColors = getTextColors();
    }

    /**
     * Shows a list of SearchData, filtered by the text typed.
     */
    public void setSearchData(List list) {
        adapter.setSearchResults(list);
        performFiltering(getText(), 0);
    }

    public void startCarousel() {
        stopCarousel();
        isAllowCarousel = true;
        timer = new Timer(true);
        timer.schedule(new CarouselTimerTask(this), 0, CAROUSEL_PERIOD);
    }

    public void stopCarousel() {
        isAllowCarousel = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean getIsAllowCarousel() {
        return isAllowCarousel;
    }

    /**
     * A play word picked at random, or null while there are none. Runs on the Timer's thread.
     */
    public String getNextContent() {
        int index = SearchUtils.getRadomIndex();
        return index < 0 ? null : SearchUtils.getPlayWords().get(index).bookname;
    }

    /**
     * Focus stops the carousel and clears its play word, so the user types into an empty box.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && isAllowCarousel) {
            stopCarousel();
            setText("");
            setTextColor(normalColors);
        }
    }
}
