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

/**
 * Fills, in place, the list returned by SearchUtils.fetchPlayWords. A failure leaves that list
 * empty and playWords unchanged.
 */
final class PlayWordCallback extends HttpCallback {
    final IydBaseActivity activity;
    final List resultList;

    PlayWordCallback(IydBaseActivity activity, List list) {
        this.activity = activity;
        resultList = list;
    }

    @Override
    public void onFailure(int i, String s, Throwable throwable) {

    }

    @Override
    public void onSuccess(int i, Response okHttps, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // The raw response is cached only after it parses as JSON. It is cached before
            // keywordextend is read, so the cache is replaced even if that key is missing.
            if (!TextUtils.isEmpty(Preferences.getString(SPKey.SEARCH_PLAY_WORD, ""))) {
                Preferences.remove(activity, String.valueOf(SPKey.SEARCH_PLAY_WORD));
            }
            Preferences.putString(SPKey.SEARCH_PLAY_WORD, s);
            // Each item needs keyword, type and url. A missing field aborts the loop, keeps the
            // items already added and skips setPlayWords.
            JSONArray jsonArray = jsonObject.getJSONArray("keywordextend");
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                SearchData data = new SearchData();
                JSONObject j = jsonArray.getJSONObject(i1);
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
