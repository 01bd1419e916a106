package com.velvinor.amusement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the system's package added/removed broadcasts on to the app center's screens as
 * intent.action.iyd.installapp.success / intent.action.iyd.removeapp, with the "package:<name>"
 * data as the package extra.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            action = "intent.action.iyd.installapp.success";
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            action = "intent.action.iyd.removeapp";
        } else {
            return;
        }
        Intent relay = new Intent(action);
        relay.setPackage(context.getPackageName());
        relay.putExtra("package", intent.getDataString());
        context.sendBroadcast(relay);
    }
}
