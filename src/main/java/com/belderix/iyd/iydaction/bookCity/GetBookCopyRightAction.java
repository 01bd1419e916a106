package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;

import cn.velvinor.bookdownload.BookRequestParams;

import com.belderix.iydcore.event.bookcity.GetBookCopyRightEvent;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.NetUrls;

import java.util.Map;

public class GetBookCopyRightAction extends IydBaseAction {

    public GetBookCopyRightAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(GetBookCopyRightEvent event) {
        if (event.isValid()) {
            String bookId = event.bookId;
            String chapterId = event.chapterId;
            String action = event.action;
            boolean isNeedCommentData = event.isNeedCommentData;
            Map<String, String> params = BookRequestParams.buildParams(bookId);
            // The request is tagged with the bookId itself and filed under this action's class.
            // The callback keeps bookId, chapterId, the comment-data flag and action so the reply
            // can be matched to its request. No network check is made before sending.
            mIydApp.getHttpManager().request(NetUrls.URL, getClass(), bookId, params, new BookCopyRightCallback(this, bookId, chapterId, isNeedCommentData, action));
        }
    }
}
