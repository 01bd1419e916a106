/*
 * Static helpers for the search screen. They launch a search page in CustomWebviewActivity and
 * keep a capped, de-duplicated search history as JSON in preferences. They also request keyword
 * suggestions and play words over HTTP, and pick a random play word. History is a list of
 * one-entry maps from keyword to url, stored oldest first under SEARCH_HISTORY. Each saved search
 * notifies the registered historyListener with the new list. playWords and historyListener are
 * shared static state, set through their setters; PlayWordCallback sets playWords once a play-word
 * reply parses.
 */
package com.belderix.iydcore.newsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.belderix.iydcore.R;
import com.belderix.iydcore.webview.CustomWebviewActivity;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.EncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUtils {

    /**
     * Null until a play-word reply is parsed; getRadomIndex treats null and empty alike.
     */
    static List<SearchData> playWords = null;
    /**
     * Only one listener is held; setting another replaces it, and null stops notification.
     */
    static HistoryChangeListener historyListener = null;

    /**
     * Null or empty keys return silently, while keys that are blank after trimming show a toast.
     * The trimmed key is Base64 encoded without line wraps, then URL-encoded and appended to
     * SEARCH_URL.
     */
    public static void search(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return;
        key = key.trim();
        if (TextUtils.isEmpty(key)) {
            // This cast requires context to be an IydBaseActivity when a blank key is passed.
            ToastUtils.show(((IydBaseActivity) context).getApp(), context.getString(R.string.str_serarch_input));
        } else {
            String url = ServerUrls.SEARCH_URL + EncodeUtils.urlEncode(EncodeUtils.encode(key, Base64.NO_WRAP));
            // History is saved before the page opens and records the full search url for the
            // keyword.
            saveHistory(key, url);
            AppInfo.d("xxll", "url==" + url);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSearch", true);
            bundle.putString("url", url);
            bundle.putString("searchKeyWord", key);
            intent.putExtras(bundle);
            intent.setClass(context, CustomWebviewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Same launch as search, but takes a ready url and an untrimmed key, with no encoding or empty
     * check.
     */
    public static void openSearchUrl(Context context, String url, String key) {
        saveHistory(key, url);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isSearch", true);
        bundle.putString("searchKeyWord", key);
        intent.putExtras(bundle);
        intent.setClass(context, CustomWebviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each map becomes one JSON object in list order, e.g. [{a=u1},{b=u2}] becomes
     * [{"a":"u1"},{"b":"u2"}]; an entry that put rejects is skipped.
     */
    public static String toJson(List<Map<String, String>> mapList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, String> map = mapList.get(i);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * On a JSON error it returns the maps parsed so far, so bad input yields a partial or empty
     * list rather than null.
     */
    public static List<Map<String, String>> fromJson(String json) {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                JSONArray names = object.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = object.getString(name);
                        map.put(name, value);
                    }
                }
                mapList.add(map);
            }
        } catch (JSONException e) {
        }
        return mapList;
    }

    /**
     * Drops every stored entry keyed by keyWord, appends the new keyword-to-url map at the end,
     * and keeps at most 10 entries by removing index 0. For example, 10 stored entries plus a new
     * keyword make 11, and the oldest is dropped. Searching a stored keyword again moves it to the
     * end with the new url.
     */
    public static void saveHistory(String keyWord, String url) {
        AppInfo.d("xielei", "keyword==" + keyWord);
        AppInfo.d("xielei", "url==" + url);

        String jsonStr = Preferences.getString(SPKey.SEARCH_HISTORY, "");
        List<Map<String, String>> string2List = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        if (jsonStr.equals(""))
            string2List = new ArrayList<Map<String, String>>();
        else if (jsonStr != null)
            string2List = fromJson(jsonStr);
        if (string2List != null && string2List.size() > 0) {
            for (int i = 0; i < string2List.size(); i++) {
                Map<String, String> m = string2List.get(i);
                Set<String> set = m.keySet();
                for (String k : set) {
                    // i-- keeps the index on the entry that slid into the removed slot, so it is
                    // checked too.
                    if (k.equals(keyWord))
                        string2List.remove(i--);
                }
            }
        }
        map.put(keyWord, url);
        if (!string2List.contains(map)) {
            string2List.add(map);
            if (string2List.size() > 10) {
                string2List.remove(0);
            }
            AppInfo.d("xielei", "string2List.size()==" + string2List.size());

            // The list is stored before the listener sees it, so in-place changes by the listener,
            // such as SearchHistoryAdapter's reverse, don't alter what was saved.
            Preferences.putString(SPKey.SEARCH_HISTORY, toJson(string2List));
            if (historyListener != null) {
                historyListener.updateHistory(string2List);
            }
            AppInfo.d("xxll", "updateHistory=" + historyListener);
        }

    }

    /**
     * The reply goes to KeywordCallback, which either fills view with suggestions or shows the
     * no-search image.
     */
    public static void fetchSearchResults(IydBaseActivity activity, String query, SearchAutoCompleteTextView view, Map<String, String> extraParams) {
        activity.getApp().getHttpClient().requestWithParams(query, NewSearchActivity.class, "search", extraParams, new KeywordCallback(activity, view));
    }

    public static void setHistoryListener(HistoryChangeListener listener) {
        historyListener = listener;
    }

    /**
     * Returns an empty list at once; PlayWordCallback fills this same list and installs it as
     * playWords only if the request succeeds.
     */
    public static List<SearchData> fetchPlayWords(IydBaseActivity activity) {
        List<SearchData> resultList = new ArrayList<SearchData>();
        activity.getApp().getHttpClient().request(ServerUrls.PLAY_WORD_URL, activity.getThisClass(), "playword", new PlayWordCallback(activity, resultList));
        return resultList;
    }

    public static List<SearchData> getPlayWords() {

        return playWords;
    }

    public static void setPlayWords(List<SearchData> playWords) {
        SearchUtils.playWords = playWords;
    }

    /**
     * Returns -1 when there are no play words. Otherwise it takes a number 0..999 modulo the list
     * size, e.g. random 0.4567 gives 456, and 456 % 7 = 1 for seven words.
     */
    public static int getRadomIndex() {
        int index = -1;
        if (getPlayWords() != null && !getPlayWords().isEmpty()) {
            index = (int) (Math.random() * 1000) % getPlayWords().size();
        }
        return index;
    }
}
