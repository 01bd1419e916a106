/*
 * Reads a book zip whose content sits under OEBPS/ and whose table of contents is OEBPS/toc.ncx.
 * loadChapters pull-parses that NCX into chapters in document order and keeps only those whose
 * path exists in the zip. getChapterFilePath writes one chapter's text to the same relative path
 * under cacheDir. It extracts the images and stylesheets the chapter names from OEBPS/Images/ and
 * OEBPS/Styles/, and rewrites the first full-screen image block. extractEpubResources copies the
 * NCX and the image, style and text entries of another zip into this book's zip.
 */
package com.belderix.iydreader.book;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.ZipUtils;

import org.zeroturnaround.zip.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IydeParser extends BookParser {
    private final String oebpsPrefix = "OEBPS/";
    /**
     * Both prefix fields are compile-time constants, so tocPath already holds its value when
     * loadChapters runs from the superclass constructor; a non-constant initializer would still be
     * null then.
     */
    final String tocPath = oebpsPrefix + "toc.ncx";

    /**
     * Still null while the superclass constructor runs loadChapters, which does not use it.
     */
    protected EpubTextParser textParser = new EpubTextParser();

    public IydeParser(File file) {
        super(file);
    }

    @Override
    public String getChapterFilePath(String chapterId) {
        ChapterInfo chapter = getChapterById(chapterId);
        if (chapter == null) {
            logDebug(chapterId + "没有对应的章节");
            return null;
        }

        String chapterStr = ZipUtils.readEntryText(getBookPath(), chapter.path);
        // Example: the path "OEBPS/Text/c1.xhtml" is written to cacheDir + "OEBPS/Text/c1.xhtml"
        // with its extension kept, and an existing file there is left alone.
        String chapterFilePath = cacheDir + chapter.path;
        if (!isInsideFolder(cacheDir, chapterFilePath)) {
            logDebug("chapter outside folder: " + chapter.path);
            return null;
        }

        // 完成章节文件
        if (TextUtils.isEmpty(chapterStr)) {
            // An empty or unreadable entry still gets an empty file at the returned path.
            logDebug("itemStr == null : " + chapter.path);
            ensureChapterFile("", chapterFilePath);
            return chapterFilePath;
        }

        List<String> jpgList = textParser.findImages(chapterStr);
        List<String> cssList = textParser.findStyleSheets(chapterStr);
        // The names found are joined to the fixed OEBPS/Images/ and OEBPS/Styles/ folders,
        // whatever folder the chapter referred to.
        extractResources(jpgList, getBookPath(), "Images/");
        extractResources(cssList, getBookPath(), "Styles/");
        chapterStr = fixFullscreenImages(chapterStr);
        // BOM用空格代替
        chapterStr = chapterStr.replace('\uFEFF', ' ');
        ensureChapterFile(chapterStr, chapterFilePath);

        return chapterFilePath;
    }

    // 把第一个全屏图片div换成居中的img
    private static String fixFullscreenImages(String content) {
        // Lazy .+? with DOTALL ends the span at the first "/>" after the div start, even across
        // lines; text after it, such as a closing tag, is kept. Example: a fullscreen-image div
        // with data-fullscreen-image-url="Images/a.jpg" becomes a centered img with src
        // Images/a.jpg. Without that attribute, the content is unchanged.
        Pattern pattern1 = Pattern.compile("<div class=\"fullscreen-image\".+?(/>)", Pattern.DOTALL);
        Matcher matcher1 = pattern1.matcher(content);
        if (matcher1.find()) {
            int start = matcher1.start();
            int end = matcher1.end();
            String target = matcher1.group();
            Pattern pattern2 = Pattern.compile("data-fullscreen-image-url=\"([^\"]+[jpg|png]{1})\"", Pattern.DOTALL);
            Matcher matcher2 = pattern2.matcher(target);
            if (matcher2.find()) {
                String uri = matcher2.group(1);
                String uriTarget = "<div align=\"center\"><img  src=\"" + uri + "\" /></div>";
                content = content.substring(0, start) + uriTarget + content.substring(end, content.length());
            }
        }
        return content;
    }

    @Override
    public void loadChapters() {
        // Runs from the BookParser constructor; when the path is empty or the NCX cannot be read,
        // the chapter list stays empty.
        List<ChapterInfo> chapters = loadNcxChapters();
        if (chapters != null) {
            setChapters(chapters); // copy to superClass's
        }
    }

    private List<ChapterInfo> loadNcxChapters() {
        String filePath = getBookPath();
        if (TextUtils.isEmpty(filePath)) {
            logDebug(filePath + "mFilePath == null");
            return null;
        }

        String ncxString = ZipUtils.readEntryText(filePath, tocPath);
        if (TextUtils.isEmpty(ncxString)) {
            logDebug(ncxString + "ncxString == null");
            return null;
        }
        // 过滤zip包中实际上不存在的章节
        List<ChapterInfo> temp = parseNcx(ncxString);
        temp = filterExistingChapters(temp);
        return temp;
    }

    /**
     * A missing book file gives an empty list; otherwise each chapter is checked with
     * ZipUtil.containsEntry, and the NCX order is kept.
     */
    private List<ChapterInfo> filterExistingChapters(List<ChapterInfo> chaptersTemp) {
        List<ChapterInfo> chaptersFinal = new ArrayList<ChapterInfo>();
        int chapterSize = chaptersTemp.size();
        File bookFile = this.bookFile;
        if (bookFile.exists()) {
            for (int i = 0; i < chapterSize; i++) {
                ChapterInfo item = chaptersTemp.get(i);
                if (ZipUtil.containsEntry(bookFile, item.path)) {
                    chaptersFinal.add(item);
                }
            }
        }
        return chaptersFinal;
    }

    private List<ChapterInfo> parseNcx(String ncxString) {

        List<ChapterInfo> epubChapters = new ArrayList<ChapterInfo>();
        // A parse error ends the loop, and the chapters collected so far are returned. A missing
        // or non-numeric playOrder throws NumberFormatException, which is not caught here and
        // propagates out through loadChapters.
        XmlPullParser pullParser = Xml.newPullParser();
        ChapterInfo chapterInfo = null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                ncxString.getBytes());
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            String nameSpace = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        nameSpace = pullParser.getNamespace();
                        break;
                    case XmlPullParser.START_TAG:
                        // One ChapterInfo is tracked at a time: a nested navPoint adds the open
                        // one, whose label and content come before its children.
                        if ("navPoint".equals(nodeName)) {
                            if (null != chapterInfo) {
                                epubChapters.add(chapterInfo);
                            }
                            chapterInfo = new ChapterInfo();
                            String idStr = pullParser.getAttributeValue(
                                    nameSpace, "id");
                            String playOrderStr = pullParser.getAttributeValue(
                                    nameSpace, "playOrder");

                            chapterInfo.chapterId = idStr;
                            chapterInfo.playOrder = Integer.valueOf(playOrderStr);

                        } else if ("text".equals(nodeName)) {
                            String text = pullParser.nextText(); // 这里，<navLab><text>
                            // A text element met with no chapter open, such as under docTitle
                            // before the first navPoint, is ignored.
                            if (null != chapterInfo) {
                                chapterInfo.title = text;
                            }
                        } else if ("content".equals(nodeName)) {
                            String href = pullParser.getAttributeValue(
                                    nameSpace, "src");
                            if (null != chapterInfo) {
                                // src is taken as relative to OEBPS/, so "Text/c1.xhtml" becomes
                                // "OEBPS/Text/c1.xhtml".
                                chapterInfo.path = oebpsPrefix + href;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a navPoint adds the open chapter and clears it, so a parent that
                        // was already added at its first child is not added twice.
                        if ("navPoint".equals(nodeName)) {
                            if (null != chapterInfo) {
                                epubChapters.add(chapterInfo);
                            }
                            chapterInfo = null;
                        }
                        break;
                }
                // 切换到下一个Token，由于碰到回车换行空格也会认为是事件，不能写成if
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return epubChapters;
    }

    /**
     * epubPath names the source zip. The lock on AppInfo.class serializes this with other code
     * holding that lock while this book's zip is rewritten.
     */
    public void extractEpubResources(String epubPath) {
        // 从给定文件中把ncx文件和资源文件写入本书
        synchronized (AppInfo.class) {

            // 公共部分
            String epubFile = epubPath;
            if (TextUtils.isEmpty(epubFile) || !new File(epubFile).exists()) {
                return;
            }

            // 1. 得到目录文件
            byte[] bytesData;
            // The source NCX replaces this book's toc.ncx first. The chapter list is not reloaded
            // here, so it changes only on a later loadChapters call.
            bytesData = ZipUtils.readEntryBytes(epubFile, tocPath);
            ZipUtils.replaceEntry(getBookPath(), tocPath, bytesData);

            // 2. 得到图片、样式表和正文所在路径
            List<String> resourceEntrys = new ArrayList<String>();
            // Collects the source entries whose path contains Images, Styles or Text; each is then
            // read and added to this book's zip.
            ZipUtils.iterateEntries(epubFile, new ResourceEntryCollector(this, resourceEntrys));

            int resourcesize = resourceEntrys.size();
            for (int i = 0; i < resourcesize; i++) {
                String entryPath = resourceEntrys.get(i);// Path
                bytesData = ZipUtils.readEntryBytes(epubFile, entryPath);
                ZipUtils.addEntry(getBookPath(), entryPath, bytesData);
            }
        }
    }

    // 把章节用到的资源从书中解压到缓存目录
    protected void extractResources(List<String> resNames,
                                    String epubFile, String folderInBook) {
        if (null != resNames) {
            int size = resNames.size();
            for (int i = 0; i < size; i++) {

                // Example: "a.jpg" with folderInBook "Images/" reads entry "OEBPS/Images/a.jpg"
                // and saves it to cacheDir + "OEBPS/Images/a.jpg"; the target folder is always
                // cacheDir.
                String resFilePath = oebpsPrefix + folderInBook + resNames.get(i);

                extractResource(epubFile, resFilePath, cacheDir);
            }
        }
    }

    /**
     * Joins folder and entry by concatenation, skips entries that resolve outside the folder, and
     * never overwrites an existing file.
     */
    public void extractResource(String epubFile, String entry, String toFolderPath) {
        String saveAsPath = toFolderPath + entry;
        File saveAsFile = new File(saveAsPath);
        if (!isInsideFolder(toFolderPath, saveAsPath)) {
            logDebug("entry outside folder: " + entry);
            return;
        }

        if (!saveAsFile.exists()) {
            File epubFileF = new File(epubFile);
            if (epubFileF.exists()) {
                byte[] bytesData = ZipUtil.unpackEntry(epubFileF, entry);
                if (bytesData != null) {
                    saveBytesIfAbsent(bytesData, saveAsFile);
                }
            }
        }
    }

    public void saveBytesIfAbsent(byte[] bytesData, File saveAsFile) {
        if (!saveAsFile.exists()) {
            FileUtil.writeBytes(bytesData, saveAsFile.getPath(), false);
        }
    }

    /**
     * Canonical comparison with an appended separator, so "/cache/book2" is not inside
     * "/cache/book"; the folder itself counts as inside, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String base = new File(folderPath == null ? "" : folderPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void logDebug(String message) {
        Log.d("zeng", "str:" + message);
    }
}
