/*
 * Asks the server which books in a list are member books and parses the answer into a map from
 * resource id to flag. Unlike the other actions here, it runs on the main thread. The ids are
 * joined by commas and sent with tag "205". The MemberBookCallback receives this action, the
 * shared result map and the event, and parseMemberBook fills that same map. When offline, an empty
 * map is posted at once with the event's callback.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.util.Log;

import com.belderix.iydcore.event.bookcity.IsMemberBookEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.net.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsMemberBookAction extends IydBaseAction {

    public IsMemberBookAction(Context context) {
        super(context);
    }

    public void onEventMainThread(IsMemberBookEvent event) {
        if (event.isValid()) {
            Map<String, Boolean> resultMap = new HashMap<String, Boolean>();
            String[] bookIds = event.resourceIds;

            // A null or empty id array gets no request and no reply event.
            if (bookIds != null && bookIds.length != 0) {

                String bookIdParam = "";
                // Each id except the last gets a trailing comma, so ids a, b, c become "a,b,c" and
                // a single id "7" is sent as "7".
                for (int i = 0, size = bookIds.length; i < size; i++) {
                    String bookId = bookIds[i];
                    if (i < size - 1) {
                        bookId = bookId + ",";
                    }
                    bookIdParam += bookId;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "205");
                params.put("resourceIds", bookIdParam);

                if (NetworkUtil.isNetworkAvailable(mIydApp)) {
                    mIydApp.getHttpManager().request(NetUrls.URL, IsMemberBookEvent.class, "TAG_CHECK_MEMBER_BOOK", params, new MemberBookCallback(this, resultMap, event));
                } else {
                    // The map is new and still empty here; clearing it keeps the offline reply
                    // empty.
                    resultMap.clear();
                    mEventBus.post(new IsMemberBookEvent(resultMap, event.callback));
                }
            }
        }
    }

    final void parseMemberBook(String json, Map<String, Boolean> map) {
        // {"data":[{"resourceId":1,"isMemberBook":true},{"resourceId":2,"isMemberBook":true}]}
        Log.e("mlinden", "////" + json);
        try {
            // Clearing first means a failed parse leaves either an empty map or only the entries
            // read before the failing element.
            map.clear();
            JSONObject data = new JSONObject(json);
            JSONArray jsonArray = data.getJSONArray("data");
            // getJSONArray throws instead of returning null when "data" is missing, so that case
            // ends in the catch with an empty map.
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                if (jObj != null) {
                    // resourceId is read with getString, so the numeric 1 in the sample becomes
                    // the key "1"; a repeated id keeps the last flag read.
                    map.put(jObj.getString("resourceId"), jObj.getBoolean("isMemberBook"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
