/*
 * Stores the auto-buy list in Preferences as a JSON array of objects with bookId and bookName.
 * getChapters rebuilds the shared static list from that string. removeChapter reloads the list,
 * filters it and writes it back. addChapter first removes any entry for the same book, so after an
 * add a bookId appears at most once.
 */
package com.belderix.iydcore.purchase;

import com.belderix.iydtools.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the auto-buy setting: the books whose chapters are bought without asking, in Preferences.
 * It buys nothing itself. Every caller shares one list, read again on each call.
 */
public class BuyChapterManager {

    private static final String KEY = "cartoon_auto_buy";

    private static final List<BuyChapterItem> chapters = new ArrayList<BuyChapterItem>();

    public List getChapters() {
        chapters.clear();
        try {
            JSONArray array = new JSONArray(Preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                BuyChapterItem item = new BuyChapterItem();
                // getString requires bookId, so an entry without it throws and ends the loop,
                // keeping only the entries read before it; optString gives an empty string when
                // bookName is absent.
                item.bookId = json.getString("bookId");
                item.bookName = json.optString("bookName");
                chapters.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    public void addChapter(BuyChapterItem item) {
        // Removing first turns a second add of the same book into a replacement. It also reloads
        // chapters from Preferences, so the new item is appended to the stored list.
        removeChapter(item.bookId);
        chapters.add(item);
        save();
    }

    public void removeChapter(String bookId) {
        getChapters();
        Iterator<BuyChapterItem> it = chapters.iterator();
        while (it.hasNext()) {
            // Every entry is compared, so all stored duplicates of one bookId are dropped.
            if (it.next().bookId.equals(bookId)) {
                it.remove();
            }
        }
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (BuyChapterItem item : chapters) {
                array.put(new JSONObject().put("bookId", item.bookId).put("bookName", item.bookName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Preferences.putString(KEY, array.toString());
    }
}
