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

    private TxtParser parse(String text, String charset) throws Exception {
        File txt = tmp.newFile();
        FileUtil.writeBytes(text.getBytes(charset), txt.getPath(), false);
        return new TxtParser(txt);
    }

    @Test
    public void chaptersAndChapterHtml() throws Exception {
        TxtParser parser = parse("序言\n第一章 开始\n正文一\n第二章 结束\n正文二", "GBK");
        assertEquals(3, parser.getChapterList().size());
        assertEquals("第二章 结束", parser.getChapterList().get(2).title);

        String html = FileUtil.readText(parser.getChapterFilePath("1"));
        assertTrue(html.contains(">第一章 开始</h6></p><p>正文一</p><p>"));
        assertFalse(html.contains("第二章"));

        parser = parse("只有正文\n第二行", "UTF-8");
        assertEquals(1, parser.getChapterList().size());
        assertTrue(FileUtil.readText(parser.getChapterFilePath("0")).contains("只有正文</p><p>第二行"));
    }

    @Test
    public void buildHtmlAndChapterLookups() throws Exception {
        TxtParser parser = parse("第一章 甲\n第二章 乙\n第三章 丙", "UTF-8");
        assertTrue(parser.buildHtml("前言\r\n正文", "标题", true)
                .endsWith(">标题</h6>前言</p><p>正文</p></body></html>"));
        String found = parser.buildHtml("x第五章 y\nz", "第五章 y", true);
        assertTrue(found, found.endsWith(">第五章 y</h6></p><p>z</p></body></html>"));

        assertEquals("1", parser.getNextChapter("0").chapterId);
        assertNull(parser.getNextChapter("2"));
        assertEquals("1", parser.getPrevChapter("2").chapterId);
        assertNull(parser.getPrevChapter("0"));
        assertEquals("第三章 丙", parser.getChapterById("2").title);
    }
}
