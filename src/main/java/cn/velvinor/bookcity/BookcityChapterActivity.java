/*
 * Shows the chapter catalog of one book, named by the bookId extra, and lets the user pick a
 * chapter. Loading is a chain of event-bus round trips: onCreate posts a cache request, the cache
 * reply posts a network request, and the cache and network replies each post a local-list request
 * whose reply replaces the shown list. All handlers share the chapters list, which refreshChapters
 * pushes into the adapter along with the chapter count and the last update time. Each handler
 * skips events for another book, and all but the refresh handler skip the request form of their
 * event. Download status events for this book drive a loading dialog and open the book when done.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belderix.bookcity.R;
import com.belderix.iydcore.event.book.GetBookEvent;
import com.belderix.iydcore.event.book.GetNetChapterCacheListEvent;
import com.belderix.iydcore.event.book.GetNetChapterListEvent;
import com.belderix.iydcore.event.book.GetNetLocalChapterListEvent;
import com.belderix.iydcore.event.book.RefreshBookcityChapterListEvent;
import com.belderix.iydcore.event.book.SaveChapterListEvent;
import com.belderix.iydcore.event.reader.OpenBookEvent;
import com.belderix.iydcore.event.result.DownloadResultEvent;
import com.belderix.iydtools.model.ChapterInfo;
import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.CommonAdapter;
import com.belderix.iydtools.ToastUtils;
import com.belderix.iydtools.SkinManager;
import com.belderix.iydtools.share.sharemgr.ShareStringUtils;
import com.belderix.iydtools.utils.IydLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 书城阅读界面目录
 */

public class BookcityChapterActivity extends IydBaseActivity {
    private TextView updateTimeView;
    private TextView chapterCountView;
    TextView readerOrderView;
    ImageView readerOrderImage;
    private RelativeLayout readerOrderLayout;
    private View headerView;// 列标题布局
    ListView chapterListView;
    private TextView titleView;//标题
    private ImageView closeButton;
    LinearLayout errorLayout;
    private TextView reloadButton;
    private RelativeLayout titleLayout;
    private SkinManager skinManager;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat serverDateFormat;    //服务器时间格式
    /**
     * Keeps chapters in the order they were received. The adapter copies them into its own list,
     * so reversing the display never reorders this one.
     */
    private List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();//缓存目录

    ChapterListAdapter adapter;
    /**
     * Set once in onCreate before any request is posted, and compared with the id of every reply.
     */
    String bookId; // 书id
    private String bookName; // 书名
    /**
     * Sent as isFinish in the bundle of the network chapter request.
     */
    boolean bookFinished;
    /**
     * Read by ChapterListAdapter.setData on every refresh; when true, only the adapter's copy is
     * reversed.
     */
    boolean reversed = false; // 排序
    /**
     * Logs the label with the current time in milliseconds under the GetNetChapter tag, so the
     * steps of a load can be timed.
     */
    private void printTime(String label) {
        IydLog.i("GetNetChapter", label + "time=" + System.currentTimeMillis());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        printTime("onCreate 1111111");
        super.onCreate(savedInstanceState);
        skinManager = getApp().getSkinManager();

        setContentView(R.layout.bookcity_chapter_list_layout);

        // Without extras, bookId stays null, and the emptiness check below closes the screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            bookFinished = bundle.getBoolean("isFinish");
        }
        IydLog.i("BookCityChapter", "BookcityChapterActivity onCreate mBookId=" + bookId + " mBookName=" + bookName);

        if (TextUtils.isEmpty(bookId)) {
            IydLog.i("BookCityChapter", "BookcityChapterActivity onCreate 11111");
            // The return is needed so that no view is looked up and no request is posted without a
            // book.
            finish();
            return;
        }
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        headerView = findViewById(R.id.catalog_header_text);
        updateTimeView = (TextView) findViewById(R.id.catalog_time);  //显示最近更新日期
        chapterCountView = (TextView) findViewById(R.id.catalog_number);
        readerOrderView = (TextView) findViewById(R.id.reader_order);
        readerOrderImage = (ImageView) findViewById(R.id.reader_order_img);
        readerOrderLayout = (RelativeLayout) findViewById(R.id.reader_order_relativelayout);

        chapterListView = (ListView) findViewById(R.id.chapter_list);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.catalog_close);
        errorLayout = (LinearLayout) findViewById(com.belderix.iydcore.R.id.iydwebview_error_layout);

        reloadButton = (TextView) findViewById(R.id.textView_again);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        reloadButton.setText(R.string.str_chapter_reload_again);
        // The error layout stays hidden until a network reply fails; tapping it is handled by
        // ErrorLayoutClickListener.
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new ErrorLayoutClickListener(this));

        // The intent title is used when present; otherwise a GetBookEvent is posted and its reply
        // handler sets the title.
        if (!TextUtils.isEmpty(bookName)) {
            titleView.setText(bookName);
        } else {
            mEventBus.post(new GetBookEvent(bookId, BookcityChapterActivity.class.getName()));
        }

        readerOrderLayout.setOnClickListener(new ReaderOrderClickListener(this));

        // The adapter is only attached to the list view once a reply brings chapters.
        if (adapter == null) {
            IydLog.i("BookCityChapter", "BookcityChapterActivity onCreate 222222");
            adapter = new ChapterListAdapter(this, R.layout.bookcity_chapter_list_item);
        }
        IydLog.i("BookCityChapter", "BookcityChapterActivity onCreate 33333333");

        chapterListView.setOnItemClickListener(new ChapterItemClickListener(this));
        // Header and list stay hidden until a reply with chapters makes them visible.
        headerView.setVisibility(View.GONE);
        chapterListView.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The dialog stays up until a cache hit or the network reply dismisses it.
        showLoadingDialog(getString(R.string.str_loading), false, false);
        IydLog.i("BookCityChapter", "GetNetChapterCacheListEvent 1111");
        mEventBus.post(new GetNetChapterCacheListEvent(bookId));
        IydLog.i("BookCityChapter", "GetNetChapterCacheListEvent 22222");
        applySkin();
    }

    public void onEventMainThread(GetNetChapterCacheListEvent event) {
        // The same event class carries both the request and the reply; only the reply is handled
        // here.
        if (event.isRequest()) return;
        IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterCacheListEvent 111111");

        if (bookId.equals(event.bookId)) {
            // The list is cleared even when the cache is empty, so the network reply sees size 0
            // and fills it.
            chapters.clear();

            if (event.chapterList != null && event.chapterList.size() != 0) {
                IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterCacheListEvent 222222 event.chpaterList.size()=" + event.chapterList.size());
                headerView.setVisibility(View.VISIBLE);
                chapterListView.setVisibility(View.VISIBLE);
                chapters.addAll(event.chapterList);
                chapterListView.setAdapter(adapter);
                refreshChapters();
                dismissLoadingDialog();
                // Asks for the local form of the cached list; a non-empty reply replaces chapters
                // again.
                mEventBus.post(new GetNetLocalChapterListEvent(event.bookId,event.chapterList));
            }

            // The network request is posted whether or not the cache hit, so a cached list appears
            // first while fresh data is fetched.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFinish", bookFinished);
            final GetNetChapterListEvent getNetChapterListEvent = new GetNetChapterListEvent(bookId, bundle);
            IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterCacheListEvent  getNetChapterListEvent=" + getNetChapterListEvent);
            mEventBus.post(getNetChapterListEvent);
        }
    }

    public void onEventMainThread(GetNetChapterListEvent event) {
        // Requests are ignored; only the network reply for this book changes the screen.
        if (event.isRequest()) return;

        if (bookId.equals(event.bookId)) {
            printTime("activity  GetNetChapterListEvent");
            IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterListEvent 11111111");
            if (event.isSuccess()) {
                IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterListEvent 2222222");
                if (event.bundle != null) {
                    long mLastModified = event.bundle.getLong("lastModify", 0);
                }
                headerView.setVisibility(View.VISIBLE);
                chapterListView.setVisibility(View.VISIBLE);
                // Only an empty list is filled here. After a cache hit, the network chapters reach
                // the screen through the GetNetLocalChapterListEvent posted below, whose non-empty
                // reply replaces chapters.
                if (chapters.size() == 0) {
                    chapters.addAll(event.chapterList);
                    IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterListEvent mChpaterList=" + chapters.size());
                    chapterListView.setAdapter(adapter);
                    refreshChapters();
                } else {
                    IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterListEvent mChpaterList=" + chapters.size());
                }

            } else {
                // A failed reply hides header and list and shows the error layout, even when
                // cached chapters were already shown.
                IydLog.i("BookCityChapter", "onEventMainThread GetNetChapterListEvent 333333333");
                headerView.setVisibility(View.GONE);
                chapterListView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            // Dismissed on both paths, so the dialog from onCreate always closes once the network
            // answers.
            dismissLoadingDialog();
            mEventBus.post(new GetNetLocalChapterListEvent(event.bookId,event.chapterList));

            saveChapterList(event);
        }
    }

    private void saveChapterList(GetNetChapterListEvent event) {
        IydLog.i("BookCityChapter", "saveChapterList 11111111");
        // Saving happens only when the reply bundle has saveData set to true; a missing bundle or
        // a missing key means no save.
        if (event.bundle == null || (!event.bundle.getBoolean("saveData"))) {
            return;
        }
        IydLog.i("BookCityChapter", "saveChapterList 2222222");
        // An empty or null list is never written to the cache.
        if ( event.chapterList == null || event.chapterList.size() == 0) return;

        com.belderix.iydtools.model.ChapterCache cacheChapter = new com.belderix.iydtools.model.ChapterCache();
        cacheChapter.chapterList.addAll(event.chapterList);
        cacheChapter.bookId = event.bookId;

        if (event.bundle != null) {
            cacheChapter.isFinish = event.bundle.getBoolean("isFinish");
        }
        IydLog.i("BookCityChapter", "saveChapterList 3333333");
        mEventBus.post(new SaveChapterListEvent(cacheChapter));
    }

    public void onEventMainThread(GetNetLocalChapterListEvent event) {
        // Failed replies and requests are dropped, so the current list stays as it is.
        if (event.isRequest() || event.isFailed()) return;

        printTime("activity  GetNetLocalChapterListEvent");
        if (bookId.equals(event.bookId)) {
            // An empty reply also leaves the current list untouched.
            if (event.chapterList != null && event.chapterList.size() != 0) {
                chapters.clear();
                chapters.addAll(event.chapterList);
                refreshChapters();
            }
        }
    }

    /**
     * For example, with 3 chapters the count text is formatted with "3", the update time comes
     * from the third chapter, and the tags run from the class's simple name plus _chapter_0 to
     * _chapter_2.
     */
    private void refreshChapters() {
        adapter.setData(chapters);
        String strChapterUpdate = ShareStringUtils.format(
                getString(R.string.str_chapter_title), chapters.size() + "");
        chapterCountView.setText(strChapterUpdate);

        // Uses the runtime class's simple name, so every tag is prefixed with that name.
        String clsName = this.getClass().getSimpleName();
        if (chapters != null) {
            if (chapters.size() > 0)
                showUpdateTime(chapters.get(chapters.size() - 1));
            final int size = chapters.size();
            for (int i = 0; i < size; i++) {
                putItemTag(i, clsName + "_chapter_" + i);
                // The check comes after the tag is set, so at most 20001 items are tagged, indices
                // 0 to 20000.
                if (i == 20000)//上限
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
         super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        setAutoRef(false);
    }

    /**
     * Each row shows the chapter name, a text color chosen by isLocal, and a free marker.
     */
    class ChapterListAdapter extends CommonAdapter<ChapterInfo> {

        public ChapterListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void setData(List<ChapterInfo> list) {
            // The adapter's own list is refilled from a copy, so Collections.reverse below never
            // touches the activity's chapters.
            this.list.clear();
            if (list != null) this.list.addAll(list);
            if (reversed) {
                Collections.reverse(this.list);
            }
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommonAdapter.ViewHolder viewHolder, int position,
                                ChapterInfo info) {
            TextView contentView = (TextView) viewHolder.getView(R.id.item_content);
            contentView.setText(info.chapterName);
            if (info.isLocal) {
                contentView.setTextColor(BookcityChapterActivity.this.getResources().getColorStateList(R.color.text_local_true));
            } else {
                contentView.setTextColor(BookcityChapterActivity.this.getResources().getColorStateList(R.color.text_local_false));
            }
            TextView free = (TextView) viewHolder.getView(R.id.item_free);
            // Only a price of exactly 0 shows the free label; any other value hides it, so
            // recycled rows never keep an old state.
            if (info.price == 0) {
                free.setVisibility(View.VISIBLE);
            } else {
                free.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses cdate with the server pattern yyyy-MM-dd HH:mm:ss and shows it as yyyy/MM/dd HH:mm
     * after the last-update label. Any parse error is caught, and the old text stays.
     */
    private void showUpdateTime(ChapterInfo info) {
        IydLog.e("setUpdateTime 111111111");
        if (info == null)
            return;

        // Both formatters are created lazily, so this method still works if it runs before the
        // onCreate assignment.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }

        if (serverDateFormat == null) {
            serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        try {
            IydLog.e("setUpdateTime info.cdate = " + info.cdate);
            Date date = serverDateFormat.parse(info.cdate);
            String d = dateFormat.format(date);
            if (updateTimeView != null) {
                updateTimeView.setText(getString(R.string.str_reader_res_last_updates) + d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is requested only when no bookName came with the intent. A failed or empty reply for
     * this book clears the title instead of keeping the old one; a reply for another book is ignored.
     */
    public void onEventMainThread(GetBookEvent event) {
        if (event.isRequest() || !bookId.equals(event.bookId)) return;

        if (event.isSuccess() && event.book != null && !TextUtils.isEmpty(event.book.getBookName())) {
            titleView.setText(event.book.getBookName());
        } else {
            titleView.setText("");
        }
    }

    /**
     * Only status events whose id equals bookId are handled; any tag not listed in the switch is
     * ignored.
     */
    public void onEventMainThread(com.belderix.iydcore.event.download.DownloadStatusEvent event) {
        if (!bookId.equals(event.id))
            return;

        switch (event.tag) {
            // Tag 0 opens a dialog at progress 0 whose cancel posts a CancelDownloadEvent for this
            // book.
            case 0:
                showLoadingDialog(getResources().getString(com.belderix.iydcore.R.string.str_common_loading_wait),
                        0,
                        "",
                        "",
                        new com.belderix.iydcore.event.cancel.CancelDownloadEvent(null, event.id));
                break;
            case 1:
                dismissLoadingDialog();
                IydLog.e("BCA", "event.id=" + event.id + " event.data=" + event.data + " event.index=" + event.index);
                // On tag 1, index 0 opens the book with event.data; any other index posts a
                // DownloadResultEvent for the book instead.
                if (event.index == 0) {
                    mEventBus.post(new OpenBookEvent(getThisClass(), event.id, event.data, null));
                } else {
                    mEventBus.post(new DownloadResultEvent(event.id));
                }

                break;
            case 2:
                // The error toast appears only for index 0 and falls back to a fixed message when
                // the error is empty; the dialog is dismissed for every index.
                if (event.index == 0) {
                    String err = event.error;
                    if (TextUtils.isEmpty(err))
                        err = "下载失败";
                    ToastUtils.show(getApplication(), err);
                }

                dismissLoadingDialog();
                break;
            case 5:
                // Progress updates for other indexes are ignored, so the dialog tracks index 0
                // only.
                if (event.index == 0) {
                    showLoadingDialog(
                            getResources().getString(com.belderix.iydcore.R.string.str_common_loading_wait),
                            event.progress,
                            "",
                            "",
                            new com.belderix.iydcore.event.cancel.CancelDownloadEvent(null, event.id));
                }
                break;
            case 6:
                dismissLoadingDialog();
                break;
            case 7:
                dismissLoadingDialog();
                ToastUtils.show(getApplication(), "正在后台下载");
                break;
        }
    }

    /**
     * Runs on a background thread and, unlike the other handlers, acts only on requests. It
     * answers by posting a local-list request that carries the activity's chapters list itself.
     */
    public void onEventBackgroundThread(RefreshBookcityChapterListEvent event) {
        if (!event.isRequest()) {
            return;
        }

        IydLog.i("BookCityChapter", "onEventBackgroundThread  RefreshBookcityChapterListEvent 1111111");
        if (bookId.equals(event.bookId)) {
            IydLog.i("BookCityChapter", "onEventBackgroundThread  RefreshBookcityChapterListEvent 22222");
            mEventBus.post(new GetNetLocalChapterListEvent(event.bookId, chapters));
        }
    }

    /**
     * Called once at the end of onCreate, after the views are found; each lookup passes a skin key
     * together with a bundled default resource.
     */
    public void applySkin() {
        titleView.setTextColor(skinManager.getColor("skin_webview_header_title_color", com.belderix.iydcore.R.color.skin_webview_header_title_color));
        titleLayout.setBackgroundDrawable(skinManager.getDrawable("skin_webview_header_bg1", com.belderix.iydcore.R.drawable.skin_webview_header_bg1));
        closeButton.setImageDrawable(skinManager.getDrawable("skin_shelf_back_select", com.belderix.iydcore.R.drawable.skin_shelf_back_select));
    }

    public void onEventMainThread(com.belderix.iydtools.event.CommonNotifyEvent event) {

    }
}
