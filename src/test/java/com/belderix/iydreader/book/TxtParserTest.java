/*
 * Runs TxtParser on small text files encoded in GBK or UTF-8. It checks that the text is split
 * into chapters at lines such as 第一章, that chapters can be looked up by id and by neighbour, and
 * that a chapter is rendered as HTML. Text before the first heading becomes its own chapter, and a
 * file without headings is a single chapter. A leading UTF-8 byte order mark neither creates an
 * extra chapter nor shows up in the first title.
 */
package com.belderix.iydreader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belderix.iydtools.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TxtParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * No charset is passed to TxtParser, so it has to detect GBK or UTF-8 from the bytes.
     */
    private TxtParser parse(String text, String charset) throws Exception {
        File txt = tmp.newFile();
        FileUtil.writeBytes(text.getBytes(charset), txt.getPath(), false);
        return new TxtParser(txt);
    }

    @Test
    public void chaptersHtmlAndLookups() throws Exception {
        // Ids are 0-based strings in file order: 0 is the preamble 序言, and 1 and 2 are the headed
        // chapters. The next chapter after 2 and the previous chapter before 0 are both null.
        TxtParser parser = parse("序言\n第一章 开始\n正文一\n第二章 结束\n正文二", "GBK");
        assertEquals(3, parser.getChapterList().size());
        assertEquals("第二章 结束", parser.getChapterById("2").title);
        assertEquals("1", parser.getNextChapter("0").chapterId);
        assertNull(parser.getNextChapter("2"));
        assertEquals("1", parser.getPrevChapter("2").chapterId);
        assertNull(parser.getPrevChapter("0"));

        // Chapter 1's file holds its heading as an h6 inside a p, then one p per body line, and
        // stops before the next chapter.
        String html = FileUtil.readText(parser.getChapterFilePath("1"));
        assertTrue(html.contains(">第一章 开始</h6></p><p>正文一</p><p>"));
        assertFalse(html.contains("第二章"));
        // Lines ending in \r\n are split the same way, so the output ends with the heading and a
        // single p for z.
        html = parser.buildHtml("前言\r\n第五章 y\r\nz", "第五章 y", true);
        assertTrue(html, html.endsWith(">第五章 y</h6></p><p>z</p></body></html>"));

        parser = parse("只有正文\n第二行", "UTF-8");
        assertEquals(1, parser.getChapterList().size());
        assertTrue(FileUtil.readText(parser.getChapterFilePath("0")).contains("只有正文</p><p>第二行"));

        parser = parse("\uFEFF第一章 开始\n正文一", "UTF-8");
        assertEquals(1, parser.getChapterList().size());
        assertEquals("第一章 开始", parser.getChapterById("0").title);
    }
}
