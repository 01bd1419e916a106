/*
 * Turns an e-book file into a cache directory and per-chapter files that a reader can load. The
 * constructor resolves the cache directory from the book file and creates it if needed. It then
 * calls the subclass's loadChapters, which fills the shared chapter list through setChapters.
 * Later, getChapterFilePath writes one chapter on demand, usually through ensureChapterFile. Text
 * formats turn raw chapter text into HTML with buildHtml, which picks one of two title layouts,
 * and chapter navigation finds chapters by id in the order the subclass set.
 */
package com.belderix.iydreader.book;

import android.text.TextUtils;

import com.belderix.iydcore.utils.BookCacheUtils;
import com.belderix.iydtools.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析电子书，生成书的缓存目录和章节html文件等
 */
public abstract class BookParser {

    // 数据文件目录，包括电子书解压后的章节等文件
    public String cacheDir;
    // 源电子书文件
    protected File bookFile;

    // 章节目录信息，子类要确保这个集合中至少有章节的id和有文件的path
    private List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

    /**
     * loadChapters runs inside this constructor, before any subclass field initializer or
     * constructor body. An override may therefore rely only on bookFile, cacheDir and compile-time
     * constant fields at that point. A failure to create the directory does not stop construction.
     */
    public BookParser(File bookFile) {
        this.bookFile = bookFile;
        this.cacheDir = BookCacheUtils.getCacheDir(bookFile);
        File cacheDirFile = new File(this.cacheDir);
        if (!cacheDirFile.exists() && !cacheDirFile.mkdirs()) {
        }

        // 生成
        loadChapters();
    }

    /**
     * 生成指定章节的文件
     *
     * @param chapterId 所指定章节索引id
     * @return 章节文件路径，出错时为null
     */
    abstract public String getChapterFilePath(String chapterId);

    // 抽取章节信息
    public abstract void loadChapters();

    /**
     * Returns true when the file already exists, which is left unrewritten, or when writing
     * strHtml there succeeds; an empty or null path gives false. A chapter generated once is
     * therefore reused as-is on later calls.
     */
    boolean ensureChapterFile(String strHtml, String absolutePath) {
        if (!TextUtils.isEmpty(absolutePath))
            return new File(absolutePath).exists()
                    || FileUtil.writeText(strHtml, absolutePath);
        else
            return false;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this parser's chapters
     * and also sees later setChapters replacements.
     */
    public synchronized List<ChapterInfo> getChapterList() {
        return chapters;
    }

    /**
     * Refills the existing list in place, keeping the same object that getChapterList handed out.
     */
    public synchronized void setChapters(List<? extends ChapterInfo> epubChapters) {
        this.chapters.clear();
        this.chapters.addAll(epubChapters);
    }

    public String getBookPath() {
        return bookFile.getAbsolutePath();
    }

    /**
     * TXT等格式，构造html，把部分文本内容转成html行, 注意：html可能会很大！！！
     *
     * @param strContent   文档数据
     * @param currChapName 章节名
     * @param rebuildTitle true:在正文前插入章节名  false:章节名符合“第…章”格式时从正文中提取标题
     */
    protected String buildHtml(String strContent, String currChapName,
                               boolean rebuildTitle) {
        // Any Throwable from buildHtmlContent, including OutOfMemoryError, falls back to the same
        // line-to-paragraph replacements on the bare text, without html or body tags. If those run
        // out of memory too, the text comes back unchanged. A null argument makes buildHtmlContent
        // return null, and that null is returned as-is.
        try {
            return buildHtmlContent(strContent, currChapName, rebuildTitle);
        } catch (Throwable error) {
            error.printStackTrace();
            try {
                strContent = strContent
                        .replaceAll("\\n", "</p><p>")
                        .replaceAll("\\r", "")
                        .replaceAll("　　", "")
                        // 0xfffc
                        .replaceAll(Character.toString((char) 65532), "");
            } catch (OutOfMemoryError oom) {
            }
        }
        return strContent;
    }

    /**
     * 构造html，把部分文本内容转成html行
     *
     * @param content      文档数据
     * @param title        章节名
     * @param rebuildTitle true:在正文前插入章节名  false:章节名符合“第…章”格式时从正文中提取标题
     */
    protected String buildHtmlContent(String content, String title,
                                      boolean rebuildTitle) {
        if (content == null || title == null) {
            return null;
        }
        String strHtml = null;
        // Example: with rebuildTitle false, the title "第三章 相遇" fits the chapter pattern, so the
        // heading comes from the text; a title such as "序言" leaves strHtml null, and the whole
        // text is wrapped without a header, as it is when wrapTitledChapter returns null.
        if (rebuildTitle)
            strHtml = insertTitleIntoContent(content, title);

        else if (isChapterTitle(title)) {
            strHtml = wrapTitledChapter(content);
        }

        if (strHtml == null) {
            strHtml = "<html><head></head><body><p>" + content + "</p></body></html>";
        }
        // 换行转成段落，去掉全角缩进和对象替换符
        strHtml = strHtml
                .replaceAll("\\n", "</p><p>")
                .replaceAll("\\r", "")
                .replaceAll("　　", "")
                .replaceAll(Character.toString((char) 65532), "");
        return strHtml;
    }

    /**
     * 从正文中找出“第…章”格式的标题行，构造带标题的html，找不到或标题过长时返回null
     */
    private String wrapTitledChapter(String content) {
        String title = null;
        int cursor = 0;
        // Because . does not match line terminators, find returns one whole line: the first line
        // holding 第 followed later by a character from the class. The cursor is set to that line's
        // end. Example: "第一章 起点\n正文" gives the title "第一章 起点" and leaves "\n正文", whose newline
        // later becomes a paragraph break.
        Pattern titlePattern = Pattern.compile(".*" + "第" + ".*[章|篇|节|卷].*", Pattern.MULTILINE);
        Matcher titleMatcher = titlePattern.matcher(content);
        if (titleMatcher.find()) {
            title = titleMatcher.group();
            cursor = titleMatcher.end();
        }
        // A line of 36 or more characters is not used as a heading, and the caller falls back to
        // plain wrapping.
        if (title == null || 12 * 3 <= title.length()) {
            return null;
        }
        content = content.substring(cursor);
        content = "<p></p><h6 class=\"aaa\" style=\"line-height: 1.2em;text-align: left;text-indent: 0.3em;font-size:1.2em;font-style: bold;color: #456A4A;" +
                "padding-top: 4em;padding-bottom: 4.5em;\">" + title + "</h6>" + content;
        return "<html><head></head><body><p>" + content + "</p></body></html>";
    }

    // 章节名替换文档内容顶端的x行，而不是直接在顶端补一行
    private String insertTitleIntoContent(String content, String title) {
        String sbTitle =    "<p></p>" +
                "<h6 class=\"aaa\" style=\"line-height: 1.2em;text-align: left;text-indent: 0.3em;font-size:1.2em;font-style: bold;color: #456A4A;" +
                "padding-top: 4em;padding-bottom: 4.5em;\">" + title + "</h6>" ;
        // 用章节名的最后至多10个字符在正文中定位，去掉其及之前的内容
        int TITLE_LENGTH = title.length();
        int HEAD_CHAR_COUNT = 10;

        // Example: a 13-character title gives headStringLength 3, so its last 10 characters are
        // searched; a 6-character title is searched whole. Text up to and including the first
        // match is dropped, so a title line at the top is not shown twice. With no match, the
        // whole text follows the header.
        int headStringLength = TITLE_LENGTH > HEAD_CHAR_COUNT ? TITLE_LENGTH - HEAD_CHAR_COUNT : 0;
        String headSource = title.substring(headStringLength, TITLE_LENGTH);
        int index = content.indexOf(headSource);
        if (0 <= index) {
            content = "<html><head></head><body><p>" + sbTitle
                    + content.substring(index + headSource.length()) + "</p></body></html>";
        } else {
            content = "<html><head></head><body><p>" + sbTitle
                    + content + "</p></body></html>";
        }
        return content;
    }

    private boolean isChapterTitle(String title) {
        Pattern r = Pattern.compile(".*" + "第" + ".*[章|篇|节|卷].*", Pattern.DOTALL);
        Matcher m = r.matcher(title);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the entry after the first id match that is not last, or null when the id is absent
     * or last. Every entry needs a non-null chapterId, since equals is called on it.
     */
    public ChapterInfo getNextChapter(String currChapterId) {
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            String chapterId = chapters.get(i).chapterId;
            if (chapterId.equals(currChapterId) && (i + 1 < size))
                return chapters.get(i + 1);
        }
        return null;
    }

    /**
     * Returns the first non-null entry whose id equals chapterId; an empty or null id gives null.
     */
    public ChapterInfo getChapterById(String chapterId) {
        ChapterInfo chapter = null;
        if (TextUtils.isEmpty(chapterId)) {
            // TODO 这里是章节ID为空的特殊情况，到时候需要注意一下
        } else {
            if (chapters != null) {
                int size = chapters.size();
                for (int i = 0; i < size; i++) {
                    ChapterInfo chapterTemp = chapters.get(i);
                    if (chapterTemp != null && chapterId.equals(chapterTemp.chapterId)) {
                        return chapterTemp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A match at index 0 yields nothing and the scan goes on, so the first chapter gets null
     * unless its id repeats later.
     */
    public ChapterInfo getPrevChapter(String currChapterId) {
        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            String chapterId = chapters.get(i).chapterId;
            if (chapterId.equals(currChapterId) && (i - 1 > -1))
                return chapters.get(i - 1);
        }
        return null;
    }

    public static class ChapterInfo {
        public String title; // 章节名
        public String chapterId;
        public String bookcityChapterId; // 书城的章节id
        public String path; // 章节文件在书中的路径
        public int playOrder; // 排序用的参数
        public boolean isLocal = true; // 判断当前章节是否本地章节

        /**
         * 判断章节相同就是id相同
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            ChapterInfo that = (ChapterInfo) o;

            if (!chapterId.equals(that.chapterId))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes chapterId alone, matching equals, so it must be set before a ChapterInfo is
            // compared or put in a hash-based collection; a null chapterId throws here and in
            // equals.
            return chapterId.hashCode();
        }

        @Override
        public String toString() {
            return "ChapterInfo{" +
                    "title='" + title + '\'' +
                    ", chapterId='" + chapterId + '\'' +
                    ", bookcityChapterId='" + bookcityChapterId + '\'' +
                    ", path='" + path + '\'' +
                    ", playOrder=" + playOrder +
                    ", isLocal=" + isLocal +
                    '}';
        }
    }
}
