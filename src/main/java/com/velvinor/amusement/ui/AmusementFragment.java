/*
 * Keeps one tab's app list and shows it in a ListView built in onCreateView. The center activity
 * fills it through setApps, and updateState changes items both for the center and for
 * AppDownloadEvent updates arriving through onEventMainThread. A row tap opens
 * AmusementDetailActivity with that item, and each row's action button gets an
 * AppDownloadClickListener. appList may be replaced before the view exists, so each setter checks
 * appAdapter and onCreateView binds whatever list is current.
 */
package com.velvinor.amusement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belderix.iydcore.pop.IydConfirmPop;
import com.belderix.iydtools.CommonAdapter;
import com.belderix.iydtools.app.IydBaseFragment;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadEvent;
import com.velvinor.amusement.download.AppDownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the app center: a list of apps, each row with its icon, name and action.
 */
public class AmusementFragment extends IydBaseFragment
{

    /**
     * Set by the center when it creates the fragment; the event handler and the download paths
     * dereference it.
     */
    AmusementCenterActivity centerActivity;
    AppListAdapter appAdapter;
    List<AppItemInfo> appList = new ArrayList<AppItemInfo>();
    /**
     * Tab index, equal to this fragment's slot in the center's fragments array.
     */
    int tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = new ListView(getActivity());
        appAdapter = new AppListAdapter(this);
        appAdapter.setData(appList);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), AmusementDetailActivity.class);
                // position indexes appList directly, so the list must match what the adapter
                // shows.
                intent.putExtra("appInfo", appList.get(position));
                startActivity(intent);
            }
        });
        return listView;
    }

    void setApps(List<AppItemInfo> apps)
    {
        appList = apps;
        // Before onCreateView there is no adapter; the new list is bound when the view is created.
        if (appAdapter != null)
        {
            appAdapter.setData(appList);
        }
    }

    void updateState(String pkg, int state, int progress)
    {
        // Every item with this package changes, not only the first. For example, the center's
        // updateState(pkg, 2, 0) marks pkg downloading at 0%.
        for (AppItemInfo item : appList)
        {
            if (item.packageName.equals(pkg))
            {
                item.state = state;
                item.progress = progress;
                if (state == 5)
                {
                    item.claimInfo = null;
                }
            }
        }
        if (appAdapter != null)
        {
            // Set again so the list redraws with the new states.
            appAdapter.setData(appList);
        }
    }

    /**
     * A download's progress or end, or a reward claim's answer, from AppDownloadManager.
     */
    public void onEventMainThread(AppDownloadEvent event)
    {
        updateState(event.packageName, event.appState, event.progress);
        // A reward to claim (4) or an install (5) closes any loading dialog on the center.
        if (event.appState == 4 || event.appState == 5)
        {
            centerActivity.dismissLoadingDialog();
        }
    }

    /**
     * Installs the package already downloaded.
     */
    void installApp(String pkg)
    {
        // Shown as downloaded at 100% before the installer starts.
        updateState(pkg, 3, 100);
        AppDownloadManager.installApk(centerActivity.getApp(), pkg);
    }

    /**
     * On a mobile network the download starts only once the user confirms.
     */
    void showMobileDownloadConfirm(final AppItemInfo appInfo, ImageView icon, TextView title, ImageView action)
    {
        // The prompt names the app by the title shown in its row.
        final IydConfirmPop pop = new IydConfirmPop(getActivity(), getString(R.string.str_mobile_tip, title.getText()));
        pop.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AppDownloadManager.getInstance(centerActivity.getApp()).startDownload(appInfo);
                pop.dismiss();
                // Only a new download (state 0) is announced to every tab; resuming a paused one
                // changes just this item.
                if (appInfo.state == 0)
                {
                    AmusementCenterActivity.updateDownloadState(appInfo.packageName, false);
                }
                // Set only after the check above, which must still see the old state.
                appInfo.state = 2;
                appAdapter.setData(appList);
            }
        });
        pop.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                pop.dismiss();
            }
        });
        pop.show();
    }

    static class AppListAdapter extends CommonAdapter<AppItemInfo>
    {

        /**
         * The owning tab, kept for the click listener each row gets.
         */
        final AmusementFragment fragment;

        AppListAdapter(AmusementFragment fragment)
        {
            super(fragment.getActivity(), R.layout.amusement_list_item);
            this.fragment = fragment;
        }

        @Override
        public void convert(CommonAdapter.ViewHolder holder, int position, AppItemInfo item)
        {
            ImageView iconView = (ImageView)holder.getView(R.id.amuse_item_icon);
            TextView titleView = (TextView)holder.getView(R.id.amuse_item_name);
            ImageView actionView = (ImageView)holder.getView(R.id.amuse_item_action);
            // Text and action art come from bindRow, shared with the downloads page; only here are
            // the icon and click listener added.
            bindRow(holder, item);
            ImageLoader.getInstance().displayImage(item.iconUrl, iconView);
            // A new listener on each bind, so it carries this row's item, views and position.
            actionView.setOnClickListener(new AppDownloadClickListener(this, item, iconView, titleView, actionView, position));
        }
    }

    /**
     * Name, progress (or size) and the action's placeholder art by state.
     */
    static void bindRow(CommonAdapter.ViewHolder row, AppItemInfo item)
    {
        ((TextView)row.getView(R.id.amuse_item_name)).setText(item.appName);
        ((TextView)row.getView(R.id.amuse_item_progress)).setText(item.state == 1 || item.state == 2 ? item.progress + "%" : item.size);
        ((ImageView)row.getView(R.id.amuse_item_action)).setImageLevel(item.state);
    }
}
