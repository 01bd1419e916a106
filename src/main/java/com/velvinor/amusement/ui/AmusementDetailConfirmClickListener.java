/*
 * Carries out a download the user approved in the confirm pop. It starts the download for the
 * activity's appInfo, dismisses the pop, sets the state to 2 and calls refreshState.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.velvinor.amusement.download.AppDownloadManager;
import com.belderix.iydcore.pop.IydConfirmPop;

class AmusementDetailConfirmClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;
    final IydConfirmPop pop;
    /**
     * This flag decides whether the amusement center's record for the package is updated after the
     * download starts.
     */
    final boolean newDownload;

    AmusementDetailConfirmClickListener(AmusementDetailActivity activity, IydConfirmPop pop, boolean newDownload)
    {
        this.activity = activity;
        this.pop = pop;
        this.newDownload = newDownload;
    }

    @Override
    public void onClick(View view)
    {
        AppDownloadManager.getInstance(activity.getApp()).startDownload(activity.appInfo);
        pop.dismiss();
        activity.appInfo.state = 2;
        // When newDownload is false the updateDownloadState call is skipped, matching the resume
        // branch of the detail action listener.
        if (newDownload)
        {
            AmusementCenterActivity.updateDownloadState(activity.appInfo.packageName, false);
        }
        activity.refreshState();
    }
}
