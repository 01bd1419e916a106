/*
 * Runs EpubParser, CoverGenerator and IydeParser against small zip archives built on the fly.
 * Chapter lists come from the OPF spine or the NCX. Chapters are exported as HTML under the
 * parser's cacheDir along with the stylesheets and images they link, and nothing may land above
 * cacheDir. The cover test checks that a JPEG is cached in the book's cache directory and that
 * title and author come from the OPF. The last test merges a second IYDE archive's chapter and NCX
 * into the first book's zip.
 */
package com.belderix.iydreader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.utils.BookCacheUtils;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {
    /**
     * Shared by two tests; its hrefs are relative to the OPF's folder O/, and the spine lists a
     * navigation page, two chapters and a bare image.
     */
    static final String OPF = "<dc:title>Book</dc:title><dc:creator>Ann</dc:creator><manifest>"
            + "<item id='ncx' href='toc.ncx'/><item id='toc.x' href='T/toc.xhtml'/><item id='c1' href='T/c1.xhtml'/>"
            + "<item id='c2' href='T/c2.xhtml'/><item id='p' href='I/p.jpg'/></manifest>"
            + "<spine><itemref idref='toc.x'/><itemref idref='c1'/><itemref idref='c2'/><itemref idref='p'/></spine>";
    // c9 is nested in c1
    static final String IYDE_NCX = "<ncx><navPoint id='c1' playOrder='1'><content src='Text/c1.xhtml'/>"
            + "<navPoint id='c9' playOrder='2'><content src='Text/c9.xhtml'/></navPoint></navPoint></ncx>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Entry names and contents in pairs (contents: bytes as ISO-8859-1 text).
    private static File zip(File file, String... entries) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("ISO-8859-1"));
        }
        // Closing writes the zip's central directory; without it the archive could not be read
        // back.
        out.close();
        return file;
    }

    @Test
    public void spineChaptersAndExport() throws Exception {
        // Besides the OPF-relative files, the archive holds an entry literally named ../evil.css,
        // a path that points above the archive root.
        EpubParser parser = new EpubParser(zip(tmp.newFile("b.epub"), "O/content.opf", OPF, "O/toc.ncx",
                "<docTitle><text>Book</text></docTitle><navPoint><text>One</text><content src='T/c1.xhtml#a'/>",
                "O/T/c1.xhtml", "<link href='../S/s.css'/><link href='../../evil.css'/><img src='../I/a.png'/>",
                "O/T/c2.xhtml", "two", "O/S/s.css", "p{}", "O/I/a.png", "A", "O/I/p.jpg", "P", "../evil.css", "E"));
        List<BookParser.ChapterInfo> chapters = parser.getChapterList();
        // Four spine items give three chapters because the toc.x page is left out, while c1, c2
        // and the image item p stay. c1 takes its title "One" from the NCX link to T/c1.xhtml#a,
        // and c2, with no NCX entry, gets the title "2".
        assertEquals(3, chapters.size());
        assertEquals("One", chapters.get(0).title);
        assertEquals("2", chapters.get(1).title);

        String dir = parser.cacheDir;
        // Exporting c1 writes it with an .html suffix under cacheDir and copies its linked
        // stylesheet and image to the same relative places. The evil.css entry must not be written
        // one level above cacheDir.
        assertEquals(dir + "O/T/c1.html", parser.getChapterFilePath("c1"));
        assertTrue(new File(dir + "O/S/s.css").exists());
        assertTrue(new File(dir + "O/I/a.png").exists());
        assertFalse(new File(dir + "../evil.css").exists());

        // The spine image gets a generated page that shows it through an img tag naming p.jpg, and
        // the image itself is extracted.
        assertTrue(FileUtil.readText(parser.getChapterFilePath("p")).contains("<img src=\"p.jpg\"/>"));
        assertTrue(new File(dir + "O/I/p.jpg").exists());
    }

    @Test
    public void generateCoverCachesJpegAndReadsOpf() throws Exception {
        // PNG bytes are stored under the capitalised name Cover.JPG, which the manifest does not
        // list. The cached cover is checked to be JPEG, so the PNG had to be converted rather than
        // copied.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File epub = zip(tmp.newFile("c.epub"), "O/content.opf", OPF,
                "O/I/Cover.JPG", new String(png.toByteArray(), "ISO-8859-1"));
        Book book = new Book();
        book.setFilePath(epub.getPath());
        CoverGenerator.generateCover(book, 4, 4);

        String cover = BookCacheUtils.getCacheDirPath(epub.getPath()) + "cover.cover";
        assertEquals("file:///" + cover, book.getCoverUri());
        byte[] jpeg = Files.readAllBytes(new File(cover).toPath());
        // Byte 1 is 0xD8, the second byte of the JPEG start-of-image marker FF D8.
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals("Book", book.getBookName());
        assertEquals("Ann", book.getAuthor());
    }

    @Test
    public void iydeNcxChaptersExportAndResourceCopy() throws Exception {
        // The chapter wraps its image in a fullscreen-image div. Export must replace that div with
        // a centred div holding one img, and the data-fullscreen-image-url copy must not add a
        // second img.
        File book = zip(tmp.newFile("b.iyde"), "OEBPS/toc.ncx", IYDE_NCX, "OEBPS/Text/c1.xhtml",
                "<link href='../Styles/s.css'/><div class=\"fullscreen-image\" "
                        + "data-fullscreen-image-url=\"../Images/a.jpg\"><img src=\"../Images/a.jpg\"/></div>",
                "OEBPS/Styles/s.css", "p{}", "OEBPS/Images/a.jpg", "A");
        IydeParser parser = new IydeParser(book);
        // Only c1 is listed because Text/c9.xhtml is not in the archive; the end of the test shows
        // a nested entry counts once its file exists.
        assertEquals(1, parser.getChapterList().size());

        String html = FileUtil.readText(parser.getChapterFilePath("c1"));
        assertTrue(html.contains("<div align=\"center\"><img  src=\"../Images/a.jpg\" /></div>"));
        assertEquals(1, html.split("<img").length - 1);
        assertTrue(new File(parser.cacheDir + "OEBPS/Images/a.jpg").exists());
        assertTrue(new File(parser.cacheDir + "OEBPS/Styles/s.css").exists());

        // A second archive whose NCX names c2 in place of c9, with Text/c2.xhtml present.
        // extractEpubResources writes both into the first book's zip, and a fresh parser then
        // lists c2 second.
        File other = zip(tmp.newFile("o.iyde"), "OEBPS/toc.ncx", IYDE_NCX.replace("c9", "c2"),
                "OEBPS/Text/c2.xhtml", "two");
        parser.extractEpubResources(other.getPath());
        assertEquals("two", ZipUtils.readEntryText(book.getPath(), "OEBPS/Text/c2.xhtml"));
        assertTrue(ZipUtils.readEntryText(book.getPath(), "OEBPS/toc.ncx").contains("c2.xhtml"));
        assertEquals("c2", new IydeParser(book).getChapterList().get(1).chapterId);
    }
}
