/*
 * Turns a book-order event's JSON data into a reader refresh request on a background thread. It
 * reads bookId, chapterId and uiInfo from event.data. It then posts a ReaderRefreshEvent that
 * carries them through its setters and also as a JSON copy with the fixed actions "read_book" and
 * "refresh_reader" and a webview refresh flag.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;

import com.belderix.iydcore.event.bookcity.GoBookOrderEvent;
import com.belderix.iydcore.event.bookcity.ReaderRefreshEvent;
import com.belderix.iydtools.app.IydBaseAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GoBookOrderAction extends IydBaseAction {

    public GoBookOrderAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GoBookOrderEvent event) {
        if (event.isValid()) {
            String bookId = null,
                    chapterId = null,
                    url = null,
                    packOrder = null,
                    uiInfo = null;
            // If event.data is not valid JSON, the fields stay null and a refresh event is still
            // posted with null ids.
            try {
                JSONObject data = new JSONObject(event.data);
                // optString gives "" for a missing key, so an absent id becomes an empty string
                // rather than null.
                bookId = data.optString("bookId");
                chapterId = data.optString("chapterId");
                url = data.optString("url");
                packOrder = data.optString("packOrder");
                uiInfo = data.optString("uiInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ReaderRefreshEvent refreshEvent = new ReaderRefreshEvent();
            refreshEvent.setBookId(bookId);
            refreshEvent.setChapterId(chapterId);
            refreshEvent.setWebviewRefreshAction(true);
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("firstPackAction", "read_book");
                dataJson.put("action", "refresh_reader");
                dataJson.put("webviewRefreshAction", true);
                // JSONObject.put with a null value removes the key, so after a parse failure
                // uiInfo, bookId and chapterId are left out of the JSON.
                dataJson.put("uiInfo", uiInfo);
                dataJson.put("bookId", bookId);
                dataJson.put("chapterId", chapterId);
            } catch (JSONException e) {
            }
            refreshEvent.setJsonData(dataJson.toString());
            mEventBus.post(refreshEvent);

        }
    }

}
