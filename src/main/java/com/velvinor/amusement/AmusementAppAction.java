package com.velvinor.amusement;

import android.content.Context;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.event.amusement.AmusementAppEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.app.IydBaseAction;

/**
 * Keeps the record of an app whose download was started (the downloads page lists them).
 */
public class AmusementAppAction extends IydBaseAction {

    public AmusementAppAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(AmusementAppEvent event) {
        if (event.isRequest() && event.amusementApp != null) {
            ((IydVenusApp) mIydApp).getDataManager().getDao(DataType.AMUSEMENT_APP).insertOrReplace(event.amusementApp);
        }
    }
}
