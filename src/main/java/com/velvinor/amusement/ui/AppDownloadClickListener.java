/*
 * Handles the action button on one row of the amusement list, acting on that row's AppItemInfo and
 * reaching the fragment through the adapter's fragment field. It follows the same state steps as
 * the detail screen: 0 records the app and then installs or downloads, 1 resumes, 2 pauses, 3
 * installs, 4 claims a reward or opens login, and 5 launches. Starting, resuming and pausing
 * redraw the list by passing the fragment's whole appList to the adapter's setData. Statistics
 * events are named by branch and row position.
 */
package com.velvinor.amusement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;
import com.belderix.iydcore.dao.amusement.AmusementApp;
import com.belderix.iydcore.event.amusement.AmusementAppEvent;
import com.belderix.iydcore.event.user.OpenLoginEvent;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.utils.StatisticsUtils;
import com.belderix.iydtools.util.StoragePath;

import java.io.File;

class AppDownloadClickListener
    implements android.view.View.OnClickListener
{

    /**
     * This is the adapter that created the listener; its fragment field gives access to the event
     * bus, centerActivity, appAdapter and appList.
     */
    final AmusementFragment.AppListAdapter owner;
    /**
     * The row's item, whose state field is read and written in place.
     */
    final AppItemInfo appInfo;
    final ImageView iconView;
    final TextView titleView;
    final ImageView actionView;
    /**
     * The row position is appended to each event name; for example, a pause on row 3 logs
     * "item_app_download_zanting_3".
     */
    final int position;

    AppDownloadClickListener(AmusementFragment.AppListAdapter adapter, AppItemInfo appInfo, ImageView iconView, TextView titleView, ImageView actionView, int position)
    {
        owner = adapter;
        this.appInfo = appInfo;
        this.iconView = iconView;
        this.titleView = titleView;
        this.actionView = actionView;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        if (appInfo.state == 0)
        {
            // This is the same event as on the detail screen: tag 0, action 12 and an AmusementApp
            // copied from appInfo. It is posted before the apk check.
            AmusementAppEvent event = new AmusementAppEvent();
            event.tag = 0;
            event.action = 12;
            AmusementApp amusementApp = new AmusementApp();
            amusementApp.setPackageName(appInfo.packageName);
            amusementApp.setIconUrl(appInfo.iconUrl);
            amusementApp.setDownloadUrl(appInfo.downloadUrl);
            amusementApp.setSize(appInfo.size);
            amusementApp.setAppName(appInfo.appName);
            amusementApp.setResId(appInfo.appId);
            amusementApp.setSource(appInfo.source);
            amusementApp.setExtStrA(appInfo.appType);
            event.amusementApp = amusementApp;
            owner.fragment.mEventBus.post(event);
            // The apk path follows the same rule as on the detail screen: the storage root, then
            // "app", a separator, the packageName and ".apk".
            String apkPath = StoragePath.getRootPath() + "app" + File.separator + appInfo.packageName + ".apk";
            // an already downloaded package is installed directly
            if ((new File(apkPath)).exists())
            {
                owner.fragment.installApp(appInfo.packageName);
                // Returning here skips the network checks and the statistics event.
                return;
            }
            // -1: no connection, 0: ask before downloading
            if (AmusementCenterActivity.netType == -1)
            {
                ToastUtils.show(owner.fragment.centerActivity.getApp(), owner.fragment.getResources().getString(R.string.str_net_tip));
            } else
            if (AmusementCenterActivity.netType == 0)
            {
                // The row's icon, title and action views are passed to the confirm dialog along
                // with the item.
                owner.fragment.showMobileDownloadConfirm(appInfo, iconView, titleView, actionView);
            } else
            {
                AppDownloadManager.getInstance(owner.fragment.centerActivity.getApp()).startDownload(appInfo);
                AmusementCenterActivity.updateDownloadState(appInfo.packageName, false);
                appInfo.state = 2;
                // The list is redrawn by handing the fragment's whole appList to setData, not just
                // this row.
                owner.fragment.appAdapter.setData(owner.fragment.appList);
            }
            StatisticsUtils.onEvent(owner.fragment, "item_app_download_xiazai_" + position);
        } else
        if (appInfo.state == 1)
        {
            // State 1 uses the same network choice but skips the event, the apk check and
            // updateDownloadState.
            if (AmusementCenterActivity.netType == -1)
            {
                ToastUtils.show(owner.fragment.centerActivity.getApp(), owner.fragment.getResources().getString(R.string.str_net_tip));
            } else
            {
                if (AmusementCenterActivity.netType == 0)
                {
                    owner.fragment.showMobileDownloadConfirm(appInfo, iconView, titleView, actionView);
                } else
                {
                    AppDownloadManager.getInstance(owner.fragment.centerActivity.getApp()).startDownload(appInfo);
                    appInfo.state = 2;
                    owner.fragment.appAdapter.setData(owner.fragment.appList);
                }
            }
            StatisticsUtils.onEvent(owner.fragment, "item_app_download_jixuxiazai_" + position);
        } else
        if (appInfo.state == 2)
        {
            // Pausing works by package name and drops the state to 1, so the next click resumes.
            AppDownloadManager.getInstance(owner.fragment.centerActivity.getApp()).pauseDownload(appInfo.packageName);
            appInfo.state = 1;
            owner.fragment.appAdapter.setData(owner.fragment.appList);
            StatisticsUtils.onEvent(owner.fragment, "item_app_download_zanting_" + position);
        } else
        if (appInfo.state == 3)
        {
            // State 3 only starts the install; it neither changes the state nor logs an event.
            AppDownloadManager.installApk(owner.fragment.centerActivity.getApp(), appInfo.packageName);
        } else
        if (appInfo.state == 4)
        {
            // Claiming requires the IS_LOGIN_USER preference to be true; it counts as false when
            // unset.
            if (Preferences.getBoolean(SPKey.IS_LOGIN_USER, false))
            {
                AppDownloadManager.getInstance(owner.fragment.centerActivity.getApp()).claimReward(owner.fragment.centerActivity.getApp(), appInfo.packageName, appInfo.appType, appInfo.appId);
                // The loading dialog is shown on the center activity right after the claim request
                // is made.
                owner.fragment.centerActivity.showLoadingDialog("\u6B63\u5728\u9886\u53D6...", false);
            } else
            {
                Bundle bundle = new Bundle();
                // Unlike on the detail screen, this login bundle also carries the item as a
                // Parcelable and the fragment's tag, and the login event targets
                // AmusementCenterActivity.
                bundle.putParcelable("appInfo", appInfo);
                bundle.putString("ref", owner.fragment.getThisClass().getName());
                bundle.putInt("tag", owner.fragment.tag);
                AppInfo.e("--QxRef", owner.fragment.getThisClass().getName());
                OpenLoginEvent loginEvent = new OpenLoginEvent(AmusementCenterActivity.class, bundle);
                owner.fragment.mEventBus.post(loginEvent);
            }
            StatisticsUtils.onEvent(owner.fragment, "item_app_download_lingqu_" + position);
        } else
        if (appInfo.state == 5)
        {
            // A null launch intent means the package manager found no launch entry for the
            // package.
            Intent launchIntent = owner.fragment.centerActivity.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
            if (launchIntent != null)
            {
                owner.fragment.startActivity(launchIntent);
            } else
            {
                ToastUtils.show(owner.fragment.centerActivity.getApp(), "\u6253\u5F00\u5931\u8D25\uff0c\u8BF7\u68C0\u67E5\u8BE5\u5E94\u7528\u662F\u5426\u5DF2\u5B89\u88C5\uff01");
                // The state returns to 0 here, with no call to setData on this path.
                appInfo.state = 0;
            }
            StatisticsUtils.onEvent(owner.fragment, "item_app_download_dakai_" + position);
        }
    }
}
