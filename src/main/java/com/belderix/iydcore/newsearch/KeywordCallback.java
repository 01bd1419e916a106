/*
 * Handles the reply to a keyword suggestion request. It reads the keywordList array of strings
 * into SearchData entries and passes the outcome to the activity's UI thread through one of three
 * runnables. A failed request or an empty array both reveal the no-search image. A non-empty array
 * goes to the search view. All view work is posted with runOnUiThread, never done in the callback
 * itself.
 */
package com.belderix.iydcore.newsearch;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class KeywordCallback extends HttpCallback {
    final IydBaseActivity activity;
    final SearchAutoCompleteTextView searchView;

    KeywordCallback(IydBaseActivity activity, SearchAutoCompleteTextView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public void onFailure(int statusCode, String message, Throwable error) {
        activity.runOnUiThread(new ShowEmptyOnErrorRunnable(this));
    }

    @Override
    public void onSuccess(int statusCode, Response response, String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray jsonArray = jsonObject.getJSONArray("keywordList");
            List<SearchData> results = new ArrayList<SearchData>();
            AppInfo.d("xxll", "bookList==" + jsonArray);
            if (jsonArray.length() > 0) {
                SearchData data;
                for (int k = 0; k < jsonArray.length(); k++) {
                    data = new SearchData();
                    // Only the keyword string is filled in; the other SearchData fields keep their
                    // defaults.
                    data.bookname = jsonArray.getString(k);
                    results.add(data);
                }
                activity.runOnUiThread(new UpdateSearchListRunnable(this, results));
                AppInfo.d("xxll", "searchData==" + results.size());
            } else {
                activity.runOnUiThread(new ShowEmptyOnNoKeywordRunnable(this));
            }

        } catch (JSONException e) {
            // A body that isn't JSON or has no keywordList is only logged, so neither the
            // suggestion list nor the empty image changes.
            e.printStackTrace();
        }
    }
}
