/*
 * Reader screen for one book. On create it builds the book's folder from the storage base path and
 * bookId, then fetches the chapter list over HTTP and swaps it in on the UI thread, together with
 * the book name and source. Four menu buttons each open one panel fragment in a shared container.
 * The panels read the public book fields and getChapters() from this activity, so that is the
 * state they share. openChapter replaces the panels with the page images of a chapter whose files
 * are all present.
 */
package com.belderix.iydcartoonreader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydcartoonreader.fragment.BatchDownloadManageFragment;
import com.belderix.iydcartoonreader.fragment.BuySettingFragment;
import com.belderix.iydcartoonreader.fragment.CartoonCatalogFragment;
import com.belderix.iydcartoonreader.fragment.ContinueReadTipsFragment;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.HttpCallback;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.BitmapUtils;
import com.belderix.iydtools.util.StoragePath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * The cartoon reader of one book (extra "bookId"): the plainest reading view of a downloaded
 * chapter's pages, and the panels for download, catalog, auto-buy and the continue-read tip.
 */
public class CartoonReaderActivity extends IydBaseActivity {

    /**
     * The index of each button in this array is the panel index given to createPanel. The order
     * download, catalog, buy setting, tip therefore decides which fragment each button opens.
     */
    private static final int[] PANEL_BUTTONS = {R.id.cartoon_menu_download, R.id.cartoon_menu_catalog,
            R.id.cartoon_menu_buy, R.id.cartoon_menu_tips};

    public String bookId;

    public String bookPath;

    public String bookName;

    public String bookSource;

    /**
     * Starts empty and is replaced as a whole once the response is parsed, so a panel opened
     * before that sees no chapters.
     */
    private List<ChapterItem> chapters = new ArrayList<ChapterItem>();

    /**
     * One slot per button; a slot stays null until its panel is first opened.
     */
    private final Fragment[] panels = new Fragment[PANEL_BUTTONS.length];

    private View panelContainer;

    private TextView titleView;

    private LinearLayout pagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_reader);
        bookId = getIntent().getStringExtra("bookId");
        // Ends with a separator so chapter folders can be appended directly; with bookId "42" it
        // is the base path plus "cartoon/42/". A missing extra puts the text "null" in that
        // segment.
        bookPath = StoragePath.getBasePath() + "cartoon/" + bookId + "/";
        panelContainer = findViewById(R.id.cartoon_panel);
        titleView = (TextView) findViewById(R.id.cartoon_title);
        pagesView = (LinearLayout) findViewById(R.id.cartoon_pages);
        for (int i = 0; i < PANEL_BUTTONS.length; i++) {
            // Each listener keeps its loop index, which is the panel slot it opens.
            findViewById(PANEL_BUTTONS[i]).setOnClickListener(new PanelClickListener(i));
        }
        loadChapters();
    }

    private void loadChapters() {
        getApp().getHttpManager().request(ServerUrls.BASE + "cartoon/chapters?bookId=" + bookId,
                CartoonReaderActivity.class, "chapters", new HttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, Response response, String body) {
                        // Parsing runs in the callback, and the fields and title are set only
                        // inside runOnUiThread. A body that is not JSON, or that lacks the
                        // "chapters" array or a chapter "id", prints the stack trace and leaves
                        // the old list in place.
                        try {
                            final JSONObject json = new JSONObject(body);
                            final List<ChapterItem> list = parseChapters(json.getJSONArray("chapters"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bookName = json.optString("name");
                                    bookSource = json.optString("source");
                                    chapters = list;
                                    titleView.setText(bookName);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only "id" is required, through getString. A missing name, order or purchased value falls
     * back to "", 0 or false through the opt getters.
     */
    private List<ChapterItem> parseChapters(JSONArray array) throws JSONException {
        List<ChapterItem> list = new ArrayList<ChapterItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ChapterItem chapter = new ChapterItem();
            chapter.bookId = bookId;
            chapter.chapterId = json.getString("id");
            chapter.name = json.optString("name");
            chapter.order = json.optInt("order");
            chapter.purchased = json.optBoolean("purchased");
            // A chapter with no "pages" array gets an empty page list, and isDownloaded then
            // always reports false for it.
            JSONArray pages = json.optJSONArray("pages");
            for (int p = 0; pages != null && p < pages.length(); p++) {
                chapter.pages.add(pages.getString(p));
            }
            // Each chapter gets its own folder under the book path, such as bookPath plus "c7/"
            // for id "c7", and isDownloaded looks for its page files there.
            chapter.dir = bookPath + chapter.chapterId + "/";
            list.add(chapter);
        }
        return list;
    }

    /**
     * Returns the current list object, so a caller that keeps it does not see the later swap after
     * the response arrives.
     */
    public List<ChapterItem> getChapters() {
        return chapters;
    }

    /**
     * Shows the pages of a downloaded chapter in place of the panels; every caller opens page 0,
     * the top.
     */
    public void openChapter(String chapterId, int page) {
        // An unknown id, or a chapter with any page file missing, leaves the view unchanged.
        for (ChapterItem chapter : chapters) {
            if (chapter.chapterId.equals(chapterId) && chapter.isDownloaded()) {
                pagesView.removeAllViews();
                // Page images are stacked top to bottom in the order the server listed them.
                for (String name : chapter.pages) {
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(BitmapUtils.decodeSampledFile(chapter.dir + name, 720, 1280));
                    pagesView.addView(image);
                }
                titleView.setText(chapter.name);
                // Hiding the panel container lets the pages take its place; the next panel click
                // makes it visible again.
                panelContainer.setVisibility(View.GONE);
                ((View) pagesView.getParent()).scrollTo(0, 0);
            }
        }
    }

    private Fragment createPanel(int index) {
        // Index 3, like any index not listed, yields the continue-read tip panel.
        switch (index) {
            case 0:
                return new BatchDownloadManageFragment();
            case 1:
                return new CartoonCatalogFragment();
            case 2:
                return new BuySettingFragment();
            default:
                return new ContinueReadTipsFragment();
        }
    }

    /**
     * Each panel is added once, then shown or hidden, so its pager pages stay with it.
     */
    private class PanelClickListener implements OnClickListener {

        final int index;

        PanelClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // In one transaction, the clicked slot's fragment is created and added if it is still
            // null, and shown otherwise. Every other fragment already created is hidden, and slots
            // never opened are skipped.
            for (int i = 0; i < panels.length; i++) {
                if (i == index && panels[i] == null) {
                    panels[i] = createPanel(i);
                    transaction.add(R.id.cartoon_panel, panels[i]);
                } else if (i == index) {
                    transaction.show(panels[i]);
                } else if (panels[i] != null) {
                    transaction.hide(panels[i]);
                }
            }
            transaction.commit();
            // Runs the commit at once rather than later on the main loop, so the fragment is
            // already attached when the container is made visible.
            getSupportFragmentManager().executePendingTransactions();
            panelContainer.setVisibility(View.VISIBLE);
        }
    }
}
