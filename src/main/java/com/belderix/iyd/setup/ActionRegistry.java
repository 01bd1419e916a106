/*
 * Constructs one instance of each action handler, all with the same application as their context,
 * in a fixed order. The new objects are not kept here, so whatever they do must happen in their
 * constructors or their base class. Only BatchDownloadAction's code is given: it answers
 * BatchDownloadEvent requests on a background thread, which is the purchase reply that
 * ChooseChapterDownloadFragment filters and handles on the main thread.
 */
package com.belderix.iyd.setup;

import cn.velvinor.bookcity.ChapterListAction;
import cn.velvinor.bookcity.DownloadChapterAction;
import cn.velvinor.bookcity.GetBookAction;
import cn.velvinor.bookcity.LocalChapterListAction;
import cn.velvinor.bookcity.OpenBookAction;

import com.belderix.iyd.iydaction.JsDownLoadAction;
import com.belderix.iyd.iydaction.OpenPopIydWebviewAction;
import com.belderix.iyd.iydaction.SavePhotoAction;
import com.belderix.iyd.iydaction.bookCity.GetBookByBookIdAction;
import com.belderix.iyd.iydaction.bookCity.GetBookByIdAction;
import com.belderix.iyd.iydaction.bookCity.GetBookCopyRightAction;
import com.belderix.iyd.iydaction.bookCity.GetBookInfoAction;
import com.belderix.iyd.iydaction.bookCity.GoBookOrderAction;
import com.belderix.iyd.iydaction.bookCity.IsMemberBookAction;
import com.belderix.iyd.iydaction.bookCity.OpenBindMobileAction;
import com.belderix.iyd.iydaction.bookCity.OpenCustomWebviewAction;
import com.belderix.iyd.iydaction.bookCity.OpenLocalBookEndPageAction;
import com.belderix.iyd.iydaction.bookCity.OpenMainTabAction;
import com.belderix.iyd.iydaction.bookCity.OpenUserInfoActivityAction;
import com.belderix.iyd.iydaction.bookCity.PayPostFunctionAction;
import com.belderix.iyd.iydaction.bookCity.PdfBookAction;
import com.belderix.iyd.iydaction.bookCity.PdfReaderAction;
import com.belderix.iyd.iydaction.bookCity.PushSettingOpenAction;
import com.belderix.iydcartoonreader.BatchDownloadAction;
import com.belderix.iydcore.inke.InkePayAction;
import com.belderix.iydtools.app.IydBaseApplication;
import com.belderix.iyduser.OpenLoginAction;
import com.velvinor.amusement.AmusementAppAction;

/**
 * Creates every action of the app once; each registers itself on the bus.
 */
public class ActionRegistry {

    /**
     * Actions are created one after another in the order listed. Calling this a second time
     * creates a second full set of handlers.
     */
    public static void register(IydBaseApplication app) {
        new JsDownLoadAction(app);
        new OpenPopIydWebviewAction(app);
        new GoBookOrderAction(app);
        new OpenCustomWebviewAction(app);
        new GetBookCopyRightAction(app);
        new GetBookByIdAction(app);
        new IsMemberBookAction(app);
        new OpenBindMobileAction(app);
        new OpenLocalBookEndPageAction(app);
        new OpenMainTabAction(app);
        new PdfReaderAction(app);
        new PdfBookAction(app);
        new GetBookByBookIdAction(app);
        new PayPostFunctionAction(app);
        new InkePayAction(app);
        new OpenUserInfoActivityAction(app);
        new GetBookInfoAction(app);
        new PushSettingOpenAction(app);
        new SavePhotoAction(app);
        // Replies to each BatchDownloadEvent request with the value of its static paid flag, which
        // stays false until setPaid changes it.
        new BatchDownloadAction(app);
        new AmusementAppAction(app);
        new OpenLoginAction(app);
        new ChapterListAction(app);
        new LocalChapterListAction(app);
        new GetBookAction(app);
        new DownloadChapterAction(app);
        new OpenBookAction(app);
    }
}
