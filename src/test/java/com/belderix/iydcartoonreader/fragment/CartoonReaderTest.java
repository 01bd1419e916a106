/*
 * Drives CartoonReaderActivity against a stub server serving a three-chapter book, and checks its
 * download, catalog, purchase-setting and tips panels. setUp writes the book file and the page
 * images, starts the server, opens the reader for book b1 and waits until all three chapters are
 * loaded. Each test opens a panel through openPanel and works with the fragment found in the panel
 * container. Progress comes from two places: idle advances the paused main looper, and await polls
 * a Check while real time passes so that background downloads can finish. copyLocal makes a
 * chapter local by writing its pages straight to disk, which avoids a download.
 */
package com.belderix.iydcartoonreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belderix.iyd.TestBus;
import com.belderix.iydcartoonreader.BatchDownloadAction;
import com.belderix.iydcartoonreader.CartoonReaderActivity;
import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydcartoonreader.R;
import com.belderix.iydcore.purchase.BuyChapterItem;
import com.belderix.iydcore.purchase.BuyChapterManager;
import com.belderix.iydtools.Preferences;
import com.belderix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CartoonReaderTest {

    /**
     * A fresh temporary root for each test, so book files, pages and downloads never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so that tearDown can destroy the activity that setUp created.
     */
    private ActivityController<CartoonReaderActivity> controller;

    private CartoonReaderActivity activity;

    /**
     * A condition that await polls until it holds or the attempts run out.
     */
    private abstract static class Check {
        abstract boolean done();
    }

    @Before
    public void setUp() throws Exception {
        // Chapters are listed as c2, c1, c3, out of their order values, and only c1 and c2 are
        // purchased. The later tests show that chooser grid positions follow this listing
        // (position 0 is c2, 1 is c1, 2 is c3), while the downloaded grid sorts by order.
        File book = new File(tmp.getRoot(), "cartoon/b1.json");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), ("{name:'Book',chapters:[{id:'c2',name:'Two',order:2,purchased:true},"
                + "{id:'c1',name:'One',order:1,purchased:true},{id:'c3',name:'Three',order:3}]}").getBytes());
        // Page images under files/ for the stub server to serve: one page for c1 and c3, two for
        // c2.
        png(new File(tmp.getRoot(), "files/cartoon/b1/c1/1.png"));
        png(new File(tmp.getRoot(), "files/cartoon/b1/c2/1.png"));
        png(new File(tmp.getRoot(), "files/cartoon/b1/c2/2.png"));
        png(new File(tmp.getRoot(), "files/cartoon/b1/c3/1.png"));
        StubServer.start(tmp.getRoot());
        TestBus.clean();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class).putExtra("bookId", "b1");
        // setup() runs the activity through create, start and resume; the chapters may still be
        // loading afterwards, hence the wait below.
        controller = Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup();
        activity = controller.get();
        await(new Check() {
            boolean done() {
                return activity.getChapters().size() == 3;
            }
        });
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Writes a 2×2 PNG, creating parent folders first; copyLocal also uses it to place pages on
     * the device.
     */
    private static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void idle() {
        // Moves the paused main looper clock forward by 100 ms, so posted and delayed tasks due in
        // that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls for up to 100 rounds, each idling the looper and then sleeping 100 ms of real time
     * (about 10 s at most). One more idle comes before the final check, so work delivered at the
     * very end still counts.
     */
    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.done(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        assertTrue(check.done());
    }

    /**
     * Linear search by id; it returns null for an unknown id, so callers such as copyLocal then
     * throw NullPointerException.
     */
    private ChapterItem chapter(String id) {
        for (ChapterItem chapter : activity.getChapters()) {
            if (chapter.chapterId.equals(id)) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Writes a PNG for each page the chapter lists at its dir plus page name, making the chapter
     * local with no download.
     */
    private void copyLocal(String id) throws Exception {
        for (String page : chapter(id).pages) {
            png(new File(chapter(id).dir + page));
        }
    }

    /**
     * Returns Object because each panel button puts a different fragment type in
     * R.id.cartoon_panel; callers cast it.
     */
    private Object openPanel(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.cartoon_panel);
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Done only when each listed chapter is downloaded and the pending queue has also drained, so
     * no download is still running when the test continues.
     */
    private void awaitDownloaded(final DownloadManageFragment manage, final String... ids) throws InterruptedException {
        await(new Check() {
            boolean done() {
                for (String id : ids) {
                    if (!chapter(id).isDownloaded()) {
                        return false;
                    }
                }
                return manage.pendingChapters.isEmpty();
            }
        });
    }

    @Test
    public void batchDownloadTabsPagesAndRefresh() throws Exception {
        BatchDownloadManageFragment batch = (BatchDownloadManageFragment) openPanel(R.id.cartoon_menu_download);
        View tabOne = batch.getView().findViewById(R.id.cartoon_batch_tab_manage);
        click(tabOne);
        // Clicking the manage tab moves the pager to page 1 and selects that tab; the item map is
        // keyed by the tab view id as a string.
        assertEquals(1, batch.pager.getCurrentItem());
        assertTrue(tabOne.isSelected());
        assertTrue(batch.getItemMap().containsKey(String.valueOf(R.id.cartoon_batch_tab_manage)));
        // Moving the pager directly must move the tab selection back to the choose tab.
        batch.pager.setCurrentItem(0);
        idle();
        assertTrue(batch.getView().findViewById(R.id.cartoon_batch_tab_choose).isSelected());
        assertFalse(tabOne.isSelected());

        // a chapter is downloaded only with every page on the device
        png(new File(chapter("c2").dir + "1.png"));
        // With only one of c2's two pages present, c2 does not count as downloaded.
        assertFalse(chapter("c2").isDownloaded());
        copyLocal("c2");
        // Refresh rereads the disk: the manage page then lists c2, and the chooser marks position
        // 0 (c2) as local.
        click(batch.getView().findViewById(R.id.cartoon_batch_refresh));
        DownloadManageFragment manage = (DownloadManageFragment) batch.pages[1];
        assertEquals(1, manage.downloadedGrid.getChildCount());
        assertTrue(((ChooseChapterDownloadFragment) batch.pages[0]).chapterGrid.getLocalChildViewSet().contains(0));
    }

    @Test
    public void chooseChaptersSelectionSelectAllAndOpen() throws Exception {
        BatchDownloadManageFragment batch = (BatchDownloadManageFragment) openPanel(R.id.cartoon_menu_download);
        ChooseChapterDownloadFragment choose = (ChooseChapterDownloadFragment) batch.pages[0];
        // Position 1 is c1. Selecting it puts the count in the button label; clicking again
        // deselects it and disables the button.
        click(choose.chapterGrid.getChildAt(1));
        assertTrue(choose.chapterGrid.getChildAt(1).isSelected());
        assertEquals("Download(1 chapters)", choose.downloadButton.getText().toString());
        click(choose.chapterGrid.getChildAt(1));
        assertFalse(choose.chapterGrid.getChildAt(1).isSelected());
        assertFalse(choose.downloadButton.isEnabled());

        copyLocal("c2");
        batch.refresh();
        // With c2 local, select-all picks the other two chapters (c1 and c3), skips position 0 and
        // relabels itself "Cancel all".
        click(choose.selectAllButton);
        assertEquals(2, choose.selectedChapters.size());
        assertFalse(choose.chapterGrid.getChildAt(0).isSelected());
        assertEquals("Cancel all", choose.selectAllButton.getText().toString());
        click(choose.selectAllButton);
        assertTrue(choose.selectedChapters.isEmpty());
        // selecting the last free chapter by hand switches on select-all mode
        click(choose.chapterGrid.getChildAt(1));
        click(choose.chapterGrid.getChildAt(2));
        assertTrue(choose.selectAllMode);

        // A click on a local chapter opens it in the reader, here c2 with its two pages, and hides
        // the panel.
        click(choose.chapterGrid.getChildAt(0));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.cartoon_pages)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cartoon_panel).getVisibility());
    }

    @Test
    public void chooseDownloadQueuesPurchasedUnpaidGetsNothingPaidIsDownloaded() throws Exception {
        BatchDownloadManageFragment batch = (BatchDownloadManageFragment) openPanel(R.id.cartoon_menu_download);
        ChooseChapterDownloadFragment choose = (ChooseChapterDownloadFragment) batch.pages[0];
        DownloadManageFragment manage = (DownloadManageFragment) batch.pages[1];
        click(choose.chapterGrid.getChildAt(1));
        // Starting a download switches the pager to the manage page.
        click(choose.downloadButton);
        assertEquals(1, batch.pager.getCurrentItem());
        awaitDownloaded(manage, "c1");
        // The first downloaded entry is c1, and opening it shows its one page.
        click(manage.downloadedGrid.getChildAt(0));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.cartoon_pages)).getChildCount());

        // c3 is unpaid. The wait assumes a dialog was shown during the purchase check; after it
        // closes, a not-paid toast is expected and nothing is queued.
        click(choose.chapterGrid.getChildAt(2));
        click(choose.downloadButton);
        await(new Check() {
            boolean done() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(activity.getString(R.string.cartoon_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(chapter("c3").isDownloaded());
        assertTrue(manage.pendingChapters.isEmpty());

        // The paid flag is static, so the finally block resets it and later tests never see the
        // paid state.
        BatchDownloadAction.setPaid(true);
        try {
            click(choose.chapterGrid.getChildAt(2));
            click(choose.downloadButton);
            awaitDownloaded(manage, "c3");
            assertEquals(activity.getString(R.string.cartoon_paid), ShadowToast.getTextOfLatestToast());
        } finally {
            BatchDownloadAction.setPaid(false);
        }
    }

    @Test
    public void managerStartStopPerChapterAndOrder() throws Exception {
        BatchDownloadManageFragment batch = (BatchDownloadManageFragment) openPanel(R.id.cartoon_menu_download);
        ChooseChapterDownloadFragment choose = (ChooseChapterDownloadFragment) batch.pages[0];
        DownloadManageFragment manage = (DownloadManageFragment) batch.pages[1];
        // Positions 0 and 1 select c2 and c1.
        click(choose.chapterGrid.getChildAt(0));
        click(choose.chapterGrid.getChildAt(1));
        // no looper turn until the checks below, so no download end is delivered yet
        choose.downloadButton.performClick();
        // Stop-all clears every chapter status and swaps the enabled states of the two buttons,
        // but leaves both chapters queued.
        manage.stopAllButton.performClick();
        assertTrue(manage.chapterStatus.isEmpty());
        assertTrue(manage.startAllButton.isEnabled());
        assertFalse(manage.stopAllButton.isEnabled());
        assertEquals(2, manage.pendingChapters.size());
        String id = manage.pendingChapters.get(0).chapterId;
        // Clicking a queued row switches that chapter's status to 2 and a second click switches it
        // back to 0.
        manage.downloadingGrid.getChildAt(0).performClick();
        assertEquals(2, (int) manage.chapterStatus.get(id));
        manage.downloadingGrid.getChildAt(0).performClick();
        assertEquals(0, (int) manage.chapterStatus.get(id));
        click(manage.startAllButton);
        awaitDownloaded(manage, "c1", "c2");
        // The downloaded grid lists One before Two, following chapter order and not the book
        // file's listing.
        assertEquals("One", ((TextView) manage.downloadedGrid.getChildAt(0)).getText().toString());
        assertEquals("Two", ((TextView) manage.downloadedGrid.getChildAt(1)).getText().toString());
    }

    @Test
    public void managerEditSelectionDeleteClearAndReset() throws Exception {
        copyLocal("c1");
        copyLocal("c2");
        BatchDownloadManageFragment batch = (BatchDownloadManageFragment) openPanel(R.id.cartoon_menu_download);
        DownloadManageFragment manage = (DownloadManageFragment) batch.pages[1];
        // The edit button puts the manager in mode 1.
        click(manage.editButton);
        assertEquals(1, manage.mode);
        // Position 0 is clicked twice, so only position 1 stays selected.
        click(manage.downloadedGrid.getChildAt(1));
        click(manage.downloadedGrid.getChildAt(0));
        click(manage.downloadedGrid.getChildAt(0));
        assertEquals("Selected: 1", ((TextView) manage.getView().findViewById(R.id.cartoon_manage_count)).getText().toString());
        // In edit mode start-all opens confirmDialog; its reset button leaves edit mode, clears
        // the selection and dismisses the dialog.
        click(manage.startAllButton);
        Dialog pop = manage.confirmDialog;
        click(pop.findViewById(R.id.cartoon_pop_reset));
        assertEquals(0, manage.mode);
        assertTrue(manage.selectedDownloadedPositions.isEmpty());
        assertFalse(pop.isShowing());

        click(manage.editButton);
        // Position 1 of the downloaded grid is c2, so confirming deletes c2's files and keeps c1.
        click(manage.downloadedGrid.getChildAt(1));
        click(manage.startAllButton);
        click(manage.confirmDialog.findViewById(R.id.cartoon_pop_confirm));
        assertTrue(chapter("c1").isDownloaded());
        assertFalse(chapter("c2").isDownloaded());
        assertEquals(1, manage.downloadedGrid.getChildCount());

        // c3 is queued directly, and refresh shows it on the downloading grid.
        manage.pendingChapters.add(chapter("c3"));
        manage.refresh();
        click(manage.downloadingGrid.getChildAt(0));
        // Stop-all here also asks for confirmation, and confirming empties the queue and the grid.
        click(manage.stopAllButton);
        click(manage.confirmDialog.findViewById(R.id.cartoon_pop_confirm));
        assertTrue(manage.pendingChapters.isEmpty());
        assertEquals(0, manage.downloadingGrid.getChildCount());
    }

    @Test
    public void buySettingUncheckRemovesAndShowsEmpty() {
        // Two entries are added through one manager and read back through new instances, so the
        // test relies on the managers sharing stored state.
        BuyChapterManager manager = new BuyChapterManager();
        for (String id : new String[]{"b1", "b2"}) {
            BuyChapterItem item = new BuyChapterItem();
            item.bookId = id;
            item.bookName = id;
            manager.addChapter(item);
        }
        BuySettingFragment fragment = (BuySettingFragment) openPanel(R.id.cartoon_menu_buy);
        ListView list = (ListView) fragment.getView().findViewById(R.id.cartoon_buy_list);
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        ((CheckBox) list.getChildAt(0)).setChecked(false);
        idle();
        assertEquals(1, new BuyChapterManager().getChapters().size());
        ((CheckBox) list.getChildAt(0)).setChecked(false);
        assertTrue(new BuyChapterManager().getChapters().isEmpty());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void catalogPagesRefreshAndTipsPersist() throws Exception {
        CartoonCatalogFragment catalog = (CartoonCatalogFragment) openPanel(R.id.cartoon_menu_catalog);
        // Catalog page 0 lists all three chapters, and page 1 lists only local ones: none at
        // first, c1 after copyLocal and refresh.
        assertEquals(3, ((CatalogPageFragment) catalog.pageFragments[0]).list.getChildCount());
        assertEquals(0, ((CatalogPageFragment) catalog.pageFragments[1]).list.getChildCount());
        copyLocal("c1");
        click(catalog.getView().findViewById(R.id.cartoon_catalog_refresh));
        assertEquals(1, ((CatalogPageFragment) catalog.pageFragments[1]).list.getChildCount());

        ContinueReadTipsFragment tips = (ContinueReadTipsFragment) openPanel(R.id.cartoon_menu_tips);
        // The tips switch stores the strings "false" and "true" under
        // ContinueReadTipsFragment.KEY, and disabling also changes the tip text.
        click(tips.getView().findViewById(R.id.cartoon_tips_disable));
        assertEquals("false", Preferences.getString(ContinueReadTipsFragment.KEY, null));
        assertEquals(activity.getString(R.string.cartoon_tips_off),
                ((TextView) tips.getView().findViewById(R.id.cartoon_tips_text)).getText().toString());
        click(tips.getView().findViewById(R.id.cartoon_tips_enable));
        assertEquals("true", Preferences.getString(ContinueReadTipsFragment.KEY, null));
    }
}
