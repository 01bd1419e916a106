/*
 * Keeps the download list's items in step with install and removal broadcasts. Each broadcast's
 * package extra is compared with "package:" plus the packageName of each item in activity.appList.
 * The first match is updated, message 106 goes to the activity's handler, and the scan stops.
 * Install success sets a type "2" item that has claimInfo to 4 and any other type to 5; removal
 * sets the item to 3. Other actions and unmatched packages change nothing.
 */
package com.velvinor.amusement.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belderix.iydtools.util.AppInfo;

import java.util.Iterator;

class AmusementDownloadReceiver extends BroadcastReceiver
{

    final AmusementDownloadActivity activity;

    AmusementDownloadReceiver(AmusementDownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The action and raw package extra are logged for every broadcast, before it is filtered.
        AppInfo.d("downloadactivity  receive broadcast" + action + intent.getStringExtra("package"));
        if ("intent.action.iyd.installapp.success".equals(action))
        {
            String packageExtra = intent.getStringExtra("package");
            // This uses a raw Iterator with a cast, so appList must hold only AppItemInfo objects.
            for (Iterator iterator = activity.appList.iterator(); iterator.hasNext();)
            {
                AppItemInfo item = (AppItemInfo)iterator.next();
                // Both actions compare against the prefixed form, so the extra "package:x.y"
                // matches an item whose packageName is x.y.
                if (!packageExtra.equals("package:" + item.packageName))
                {
                    continue;
                }
                AppInfo.d("receive broadcast" + AmusementDownloadActivity.class.getName() + "/" + intent.getAction() + "/" + packageExtra);
                // A type "2" item without claimInfo keeps its state, yet message 106 is still
                // sent.
                if (item.appType != null && item.appType.trim().equals("2"))
                {
                    if (item.claimInfo != null)
                    {
                        item.state = 4;
                    }
                } else
                {
                    item.state = 5;
                }
                activity.handler.sendEmptyMessage(106);
                // Returning stops at the first match, so any later entry with the same package is
                // left as it was.
                return;
            }

        } else
        if ("intent.action.iyd.removeapp".equals(action))
        {
            String packageExtra = intent.getStringExtra("package");
            for (Iterator iterator = activity.appList.iterator(); iterator.hasNext();)
            {
                AppItemInfo item = (AppItemInfo)iterator.next();
                if (!packageExtra.equals("package:" + item.packageName))
                {
                    continue;
                }
                // Removal sets the item to 3, the state in which a click on the row starts
                // installApk.
                item.state = 3;
                activity.handler.sendEmptyMessage(106);
                return;
            }

        }
    }
}
