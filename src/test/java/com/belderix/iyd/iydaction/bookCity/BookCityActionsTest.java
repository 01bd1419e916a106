/*
 * Tests of the book-city actions, each driven by posting an event on the shared bus and reading
 * the replies and follow-up events that ActionFixture records. The stub server's data root holds a
 * two-book catalogue, with b1 a member book and b2 not. It also holds per-test files such as PDFs,
 * images and APKs, which the actions fetch through the server. shelve() adds local rows that some
 * actions prefer over the server. ReaderActivity, CustomWebviewActivity and VenusActivity are
 * built with Robolectric when an action needs a live screen to refresh or to start activities
 * from.
 */
package com.belderix.iyd.iydaction.bookCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.bookcity.ReaderActivity;

import com.belderix.iyd.ActionFixture;
import com.belderix.iyd.ui.activity.VenusActivity;
import com.belderix.iydcore.event.bookcity.GetBookByBookIdEvent;
import com.belderix.iydcore.event.bookcity.GetBookByIdEvent;
import com.belderix.iydcore.event.bookcity.GetBookCopyRightEvent;
import com.belderix.iydcore.event.bookcity.GetBookInfoEvent;
import com.belderix.iydcore.event.bookcity.GoBookOrderEvent;
import com.belderix.iydcore.event.bookcity.IsMemberBookEvent;
import com.belderix.iydcore.event.bookcity.OpenCustomWebviewEvent;
import com.belderix.iydcore.event.bookcity.OpenLocalBookEndPageEvent;
import com.belderix.iydcore.event.bookcity.PdfReaderEvent;
import com.belderix.iydcore.event.bookcity.ReaderRefreshEvent;
import com.belderix.iydcore.event.bookcity.RewardEvent;
import com.belderix.iydcore.event.download.DownloadPdfEvent;
import com.belderix.iydcore.event.pay.PayPostFunctionEvent;
import com.belderix.iydcore.event.pdf.PdfReadEvent;
import com.belderix.iydcore.event.photo.SavePhotoEvent;
import com.belderix.iydcore.event.webview.RefreshPositonWebViewEvent;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.inke.InkePayEvent;
import com.belderix.iydcore.webview.CustomWebviewActivity;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.Preferences;
import com.belderix.iydtools.SPKey;
import com.belderix.iydtools.event.DownloadApkEvent;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.net.ServerUrls;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StoragePath;
import com.belderix.iydtools.util.StringUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BookCityActionsTest extends ActionFixture {

    @Before
    public void setUp() throws Exception {
        // The catalogue the stub server answers book queries from; b3 and b9, asked for below, are
        // not in it.
        FileUtil.writeText("{\"books\":[{\"bookId\":\"b1\",\"bookName\":\"灯塔\",\"bookAuthor\":\"林远\",\"summary\":\"s\","
                + "\"incipit\":\"灯塔亮了。\",\"previewUrl\":\"c\",\"starLevel\":4,\"isMemberBook\":true},{\"bookId\":\"b2\","
                + "\"bookName\":\"来信\",\"bookAuthor\":\"周青\",\"summary\":\"s\",\"incipit\":\"i\",\"previewUrl\":\"d\","
                + "\"starLevel\":3,\"isMemberBook\":false}]}", new File(data.getRoot(), "iyd_books.json").getPath());
    }

    /**
     * The content view holds these screens' WebView as its first child.
     */
    private static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void offline() {
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void bookByBookIdShelfRowWinsElseServer() throws Exception {
        // The shelf name differs from the server's, so each reply shows which source won.
        shelve("b1", "书架上的灯塔", null, null, null);
        post(new GetBookByBookIdEvent("b1", "mine"));
        post(new GetBookByBookIdEvent("b2", null));
        post(new GetBookByBookIdEvent("b9", null));
        // Waits for three replies, one per request, b9's included.
        await(GetBookByBookIdEvent.class, true, 3);
        for (GetBookByBookIdEvent reply : all(GetBookByBookIdEvent.class, true)) {
            String name = reply.book == null ? null : reply.book.getBookName();
            // b1 takes the shelf name, b2 the server's name, and the unknown b9 gets a reply with
            // a null book.
            assertEquals(reply.bookId.equals("b1") ? "书架上的灯塔" : reply.bookId.equals("b2") ? "来信" : null, name);
            // The extra data is echoed only for b1, the only request that sent any.
            assertEquals(reply.bookId.equals("b1") ? "mine" : null, reply.data);
        }
    }

    @Test
    public void offlineBookByBookIdGivesNoReplyAndMemberBooksAnEmptyMap() throws Exception {
        shelve("b1", "书架上的灯塔", null, null, null);
        offline();
        post(new GetBookByBookIdEvent("b2", null));
        post(new GetBookByBookIdEvent("b1", null));
        // background events run in order: the shelf reply comes after the offline request was handled
        assertEquals("b1", await(GetBookByBookIdEvent.class, true, 1).bookId);
        // Exactly one reply, because the offline server lookup for b2 answers nothing.
        assertEquals(1, all(GetBookByBookIdEvent.class, true).size());
        post(new IsMemberBookEvent(new String[]{"b1"}, "cb"));
        // Offline, the member check still replies, with an empty map.
        assertTrue(await(IsMemberBookEvent.class, true, 1).resultMap.isEmpty());
    }

    @Test
    public void bookByLocalIdInfoCopyRightAndMemberBooks() throws Exception {
        // The returned row id is the local id the lookup takes.
        long id = shelve("b1", "书架上的灯塔", null, null, null);
        post(new GetBookByIdEvent(id, "extra"));
        assertEquals("b1", await(GetBookByIdEvent.class, true, 1).book.getBookId());
        post(new GetBookInfoEvent("b1"));
        // The info comes from the server's catalogue, and its incipit is also written as a text
        // file in the book's folder.
        assertEquals("林远", await(GetBookInfoEvent.class, true, 1).book.getAuthor());
        assertEquals("灯塔亮了。", FileUtil.readText(StoragePath.getBasePath() + "b1/incript.txt"));
        post(new GetBookCopyRightEvent("b2", "c1", true, "read"));
        assertTrue(await(GetBookCopyRightEvent.class, true, 1).data.contains("来信"));
        post(new IsMemberBookEvent(new String[]{"b1", "b2", "b9"}, "cb"));
        // b9 is left out of the map because the server does not know it; copying into a TreeMap
        // fixes the key order for the string comparison.
        assertEquals("{b1=true, b2=false}", new java.util.TreeMap<String, Boolean>(
                await(IsMemberBookEvent.class, true, 1).resultMap).toString());
    }

    @Test
    public void bookOrderRefreshesReader() throws Exception {
        File txt = data.newFile("b1.txt");
        // Two chapter headings give chapters 0 and 1, and the reader opens on chapter 0.
        FileUtil.writeText("第一章 甲\n一\n第二章 乙\n二", txt.getPath());
        WebView reader = webView(Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("bookId", "b1")
                .putExtra("bookPath", txt.getPath()).putExtra("chapterId", "0")).setup().get());
        // The order event names chapter 1 and leads to a reader refresh carrying that id.
        post(new GoBookOrderEvent("{\"bookId\":\"b1\",\"chapterId\":\"1\",\"uiInfo\":\"u\"}"));
        JSONObject json = new JSONObject(await(ReaderRefreshEvent.class, false, 1).jsonData);
        assertEquals("read_book", json.getString("firstPackAction"));
        assertEquals("refresh_reader", json.getString("action"));
        assertEquals("1", json.getString("chapterId"));
        // Idling delivers the refresh to the reader, which then loads a page holding the second
        // chapter's body.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileUtil.readText(new File(new URI(shadowOf(reader).getLastLoadedUrl())).getPath()).contains("二"));
    }

    @Test
    public void endPageKeyWordFromAuthorOrTxtHead() throws Exception {
        File txt = data.newFile("letters.txt");
        FileUtil.writeText("来信\n作者：周青 著\n正文", txt.getPath());
        // b1 has an author, so the keyword is the name and the author joined by a semicolon.
        post(new OpenLocalBookEndPageEvent(shelve("b1", "灯塔", "林远", null, null), VenusActivity.class));
        // b2 has no author but has a text file, whose author line is read with its prefix and
        // trailing suffix removed.
        post(new OpenLocalBookEndPageEvent(shelve("b2", "来信", null, txt.getPath(), null), VenusActivity.class));
        await(OpenCustomWebviewEvent.class, false, 2);
        List<OpenCustomWebviewEvent> pages = all(OpenCustomWebviewEvent.class, false);
        // Pages come in post order, with b1's first.
        assertEquals(NetUrls.endPageUrl + "?keyWord=" + StringUtil.encodeKeyword("灯塔;林远", 2), pages.get(0).url);
        assertEquals(NetUrls.endPageUrl + "?keyWord=" + StringUtil.encodeKeyword("来信;周青", 2), pages.get(1).url);
    }

    @Test
    public void payFollowUpsReloadTheWebPageAndPayIsAnsweredUnpaid() throws Exception {
        WebView web = webView(Robolectric.buildActivity(CustomWebviewActivity.class, new Intent().putExtra("url", "books/1")).setup().get());
        // an empty name is contained in every name, so it asks for a refresh too
        String[] names = {"", RewardEvent.class.getName(), InkePayEvent.class.getName(), RefreshPositonWebViewEvent.class.getName()};
        // Each pay event asks to refresh the current page at position 2 and names a follow-up
        // event by its class name.
        for (String name : names) {
            post(new PayPostFunctionEvent("{\"eventName\":\"" + name + "\",\"url\":\"u\",\"webviewPositon\":\"2\","
                    + "\"isRefreshCurrentWebview\":true}", "t", "p"));
        }
        // background events run in order: the last follow-up comes after the others
        assertEquals("2", await(RefreshPositonWebViewEvent.class, false, 2).position);
        assertEquals("t", all(RewardEvent.class, false).get(0).rewardTarget);
        assertEquals("p", all(InkePayEvent.class, false).get(0).payParams);
        // The pay reply reports failure, which leads to the not-paid toast checked below.
        assertTrue(all(InkePayEvent.class, true).get(0).isFailed());
        // Four pay requests plus five follow-ups: one reward, the pay request and its reply, and
        // two refreshes.
        assertEquals(names.length + 5, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The page loads the server base plus the pay url u, and is reloaded twice, matching the
        // two refresh events.
        assertEquals(ServerUrls.BASE + "u", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, shadowOf(web).getReloadInvocations());
        assertEquals(app.getString(com.belderix.read.lite.R.string.inke_not_paid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfUsableLocalCopyOpensInTheViewer() throws Exception {
        VenusActivity venus = Robolectric.buildActivity(VenusActivity.class).setup().get();
        File pdf = data.newFile("b1.pdf");
        // A shelf row marked download whose file exists is opened directly.
        shelve("b1", "灯塔", null, pdf.getPath(), "download");
        post(new PdfReaderEvent("b1", "download", VenusActivity.class));
        Intent viewer = awaitStarted(shadowOf(venus));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(pdf.getPath(), viewer.getData().getPath());
        // No download is requested for a usable local copy.
        assertTrue(all(DownloadPdfEvent.class, false).isEmpty());
    }

    @Test
    public void pdfPreviewCopyIsDownloadedShelvedAndOpenedMissingOneFails() throws Exception {
        VenusActivity venus = Robolectric.buildActivity(VenusActivity.class).setup().get();
        // Marked preview, so the action downloads the full copy from the server's files/pdf
        // folder.
        shelve("b2", "来信", null, data.newFile("b2.pdf").getPath(), "preview");
        FileUtil.writeText("%PDF-1.4 b2", new File(data.getRoot(), "files/pdf/b2_download.pdf").getPath());
        post(new PdfReaderEvent("b2", "download", VenusActivity.class));
        Intent viewer = awaitStarted(shadowOf(venus));
        DownloadPdfEvent request = all(DownloadPdfEvent.class, false).get(0);
        assertEquals(VenusActivity.class.getName(), request.activityName);
        assertEquals(PdfReadEvent.class.getName(), request.methodName);
        assertEquals("%PDF-1.4 b2", FileUtil.readText(viewer.getData().getPath()));
        // The shelf row now points at the downloaded file and is marked download.
        Book b2 = (Book) app.getDataManager().getDao(DataType.BOOK).querySingleData(BookDao.Properties.BookId.eq("b2"));
        assertEquals(viewer.getData().getPath(), b2.getFilePath());
        assertEquals("download", b2.getDownloadStatus());

        post(new PdfReaderEvent("b3", "preview", VenusActivity.class)); // not on the server
        // Polls for the failure toast for up to 10 s; on timeout the assertion below fails.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(app.getString(com.belderix.read.lite.R.string.down4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePhotoLandsInPictures() throws Exception {
        File image = new File(data.getRoot(), "files/img/cover.png");
        image.getParentFile().mkdirs();
        // An 8 by 6 PNG that the stub server serves as the photo to save.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", image);
        post(new SavePhotoEvent(app, server.baseUrl() + "files/img/cover.png"));
        // the media scanner is told once the file is written
        for (int i = 0; i < 200 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file lands in the public Pictures directory, and the scanner broadcast names
        // that file.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), shadowOf(app).getBroadcastIntents().get(0).getData().getPath());
    }

    @Test
    public void apkDownloadNotifiesThenInstallsOnlyWithUserId() throws Exception {
        // 20000 zero bytes served as the APK.
        FileUtil.writeBytes(new byte[20000], new File(data.getRoot(), "files/apps/reader.apk").getPath(), false);
        String url = server.baseUrl() + "files/apps/reader.apk";
        // Without a user id the download is refused.
        Preferences.remove(app, SPKey.USER_ID);
        post(new DownloadApkEvent(url, ""));
        post(new GoBookOrderEvent("{}"));
        // background events run in order: the download request was refused before the refresh
        await(ReaderRefreshEvent.class, false, 1);
        // Nothing was started for the refused download.
        assertNull(shadowOf(app).getNextStartedActivity());
        Preferences.putString(SPKey.USER_ID, "u1");
        post(new DownloadApkEvent(url, ""));
        // With a user id set, the APK is downloaded and an install screen is started for it.
        Intent install = awaitStarted(shadowOf(app));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(StoragePath.getDownloadDir() + "reader.apk", install.getData().getPath());
        assertEquals(20000, new File(install.getData().getPath()).length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the URL's hash code, and its title begins with the file name
        // without its extension.
        assertEquals("reader下载完成", shadowOf(shadowOf(nm).getNotification(url.hashCode())).getContentTitle());
        // a last path segment with no dot names the file whole
        FileUtil.writeBytes(new byte[10], new File(data.getRoot(), "files/apps/notes").getPath(), false);
        // files/apps/notes is saved as notes.apk, with the extension appended.
        post(new DownloadApkEvent(server.baseUrl() + "files/apps/notes", ""));
        assertEquals(StoragePath.getDownloadDir() + "notes.apk", awaitStarted(shadowOf(app)).getData().getPath());
    }
}
