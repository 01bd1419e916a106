/*
 * Updates the detail screen's app state from install and delete broadcasts about the package being
 * shown, then posts a message to the activity's handler. On install success, a type "2" app moves
 * to 4 only when it has claimInfo, any other app moves to 5, and message 106 is sent. On delete
 * success, an app in a state below 4 returns to 0 and message 105 is sent.
 */
package com.velvinor.amusement.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belderix.iydtools.util.AppInfo;

class AmusementDetailInstallReceiver extends BroadcastReceiver
{

    final AmusementDetailActivity activity;

    AmusementDetailInstallReceiver(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String packageExtra = intent.getStringExtra("package");
        // Every broadcast is logged with its action and raw package extra before any filtering.
        AppInfo.d("receive broadcast" + AmusementDetailActivity.class.getName() + "/" + action + "/" + packageExtra);
        // The install action's extra is matched with a "package:" prefix, so "package:x.y" matches
        // packageName x.y.
        if (action.equals("intent.action.iyd.installapp.success") && packageExtra.equals("package:" + activity.appInfo.packageName))
        {
            // A type "2" app without claimInfo keeps its current state, but message 106 is still
            // sent.
            if (activity.appInfo.appType != null && activity.appInfo.appType.trim().equals("2"))
            {
                if (activity.appInfo.claimInfo != null)
                {
                    activity.appInfo.state = 4;
                }
            } else
            {
                activity.appInfo.state = 5;
            }
            activity.handler.sendEmptyMessage(106);
        } else
        if (action.equals("intent.action.iyd.deleteapp.success") && packageExtra.equals(activity.appInfo.packageName) && activity.appInfo.state < 4)
        {
            // This branch runs only for the delete action when the extra equals the bare package
            // name and the state is below 4, so states 4 and 5 are kept.
            activity.appInfo.state = 0;
            activity.handler.sendEmptyMessage(105);
        }
    }
}
