package com.belderix.iyd.setup;

import com.belderix.iydtools.app.IydBaseApplication;

/**
 * Creates every action of the app once; each registers itself on the bus.
 */
public class ActionRegistry {

    public static void register(IydBaseApplication app) {
        new cn.velvinor.bookcity.ChapterListAction(app);
        new cn.velvinor.bookcity.LocalChapterListAction(app);
        new cn.velvinor.bookcity.GetBookAction(app);
        new cn.velvinor.bookcity.DownloadChapterAction(app);
        new cn.velvinor.bookcity.OpenBookAction(app);
    }
}
