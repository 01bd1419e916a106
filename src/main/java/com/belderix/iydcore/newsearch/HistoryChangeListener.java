/*
 * Callback that receives the whole search history list each time a search is saved.
 */
package com.belderix.iydcore.newsearch;

import java.util.List;
import java.util.Map;

interface HistoryChangeListener
{
    public abstract void updateHistory(List<Map<String, String>> list);
}
