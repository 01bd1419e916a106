/*
 * Handles the play-word reply. It caches the raw body in preferences under SEARCH_PLAY_WORD, then
 * turns each keywordextend object into a SearchData with keyword, type and url. Each entry is
 * appended to the list the caller got from fetchPlayWords. That same list is then published
 * through SearchUtils.setPlayWords. The caller therefore holds a list that fills in only after the
 * request succeeds.
 */
package com.belderix.iydcore.newsearch;

import android.text.TextUtils;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.util.AppInfo;

import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlayWordCallback extends HttpCallback {
    final IydBaseActivity activity;
    final List resultList;

    PlayWordCallback(IydBaseActivity activity, List list) {
        this.activity = activity;
        resultList = list;
    }

    /**
     * On failure the caller's list stays empty and the cached play words stay as they were.
     */
    @Override
    public void onFailure(int statusCode, String message, Throwable error) {

    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (!TextUtils.isEmpty(Preferences.getString(SPKey.SEARCH_PLAY_WORD, ""))) {
                Preferences.remove(activity, SPKey.SEARCH_PLAY_WORD);
            }
            // The body is cached before keywordextend is read, so a JSON object lacking that array
            // or a field is still stored.
            Preferences.putString(SPKey.SEARCH_PLAY_WORD, body);
            JSONArray jsonArray = jsonObject.getJSONArray("keywordextend");
            for (int i = 0; i < jsonArray.length(); i++) {
                SearchData data = new SearchData();
                JSONObject j = jsonArray.getJSONObject(i);
                // getString throws when a key is missing; earlier entries then stay in the list,
                // but setPlayWords is skipped.
                data.bookname = j.getString("keyword");
                data.type = j.getString("type");
                data.url = j.getString("url");
                resultList.add(data);
                AppInfo.d("xxll", "data.toString()==" + data.toString());
            }
            SearchUtils.setPlayWords(resultList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
