package com.belderix.iyd.setup;

import com.belderix.iydcartoonreader.BatchDownloadAction;
import com.belderix.iydtools.app.IydBaseApplication;
import com.belderix.iyduser.OpenLoginAction;
import com.velvinor.amusement.AmusementAppAction;

/**
 * Creates every action of the app once; each registers itself on the bus.
 */
public class ActionRegistry {

    public static void register(IydBaseApplication app) {
        new BatchDownloadAction(app);
        new AmusementAppAction(app);
        new OpenLoginAction(app);
    }
}
