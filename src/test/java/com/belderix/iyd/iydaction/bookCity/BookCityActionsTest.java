package com.belderix.iyd.iydaction.bookCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.belderix.iyd.BusFixture;
import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iyd.ui.activity.VenusActivity;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.event.bookcity.GoBookOrderEvent;
import com.belderix.iydcore.event.bookcity.OpenCustomWebviewEvent;
import com.belderix.iydcore.event.bookcity.OpenLocalBookEndPageEvent;
import com.belderix.iydcore.event.bookcity.PdfReaderEvent;
import com.belderix.iydcore.event.bookcity.ReaderRefreshEvent;
import com.belderix.iydcore.event.bookcity.RewardEvent;
import com.belderix.iydcore.event.download.DownloadPdfEvent;
import com.belderix.iydcore.event.pay.PayPostFunctionEvent;
import com.belderix.iydcore.event.pdf.PdfReadEvent;
import com.belderix.iydcore.event.photo.SavePhotoEvent;
import com.belderix.iydcore.event.reader.OpenPdfEvent;
import com.belderix.iydcore.event.webview.RefreshPositonWebViewEvent;
import com.belderix.iydcore.inke.InkePayEvent;
import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.StringUtil;
import com.belderix.iyddata.data.DataType;
import com.belderix.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BookCityActionsTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private StubServer server;
    private BusFixture bus;
    private IydVenusApp app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(data.getRoot());
        bus = new BusFixture();
        app = (IydVenusApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        bus.close();
    }

    private long shelve(String bookId, String name, String author, String filePath, String status) {
        Book book = new Book();
        book.setBookId(bookId);
        book.setBookName(name);
        book.setAuthor(author);
        book.setFilePath(filePath);
        book.setDownloadStatus(status);
        return app.getDataManager().getDao(DataType.BOOK).insertOrReplace(book);
    }

    @Test
    public void bookOrderRefreshesReader() throws Exception {
        EventBus.getDefault().post(new GoBookOrderEvent("{\"bookId\":\"b1\",\"chapterId\":\"c3\",\"uiInfo\":\"u\"}"));
        ReaderRefreshEvent refresh = bus.await(ReaderRefreshEvent.class, false);
        assertEquals("b1", refresh.bookId);
        assertEquals("c3", refresh.chapterId);
        JSONObject json = new JSONObject(refresh.jsonData);
        assertEquals("read_book", json.getString("firstPackAction"));
        assertEquals("refresh_reader", json.getString("action"));
        assertEquals("u", json.getString("uiInfo"));
        assertEquals("c3", json.getString("chapterId"));
    }

    @Test
    public void endPageKeyWordFromAuthorOrTxtHead() throws Exception {
        long withAuthor = shelve("b1", "灯塔", "林远", null, null);
        File txt = data.newFile("letters.txt");
        FileUtil.writeText("北方来信\n作者：周青 著\n正文", txt.getPath());
        long fromTxt = shelve("b2", "来信", null, txt.getPath(), null);
        EventBus.getDefault().post(new OpenLocalBookEndPageEvent(withAuthor, VenusActivity.class));
        EventBus.getDefault().post(new OpenLocalBookEndPageEvent(fromTxt, VenusActivity.class));
        bus.await(OpenCustomWebviewEvent.class, false);
        for (int i = 0; i < 200 && bus.all(OpenCustomWebviewEvent.class, false).size() < 2; i++) {
            Thread.sleep(50);
        }
        List<OpenCustomWebviewEvent> pages = bus.all(OpenCustomWebviewEvent.class, false);
        assertEquals(NetUrls.endPageUrl + "?keyWord=" + StringUtil.encodeKeyword("灯塔;林远", 2), pages.get(0).url);
        assertEquals(NetUrls.endPageUrl + "?keyWord=" + StringUtil.encodeKeyword("来信;周青", 2), pages.get(1).url);
        assertEquals(VenusActivity.class, pages.get(1).targetClass);
    }

    @Test
    public void payFollowUpChosenByEventName() throws Exception {
        Object target = new Object();
        Object pay = new Object();
        String[] names = {"", RewardEvent.class.getName(), InkePayEvent.class.getName(),
                RefreshPositonWebViewEvent.class.getName()};
        for (String name : names) {
            EventBus.getDefault().post(new PayPostFunctionEvent("{\"eventName\":\"" + name
                    + "\",\"url\":\"u\",\"webviewPositon\":\"2\"}", target, pay));
        }
        // background events run in order: the last follow-up comes after the others
        assertEquals("2", bus.await(RefreshPositonWebViewEvent.class, false).position);
        RewardEvent reward = bus.all(RewardEvent.class, false).get(0);
        assertEquals("u", reward.url);
        assertEquals(target, reward.rewardTarget);
        assertEquals(pay, bus.all(InkePayEvent.class, false).get(0).payParams);
        int followUps = 0;
        for (IydBaseEvent event : bus.events) {
            followUps += event instanceof PayPostFunctionEvent ? 0 : 1;
        }
        assertEquals(3, followUps);
    }

    @Test
    public void pdfOpensUsableLocalCopyElseAsksDownload() throws Exception {
        File pdf = data.newFile("b1.pdf");
        shelve("b1", "灯塔", null, pdf.getPath(), "download");
        shelve("b2", "来信", null, data.newFile("b2.pdf").getPath(), "preview");
        EventBus.getDefault().post(new PdfReaderEvent("b1", "download", VenusActivity.class));
        EventBus.getDefault().post(new PdfReaderEvent("b2", "download", VenusActivity.class));
        EventBus.getDefault().post(new PdfReaderEvent("b3", "preview", VenusActivity.class));
        assertEquals("b1", bus.await(OpenPdfEvent.class, false).bookid);
        for (int i = 0; i < 200 && bus.all(DownloadPdfEvent.class, false).size() < 2; i++) {
            Thread.sleep(50);
        }
        List<DownloadPdfEvent> downloads = bus.all(DownloadPdfEvent.class, false);
        assertEquals("b2", downloads.get(0).bookid);
        assertEquals("b3", downloads.get(1).bookid);
        assertEquals(VenusActivity.class.getName(), downloads.get(1).activityName);
        assertEquals(PdfReadEvent.class.getName(), downloads.get(1).methodName);
        assertEquals(1, bus.all(OpenPdfEvent.class, false).size());
    }

    @Test
    public void savePhotoLandsInPictures() throws Exception {
        File image = new File(data.getRoot(), "files/img/cover.png");
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", image);
        EventBus.getDefault().post(new SavePhotoEvent(app, server.baseUrl() + "files/img/cover.png"));
        // the media scanner is told once the file is written
        for (int i = 0; i < 200 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(saved[0].getPath(), shadowOf(app).getBroadcastIntents().get(0).getData().getPath());
    }
}
