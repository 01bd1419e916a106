/*
 * Serves three request events on the background thread: reading the saved chapter list of a book,
 * fetching the list from the server, and writing a ChapterCache. The saved file and the server
 * answer share one JSON shape, an object with a "chapters" array, and parseChapters reads both.
 * Each answer is posted as a new event of the same class as its request. The fetch answer carries
 * a Bundle with isFinish, saveData and lastModify.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.os.Bundle;

import com.belderix.iydcore.event.book.GetNetChapterCacheListEvent;
import com.belderix.iydcore.event.book.GetNetChapterListEvent;
import com.belderix.iydcore.event.book.SaveChapterListEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.model.ChapterCache;
import com.belderix.iydtools.model.ChapterInfo;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.EncodeUtils;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * A book's chapter list: from the server, and the copy saved for the next start.
 */
public class ChapterListAction extends IydBaseAction {

    public ChapterListAction(Context context) {
        super(context);
    }

    /**
     * One file per book under the data dir, shared by the read and save handlers; for example,
     * bookId "b1" gives <dataDir>chapters/b1.json.
     */
    static String cachePath(String bookId) {
        return StoragePath.getDataDir() + "chapters/" + bookId + ".json";
    }

    public void onEventBackgroundThread(GetNetChapterCacheListEvent event) {
        // Events of this class also carry answers (see the post at the end), so only request
        // events are served here.
        if (!event.isRequest()) return;
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        // When there is no file (readText gives null) or the JSON is bad, an empty list is posted
        // rather than null, so the caller sees no saved chapters.
        String json = FileUtil.readText(cachePath(event.bookId));
        if (json != null) {
            try {
                // The list is assigned only after parseChapters returns, so one bad item discards
                // the whole saved list.
                list = parseChapters(new JSONObject(json));
            } catch (JSONException e) {
                AppInfo.e("ChapterListAction", "bad cache " + e);
            }
        }
        mEventBus.post(new GetNetChapterCacheListEvent(event.bookId, list));
    }

    public void onEventBackgroundThread(final GetNetChapterListEvent event) {
        if (!event.isRequest()) return;
        mIydApp.getHttpManager().request(ServerUrls.BASE + "chapter/list?bookId=" + EncodeUtils.urlEncode(event.bookId),
                GetNetChapterListEvent.class, "TAG_CHAPTER_LIST", null, new HttpCallback() {
            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                // On failure the list is null and the request's own bundle is echoed back
                // unchanged.
                mEventBus.post(new GetNetChapterListEvent(event.bookId, event.bundle, null));
            }

            @Override
            public void onSuccess(int statusCode, Response response, String body) {
                // The list stays null when the body is not JSON or has no chapters array; the
                // bundle is then posted empty.
                List<ChapterInfo> list = null;
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject(body);
                    list = parseChapters(json);
                    // The server's isFinish wins; the request bundle's flag is the fallback. For
                    // example, a request with isFinish true and an answer without the key gives
                    // true.
                    boolean finished = event.bundle != null && event.bundle.getBoolean("isFinish");
                    bundle.putBoolean("isFinish", json.optBoolean("isFinish", finished));
                    // This line is reached only after parseChapters succeeded, so saveData is set
                    // only for a list that parsed.
                    bundle.putBoolean("saveData", true);
                    if (!list.isEmpty()) {
                        // lastModify is the last chapter's cdate in milliseconds, parsed in the
                        // device's default time zone. If cdate is null or not in this pattern, the
                        // exception is caught, and the list, isFinish and saveData are still
                        // posted without lastModify.
                        String cdate = list.get(list.size() - 1).cdate;
                        bundle.putLong("lastModify", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cdate).getTime());
                    }
                } catch (Exception e) {
                    // This catch takes the JSON errors, the date parse error and a null cdate
                    // alike.
                    AppInfo.e("ChapterListAction", "bad list " + e);
                }
                mEventBus.post(new GetNetChapterListEvent(event.bookId, bundle, list));
            }
        });
    }

    /**
     * Writes the cache in the shape parseChapters reads. isLocal is not written, so a list read
     * back has every chapter marked not local.
     */
    public void onEventBackgroundThread(SaveChapterListEvent event) {
        if (!event.isRequest()) return;
        ChapterCache cache = event.chapterCache;
        try {
            JSONArray chapters = new JSONArray();
            for (ChapterInfo info : cache.chapterList) {
                // A null cdate removes the key under JSONObject.put, and optString("cdate", null)
                // then reads it back as null.
                chapters.put(new JSONObject().put("chapterId", info.chapterId).put("chapterName", info.chapterName)
                        .put("price", info.price).put("cdate", info.cdate));
            }
            JSONObject json = new JSONObject().put("bookId", cache.bookId).put("isFinish", cache.isFinish)
                    .put("chapters", chapters);
            // The book's whole file is replaced on each save.
            FileUtil.writeText(json.toString(), cachePath(cache.bookId));
        } catch (JSONException e) {
            AppInfo.e("ChapterListAction", "save failed " + e);
        }
    }

    /**
     * The chapters array of a list answer or a saved list.
     */
    static List<ChapterInfo> parseChapters(JSONObject json) throws JSONException {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        // getJSONArray throws when "chapters" is missing, and getString throws when an item has no
        // chapterId. Other fields default: the name to "", the price to 0 and cdate to null.
        JSONArray chapters = json.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject item = chapters.getJSONObject(i);
            ChapterInfo info = new ChapterInfo();
            info.chapterId = item.getString("chapterId");
            info.chapterName = item.optString("chapterName");
            info.price = item.optInt("price");
            info.cdate = item.optString("cdate", null);
            list.add(info);
        }
        return list;
    }
}
