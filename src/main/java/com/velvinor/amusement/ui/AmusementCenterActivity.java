/*
 * Builds the app center screen: one tab label and one AmusementFragment for each entry of the
 * amuse_tabs array, shown through a ViewPager. It then fetches the server's app list once and
 * splits it among the fragments by each app's "tab" number. The static fields netType and current
 * are shared with the other screens of this package. checkNetType refreshes netType on every
 * resume, and updateDownloadState reaches the live center through current to mark a package's
 * download in all tabs. The fragments and tab views must exist before the pager adapter is set and
 * selectTab runs, since both read them.
 */
package com.velvinor.amusement.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.app.IydBaseFragment;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * The app center: one AmusementFragment list per tab in a ViewPager, filled from the server's
 * app list.
 */
public class AmusementCenterActivity extends IydBaseActivity
{

    // -1 no network, 0 mobile (ask before downloading), 1 any other network
    static int netType = 1;

    // the running app center, told of downloads started elsewhere
    static AmusementCenterActivity current;

    /**
     * One entry per tab, its index equal to the tab's position in amuse_tabs and to its pager
     * page; reloadData and updateDownloadState cast each entry to AmusementFragment.
     */
    IydBaseFragment[] fragments;
    ViewPager pager;
    LinearLayout tabLayout;
    View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amusement_center_layout);
        // Set before any fragment exists, so updateDownloadState can reach this instance as soon
        // as downloads begin.
        current = this;
        initImageLoader(this);
        findViewById(R.id.iyd_custom_back_image_btn).setOnClickListener(new AmusementCenterBackClickListener(this));
        findViewById(R.id.iyd_home_btn).setOnClickListener(new AmusementCenterHomeClickListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new AmusementCenterSearchClickListener(this));
        errorView = findViewById(R.id.amuse_error);
        errorView.setOnClickListener(new AmusementCenterErrorClickListener(this));
        tabLayout = (LinearLayout)findViewById(R.id.amuse_tab_layout);
        String[] tabs = getResources().getStringArray(R.array.amuse_tabs);
        fragments = new IydBaseFragment[tabs.length];
        for (int i = 0; i < tabs.length; i++)
        {
            AmusementFragment fragment = new AmusementFragment();
            fragment.centerActivity = this;
            // tag is the tab index, matching the fragment's slot in fragments and the list
            // reloadData hands it.
            fragment.tag = i;
            fragments[i] = fragment;
            TextView tab = (TextView)getLayoutInflater().inflate(R.layout.amusement_tab_item, tabLayout, false);
            tab.setText(tabs[i]);
            // The Integer tag carries the tab index for the shared tab click listener.
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(new AmusementCenterTabClickListener(this));
            tabLayout.addView(tab);
        }
        pager = (ViewPager)findViewById(R.id.amuse_pager);
        pager.setAdapter(new AmusementCenterPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(new AmusementCenterPageChangeListener(this));
        // Runs after the adapter is set, so setCurrentItem has pages to move to; it also colours
        // the labels.
        selectTab(0);
        reloadData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        checkNetType(this);
    }

    @Override
    protected void onDestroy()
    {
        // A newer center may already have replaced current; clearing only a reference to this
        // instance keeps that newer one reachable.
        if (current == this)
        {
            current = null;
        }
        super.onDestroy();
    }

    static void initImageLoader(Context context)
    {
        // The ImageLoader singleton is initialised only once, and this guard lets every screen
        // call the method on create. Passing the application context keeps the loader's
        // configuration from holding an activity.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Keeps netType from the device's active network.
     */
    static void checkNetType(Context context)
    {
        NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, gives -1; a mobile network gives 0, and
        // any other connected type gives 1.
        if (info == null || !info.isConnected())
        {
            netType = -1;
        } else
        {
            netType = info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
        }
    }

    /**
     * Shows the download of pkg as running (or finished) in every tab.
     */
    static void updateDownloadState(String pkg, boolean finished)
    {
        // With no live center there is nothing to update.
        if (current == null)
        {
            return;
        }
        // Every tab is updated, so a package listed in more than one tab changes everywhere.
        // finished maps to state 3 (downloaded) and otherwise to 2 (downloading), and progress is
        // reset to 0.
        for (IydBaseFragment fragment : current.fragments)
        {
            ((AmusementFragment)fragment).updateState(pkg, finished ? 3 : 2, 0);
        }
    }

    void selectTab(int index)
    {
        pager.setCurrentItem(index);
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            TextView tab = (TextView)tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            // The label at index is marked selected and gets the highlight colour, and all others
            // get the plain colour. An index outside the tab range leaves every label plain.
            tab.setTextColor(i == index ? 0xFF1E88E5 : 0xFF616161);
        }
    }

    /**
     * Loads the app list of every tab; on failure the error view offers a reload.
     */
    void reloadData()
    {
        // Hidden first so a retry starts without the error showing; the view reappears only if
        // this request fails too.
        errorView.setVisibility(View.GONE);
        // An empty user id is sent when none is stored.
        String url = ServerUrls.BASE + "amusement/list?userId=" + Preferences.getString(SPKey.USER_ID, "");
        // Both callbacks post their view work through runOnUiThread, so the response may arrive on
        // any thread.
        getApp().getHttpClient().request(url, AmusementCenterActivity.class, "list", new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Response response, String body)
            {
                final List<List<AppItemInfo>> lists = new ArrayList<List<AppItemInfo>>();
                try
                {
                    // One empty list per tab, so a tab the server gives no apps still receives a
                    // list and is cleared.
                    for (int i = 0; i < fragments.length; i++)
                    {
                        lists.add(new ArrayList<AppItemInfo>());
                    }
                    JSONArray apps = new JSONObject(body).getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++)
                    {
                        JSONObject json = apps.getJSONObject(i);
                        AppItemInfo info = AppItemInfo.fromJson(json);
                        // The download manager's recorded state replaces the default 0, so an app
                        // already downloading or installed shows as such on first display.
                        info.state = AppDownloadManager.getInstance(getApp()).getState(info);
                        // An app with no "tab" key goes to tab 0, optInt's default. A value
                        // outside 0 to fragments.length-1 drops the app: for example, tab 5 with
                        // three tabs is never shown.
                        int tab = json.optInt("tab");
                        if (tab >= 0 && tab < lists.size())
                        {
                            lists.get(tab).add(info);
                        }
                    }
                } catch (Exception e)
                {
                    // Any parse error, such as a body without an "apps" array, is treated like a
                    // network failure: the partly filled lists are discarded and the error view
                    // shows.
                    onFailure(statusCode, e.getMessage(), e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // lists holds exactly fragments.length entries, so index i is always valid
                        // here.
                        for (int i = 0; i < fragments.length; i++)
                        {
                            ((AmusementFragment)fragments[i]).setApps(lists.get(i));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable error)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
