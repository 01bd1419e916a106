/*
 * Drives the single action button on an app's detail screen, choosing each step from the numeric
 * state in activity.appInfo. State 0 posts an event recording the app, then either installs an apk
 * already on disk or starts a download, or asks the user to confirm one first. State 1 resumes, 2
 * pauses, 3 installs, 4 claims a reward or opens login, and 5 launches the app. Each assignment to
 * the state is followed by refreshState. Every path except the early on-disk install ends with a
 * statistics event whose tag gets a suffix specific to that branch.
 */
package com.velvinor.amusement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;
import com.belderix.iydcore.dao.amusement.AmusementApp;
import com.belderix.iydcore.event.amusement.AmusementAppEvent;
import com.belderix.iydcore.event.user.OpenLoginEvent;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.utils.StatisticsUtils;
import com.belderix.iydtools.util.StoragePath;

import java.io.File;

class AmusementDetailActionClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;

    AmusementDetailActionClickListener(AmusementDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.appInfo.state == 0)
        {
            // The event carries tag 0, action 12 and an AmusementApp copied from appInfo. It is
            // posted before any file or network check, so it is sent even when the apk is
            // installed straight from disk.
            AmusementAppEvent event = new AmusementAppEvent();
            event.tag = 0;
            event.action = 12;
            AmusementApp amusementApp = new AmusementApp();
            amusementApp.setPackageName(activity.appInfo.packageName);
            amusementApp.setIconUrl(activity.appInfo.iconUrl);
            amusementApp.setDownloadUrl(activity.appInfo.downloadUrl);
            amusementApp.setSize(activity.appInfo.size);
            amusementApp.setAppName(activity.appInfo.appName);
            amusementApp.setResId(activity.appInfo.appId);
            amusementApp.setSource(activity.appInfo.source);
            amusementApp.setExtStrA(activity.appInfo.appType);
            event.amusementApp = amusementApp;
            activity.mEventBus.post(event);
            // The path joins the storage root, an "app" directory, a file separator and
            // packageName plus ".apk". No separator is inserted between the root and "app", so the
            // root is used exactly as returned.
            String apkPath = StoragePath.getRootPath() + "app" + File.separator + activity.appInfo.packageName + ".apk";
            // an already downloaded package is installed directly
            if ((new File(apkPath)).exists())
            {
                activity.installApp(activity.appInfo.packageName);
                // Returning here skips the network checks and the statistics event.
                return;
            }
            // netType is a static field on AmusementCenterActivity and is read by both the detail
            // screen and the list rows. A value of -1 only shows a toast and leaves the state
            // unchanged.
            if (AmusementCenterActivity.netType == -1)
            {
                ToastUtils.show(activity.getApp(), "\u7F51\u7EDC\u672A\u8FDE\u63A5\uff0C\u5EFA\u8BAE\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E\u540E\u91CD\u65B0\u8FDE\u63A5");
            } else
            if (AmusementCenterActivity.netType == 0)
            {
                // For netType 0 the download waits on a confirm dialog, and true is passed as the
                // newDownload flag. This code does not change the state on this path.
                activity.showMobileDownloadConfirm(true);
            } else
            {
                // For any other netType the download starts at once. Then the state moves to 2,
                // the center's record for this package is updated with false, and refreshState
                // redraws the button.
                AppDownloadManager.getInstance(activity.getApp()).startDownload(activity.appInfo);
                activity.appInfo.state = 2;
                AmusementCenterActivity.updateDownloadState(activity.appInfo.packageName, false);
                activity.refreshState();
            }
            // This event is logged for every outcome of state 0 that reaches this point, including
            // the toast and the confirm dialog.
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_xiazai");
        } else
        if (activity.appInfo.state == 1)
        {
            // State 1 repeats the network choice from state 0 but skips the AmusementApp event and
            // the apk check. Its toast text comes from the str_net_tip resource.
            if (AmusementCenterActivity.netType == -1)
            {
                ToastUtils.show(activity.getApp(), activity.getResources().getString(R.string.str_net_tip));
            } else
            {
                if (AmusementCenterActivity.netType == 0)
                {
                    // false is passed as the newDownload flag here, unlike the true passed in
                    // state 0.
                    activity.showMobileDownloadConfirm(false);
                } else
                {
                    // Resuming sets the state to 2 but, unlike state 0, does not call
                    // updateDownloadState.
                    AppDownloadManager.getInstance(activity.getApp()).startDownload(activity.appInfo);
                    activity.appInfo.state = 2;
                    activity.refreshState();
                }
            }
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_jixuxiazai");
        } else
        if (activity.appInfo.state == 2)
        {
            // Pausing works by package name and drops the state back to 1, so the next click goes
            // through the resume branch.
            AppDownloadManager.getInstance(activity.getApp()).pauseDownload(activity.appInfo.packageName);
            activity.appInfo.state = 1;
            activity.refreshState();
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_zanting");
        } else
        if (activity.appInfo.state == 3)
        {
            // installApk gets only the package name, and the state is not changed here. The
            // install receiver sets it to 4 or 5 when the install-success broadcast for this
            // package arrives.
            AppDownloadManager.installApk(activity.getApp(), activity.appInfo.packageName);
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_anzhuang");
        } else
        if (activity.appInfo.state == 4)
        {
            // Claiming requires the IS_LOGIN_USER preference to be true; it counts as false when
            // unset.
            if (Preferences.getBoolean(SPKey.IS_LOGIN_USER, false))
            {
                AppDownloadManager.getInstance(activity.getApp()).claimReward(activity.getApp(), activity.appInfo.packageName, activity.appInfo.appType, activity.appInfo.appId);
                // The loading dialog is shown right after the claim request is made.
                activity.showLoadingDialog("\u6B63\u5728\u9886\u53D6...", false);
            } else
            {
                Bundle bundle = new Bundle();
                // The login bundle names this activity's class under "ref", and the login event
                // targets AmusementDetailActivity.
                bundle.putString("ref", activity.getThisClass().getName());
                OpenLoginEvent loginEvent = new OpenLoginEvent(AmusementDetailActivity.class, bundle);
                activity.mEventBus.post(loginEvent);
            }
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_lingqu");
        } else
        if (activity.appInfo.state == 5)
        {
            // State 5 asks the package manager for the app's launch intent; null means none was
            // found for the package.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.appInfo.packageName);
            if (launchIntent != null)
            {
                activity.startActivity(launchIntent);
            } else
            {
                ToastUtils.show(activity.getApp(), "\u6253\u5F00\u5931\u8D25\uff0c\u8BF7\u68C0\u67E5\u8BE5\u5E94\u7528\u662F\u5426\u5DF2\u5B89\u88C5\uff01");
                // The item falls back to state 0 and the button shows it.
                activity.appInfo.state = 0;
                activity.refreshState();
            }
            StatisticsUtils.onEvent(activity, activity.getItemTag("AmusementDetial", Integer.valueOf(R.id.amuse_detail_content_bottom)) + "_dakai");
        }
    }
}
