/*
 * Lists the apps stored as AmusementApp records. Each record becomes an AppItemInfo whose state is
 * taken from AppDownloadManager, and each row is drawn by AmusementFragment.bindRow, so rows show
 * the same text and action art as the center but no icon and no click handling. The list is built
 * once in onCreate. Afterwards the handler only redraws it through notifyDataSetChanged, and an
 * install/remove receiver stays registered for the activity's lifetime.
 */
package com.velvinor.amusement.ui;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.amusement.AmusementApp;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.CommonAdapter;
import com.belderix.iydtools.app.IydBaseActivity;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads page: the apps whose download was started (the AmusementApp records), each
 * with its state.
 */
public class AmusementDownloadActivity extends IydBaseActivity
{

    List<AppItemInfo> appList = new ArrayList<AppItemInfo>();
    Handler handler;
    AmusementDownloadReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amusement_download_layout);
        findViewById(R.id.iyd_custom_back_image_btn).setOnClickListener(new AmusementDownloadBackClickListener(this));
        // loadAll returns a raw List, so each record is cast to AmusementApp.
        List records = ((IydVenusApp)getApp()).getDataManager().getDao(DataType.AMUSEMENT_APP).loadAll();
        for (Object record : records)
        {
            AmusementApp app = (AmusementApp)record;
            AppItemInfo info = new AppItemInfo();
            info.packageName = app.getPackageName();
            info.appName = app.getAppName();
            info.iconUrl = app.getIconUrl();
            info.downloadUrl = app.getDownloadUrl();
            info.size = app.getSize();
            // The record's resource id serves as appId and its extStrA field as appType.
            info.appId = app.getResId();
            info.source = app.getSource();
            info.appType = app.getExtStrA();
            // The state comes from the download manager, not the record, so rows show the current
            // download state.
            info.state = AppDownloadManager.getInstance(getApp()).getState(info);
            appList.add(info);
        }
        final CommonAdapter<AppItemInfo> adapter = new CommonAdapter<AppItemInfo>(this, R.layout.amusement_list_item) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, int position, AppItemInfo item)
            {
                AmusementFragment.bindRow(holder, item);
            }
        };
        adapter.setData(appList);
        ((ListView)findViewById(R.id.amuse_download_list)).setAdapter(adapter);
        // 106: a state changed
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message)
            {
                // Redraws every row from the items' current fields; no records are reloaded.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        receiver = new AmusementDownloadReceiver(this);
        IntentFilter filter = new IntentFilter("intent.action.iyd.installapp.success");
        filter.addAction("intent.action.iyd.removeapp");
        // Registered the same way as on the detail screen: not exported from API 33.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
