/*
 * Starts CustomWebviewActivity for a URL from a background thread, copying the event's display
 * flags, book and list ids, referrer and post data into the intent. Search is hidden for any URL
 * that contains a loadURL entry, which overrides the event's own flag. An optional bundle from the
 * event is merged last.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.content.Intent;

import com.belderix.iydcore.event.bookcity.OpenCustomWebviewEvent;
import com.belderix.iydcore.webview.CustomWebviewActivity;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.StartActivityEvent;
import com.belderix.iydtools.util.AppInfo;

/**
 * Desc:打开webview页面
 */
public class OpenCustomWebviewAction extends IydBaseAction {

    /**
     * 需要隐藏搜索的一些url
     */
    private String[] loadURL = { "mobile/reader/bs/apply/member",
            "http://app.billing.example/billing/services/",
            "/mobile/webview/member/bookIndex",
            "ref=huiyuanzhuanqu"
    };

    public OpenCustomWebviewAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenCustomWebviewEvent event) {
        if (event.isValid()) {
            String url = event.url;
            Intent in = new Intent();
            in.putExtra("url", url);
            in.putExtra("showTitle", event.isShowTitle());
            in.putExtra("isFullUrl", event.isFullUrl());
            in.putExtra("category", event.category);
            in.putExtra("action", event.action);
            in.putExtra("ref", event.ref);
            AppInfo.logInfo("Tkorva", "ref=" +  event.ref);

            in.putExtra("bookId", event.bookId);
            in.putExtra("bookName", event.bookName);
            in.putExtra("isOpenBackWebview", event.isOpenBackWebview());
            in.putExtra("postData", event.getPostData());
            in.putExtra("booklistId", event.booklistId);
            boolean showSearch = event.isShowSearch();
            if (url.contains(loadURL[0]) || url.contains(loadURL[1]) || url.contains(loadURL[2])
            || url.contains(loadURL[3])) {
                showSearch = false;
            }
            in.putExtra("showSearch", showSearch);
            AppInfo.logInfo("pbrandt", "showSearch=" + showSearch);
            if(event.bundle != null) {
                // The bundle's extras are added after the explicit puts, so a bundle key such as
                // "url" or "showSearch" replaces the value set above.
                in.putExtras(event.bundle);
            }
            in.setClass(mIydApp, CustomWebviewActivity.class);
            mEventBus.post(new StartActivityEvent(event.targetClass, in));
        }
    }
}
