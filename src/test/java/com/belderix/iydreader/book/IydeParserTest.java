package com.belderix.iydreader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IydeParserTest {
    static final String NCX = "<ncx><navPoint id='c1' playOrder='1'><content src='Text/c1.xhtml'/></navPoint>"
            + "<navPoint id='c9' playOrder='2'><content src='Text/c9.xhtml'/></navPoint></ncx>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ncxChaptersExportAndResourceCopy() throws Exception {
        File book = EpubParserTest.zip(tmp.newFile("b.iyde"), "OEBPS/toc.ncx", NCX, "OEBPS/Text/c1.xhtml",
                "<link href='../Styles/s.css'/><div class=\"fullscreen-image\" "
                        + "data-fullscreen-image-url=\"../Images/a.jpg\"><img src='../Images/a.jpg'/></div>",
                "OEBPS/Styles/s.css", "p{}", "OEBPS/Images/a.jpg", "A");
        IydeParser parser = new IydeParser(book);
        assertEquals(1, parser.getChapterList().size());

        String html = FileUtil.readText(parser.getChapterFilePath("c1"));
        assertTrue(html.contains("<div align=\"center\"><img  src=\"../Images/a.jpg\" /></div>"));
        assertTrue(new File(parser.cacheDir + "OEBPS/Images/a.jpg").exists());
        assertTrue(new File(parser.cacheDir + "OEBPS/Styles/s.css").exists());

        File other = EpubParserTest.zip(tmp.newFile("o.iyde"), "OEBPS/toc.ncx", NCX.replace("c9", "c2"),
                "OEBPS/Text/c2.xhtml", "two");
        parser.extractEpubResources(other.getPath());
        assertEquals("two", ZipUtils.readEntryText(book.getPath(), "OEBPS/Text/c2.xhtml"));
        assertTrue(ZipUtils.readEntryText(book.getPath(), "OEBPS/toc.ncx").contains("c2.xhtml"));
    }
}
