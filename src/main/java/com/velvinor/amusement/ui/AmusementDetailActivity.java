/*
 * Shows the app passed in the "appInfo" extra, drawing its name and icon at once and then its
 * description and screenshots once the server answers. The action button's text and background
 * level come from appInfo.state through refreshState. refreshState runs on create, on installApp,
 * on each AppDownloadEvent for this package, and on any message to the handler. A receiver for the
 * install and delete actions is registered in onCreate and unregistered in onDestroy. The
 * thumbnail strip and the full-size gallery pager both read the shared shots list.
 */
package com.velvinor.amusement.ui;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydcore.pop.IydConfirmPop;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.velvinor.amusement.R;
import com.velvinor.amusement.download.AppDownloadEvent;
import com.velvinor.amusement.download.AppDownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * An app's detail: its description, a screenshot gallery and the action button by state.
 * Started with the "appInfo" extra.
 */
public class AmusementDetailActivity extends IydBaseActivity
{

    /**
     * The app shown; its state and progress are what refreshState draws.
     */
    AppItemInfo appInfo;
    View galleryLayout;
    /**
     * Number of screenshots, set once showDetail has filled shots; it is the total in the
     * gallery's "n/total" label.
     */
    int pageCount;
    Handler handler;
    ViewPager galleryPager;
    TextView actionView;
    TextView galleryIndex;
    LinearLayout shotsLayout;
    /**
     * Screenshot URLs in server order; a thumbnail's tag, a gallery page and an entry here share
     * the same index.
     */
    final List<String> shots = new ArrayList<String>();
    AmusementDetailInstallReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amusement_detail_layout);
        AmusementCenterActivity.initImageLoader(this);
        // Read before any view is filled, since the name, the icon and refreshState all
        // dereference appInfo.
        appInfo = getIntent().getParcelableExtra("appInfo");
        findViewById(R.id.iyd_custom_back_image_btn).setOnClickListener(new AmusementDetailBackClickListener(this));
        findViewById(R.id.iyd_home_btn).setOnClickListener(new AmusementDetailHomeClickListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new AmusementDetailSearchClickListener(this));
        actionView = (TextView)findViewById(R.id.amuse_detail_content_bottom);
        actionView.setOnClickListener(new AmusementDetailActionClickListener(this));
        ((TextView)findViewById(R.id.amuse_detail_name)).setText(appInfo.appName);
        ImageLoader.getInstance().displayImage(appInfo.iconUrl, (ImageView)findViewById(R.id.amuse_detail_icon));
        shotsLayout = (LinearLayout)findViewById(R.id.amuse_detail_gallery);
        galleryLayout = findViewById(R.id.amuse_gallery_layout);
        galleryIndex = (TextView)findViewById(R.id.amuse_gallery_index);
        galleryPager = (ViewPager)findViewById(R.id.amuse_gallery_pager);
        galleryPager.setAdapter(new GalleryAdapter());
        galleryPager.setOnPageChangeListener(new AmusementDetailPageChangeListener(this));
        // 105: the package was deleted, 106: it was installed
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message)
            {
                // Whatever the message, the button is redrawn from the current appInfo.state.
                refreshState();
                return true;
            }
        });
        receiver = new AmusementDetailInstallReceiver(this);
        IntentFilter filter = new IntentFilter("intent.action.iyd.installapp.success");
        filter.addAction("intent.action.iyd.deleteapp.success");
        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(receiver, filter);
        }
        // Draws the button from the state carried in the extra before the detail request returns.
        refreshState();
        loadDetail();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AmusementCenterActivity.checkNetType(this);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate; a receiver left registered would keep this
        // activity alive.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void loadDetail()
    {
        // The package name is URL-encoded so its characters cannot break the query string.
        String url = ServerUrls.BASE + "amusement/detail?package=" + URLEncoder.encode(appInfo.packageName);
        getApp().getHttpClient().request(url, AmusementDetailActivity.class, "detail", new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Response response, String body)
            {
                // The body is parsed on the callback's thread and only the view work is posted to
                // the UI thread. A body that fails to parse leaves the description and gallery
                // empty.
                try
                {
                    final JSONObject json = new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            showDetail(json);
                        }
                    });
                } catch (Exception e)
                {
                }
            }
        });
    }

    void showDetail(JSONObject json)
    {
        ((TextView)findViewById(R.id.amuse_detail_desc)).setText(json.optString("desc"));
        JSONArray array = json.optJSONArray("screenshots");
        // A missing "screenshots" array adds nothing and leaves pageCount at 0.
        for (int i = 0; array != null && i < array.length(); i++)
        {
            shots.add(array.optString(i));
            ImageView thumb = new ImageView(this);
            thumb.setImageResource(R.drawable.amuse_icon_placeholder);
            // The Integer tag carries the screenshot index for the shared gallery click listener.
            thumb.setTag(Integer.valueOf(i));
            thumb.setOnClickListener(new AmusementDetailGalleryClickListener(this));
            // Fixed 240-pixel-wide thumbnails that fill the strip's height; the placeholder shows
            // until the loader replaces it.
            shotsLayout.addView(thumb, new LinearLayout.LayoutParams(240, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(shots.get(i), thumb);
        }
        pageCount = shots.size();
        // Tells the gallery pager that shots has grown, since getCount reads shots.size().
        galleryPager.getAdapter().notifyDataSetChanged();
    }

    void showGalleryPage(int i)
    {
        galleryPager.setCurrentItem(i);
        // Pages count from 0 and the label from 1, so page 0 of 4 screenshots reads "1/4".
        galleryIndex.setText((i + 1) + "/" + pageCount);
    }

    /**
     * The action button's word and colour by appInfo.state.
     */
    void refreshState()
    {
        // The state indexes amuse_action_words, so the array needs a word for each state from 0 to
        // 5.
        String word = getResources().getStringArray(R.array.amuse_action_words)[appInfo.state];
        // Paused (1) and downloading (2) append the percentage: state 2 at 40 shows the state word
        // followed by " 40%". Other states show the word alone.
        actionView.setText(appInfo.state == 2 || appInfo.state == 1 ? word + " " + appInfo.progress + "%" : word);
        // The background drawable's level is set to the state number, which selects its look for
        // that state.
        actionView.getBackground().setLevel(appInfo.state);
    }

    void installApp(String pkg)
    {
        // Marked downloaded (3) and redrawn before the installer is called.
        appInfo.state = 3;
        refreshState();
        AppDownloadManager.installApk(getApp(), pkg);
    }

    /**
     * On a mobile network the download starts only once the user confirms; newDownload tells a new
     * download (true) from a resumed one.
     */
    void showMobileDownloadConfirm(boolean newDownload)
    {
        // The prompt names the app through the str_mobile_tip format; newDownload is passed on to
        // the confirm listener.
        IydConfirmPop pop = new IydConfirmPop(this, getString(R.string.str_mobile_tip, appInfo.appName));
        pop.setOnConfirmListener(new AmusementDetailConfirmClickListener(this, pop, newDownload));
        pop.setOnCancelListener(new AmusementDetailCancelClickListener(this, pop));
        pop.show();
    }

    public void onEventMainThread(AppDownloadEvent event)
    {
        // Only events for the package on this screen change it.
        if (!event.packageName.equals(appInfo.packageName))
        {
            return;
        }
        appInfo.state = event.appState;
        appInfo.progress = event.progress;
        // States 4 and 5 close the loading dialog, and an installed app (5) also drops its reward
        // claim.
        if (event.appState == 4 || event.appState == 5)
        {
            if (event.appState == 5)
            {
                appInfo.claimInfo = null;
            }
            dismissLoadingDialog();
        }
        refreshState();
    }

    /**
     * The screenshots, full size; a tap closes the gallery.
     */
    class GalleryAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            // Reads shots directly, so the page count follows the list as showDetail fills it.
            return shots.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView image = new ImageView(container.getContext());
            image.setImageResource(R.drawable.amuse_icon_placeholder);
            ImageLoader.getInstance().displayImage(shots.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Hiding the whole gallery layout returns to the detail view, while the pager
                    // keeps its current page.
                    galleryLayout.setVisibility(View.GONE);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }
    }
}
