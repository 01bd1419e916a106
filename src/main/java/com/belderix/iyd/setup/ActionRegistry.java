package com.belderix.iyd.setup;

import cn.velvinor.bookcity.ChapterListAction;
import cn.velvinor.bookcity.DownloadChapterAction;
import cn.velvinor.bookcity.GetBookAction;
import cn.velvinor.bookcity.LocalChapterListAction;
import cn.velvinor.bookcity.OpenBookAction;
import com.belderix.iydcartoonreader.BatchDownloadAction;
import com.belderix.iydtools.app.IydBaseApplication;

/**
 * Creates every action of the app once; each registers itself on the bus.
 */
public class ActionRegistry {

    public static void register(IydBaseApplication app) {
        new BatchDownloadAction(app);
        new ChapterListAction(app);
        new LocalChapterListAction(app);
        new GetBookAction(app);
        new DownloadChapterAction(app);
        new OpenBookAction(app);
    }
}
