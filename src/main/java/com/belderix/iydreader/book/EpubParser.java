/*
 * Reads an EPUB zip into a chapter list and writes chapter pages into the cache directory on
 * demand. parseChapters collects every entry path and takes the first .opf file. It reads that
 * file's manifest and spine, takes titles from the NCX table of contents and builds one
 * ChapterInfo per spine item. The result is kept in epubChapters and copied into the shared list.
 * exportChapter looks chapters up in epubChapters, writes each page under the cache directory
 * using the zip's folder layout, and extracts the stylesheets and images it references, matching
 * them against resourcePaths.
 */
package com.belderix.iydreader.book;

import android.text.TextUtils;
import android.util.Log;

import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.ZipUtils;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpubParser extends BookParser {
    /**
     * Every entry name in the zip; parseChapters fills it and extractResources searches it to
     * locate stylesheets and images by file name.
     */
    protected Set<String> resourcePaths;
    // 第一个以.opf结尾的entry的路径，用作package路径
    protected String opfPath;
    // opf文件所在目录
    protected String opfDir;

    /**
     * Chapters as parsed here, kept apart from the superclass list; exportChapter looks up only
     * this list, so later setChapters calls do not change what can be exported.
     */
    protected List<ChapterInfo> epubChapters;
    protected EpubTextParser textParser = new EpubTextParser();

    /**
     * super runs loadChapters while epubChapters is still null, so nothing is copied then; the
     * chapters are parsed here and loadChapters runs again to copy them. If parsing fails,
     * epubChapters stays null and every exportChapter call returns null.
     */
    public EpubParser(File file) {
        super(file);
        if (epubChapters == null) {
            epubChapters = parseChapters(file.getPath());
        }

        loadChapters();
    }

    /**
     * Linear search that returns the first chapter with this id; chapterId must not be null.
     */
    public ChapterInfo findChapterById(List<ChapterInfo> chapters, String chapterId) {
        if (null != chapters) {
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                ChapterInfo item = chapters.get(i);
                if (chapterId.equals(item.chapterId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public String getChapterFilePath(String chapterId) {
        return exportChapter(getBookPath(), chapterId, cacheDir);
    }

    public String readZipEntryOrNull(String zipFile, String entry) {
        // A null or empty entry name skips the zip read.
        return TextUtils.isEmpty(entry)
                ? null
                : readZipEntry(zipFile, entry);
    }

    public String readZipEntry(String zipFile, String entry) {
        return ZipUtils.readEntryText(zipFile, entry);
    }

    public void extractResource(String epubFile, String entry, String toFolderPath) {
        // toFolderPath is joined by plain concatenation, so it must end with a separator. Entries
        // that resolve outside the folder, for example through "..", are logged and skipped, and
        // an existing file is never overwritten.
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

    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            // Canonical paths resolve ".." and symlinks before comparing. The appended separator
            // keeps "/cache/book2" from counting as inside "/cache/book". The folder itself counts
            // as inside, and an IOException counts as outside.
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

    @Override
    public void loadChapters() {
        // When parsing failed, the superclass list is left as it was.
        if (epubChapters != null) {
            setChapters(epubChapters); // copy to superClass's
        }
    }

    // 分析OPF文件，得到目录树，
    protected List<ChapterInfo> parseChapters(String epubPath) {

        // 公共部分
        String epubFile = epubPath;
        // Each failed step below logs and returns null.
        if (TextUtils.isEmpty(epubFile)) {
            logDebug(epubFile + "bookPath == null");
            return null;
        }

        File file = new File(epubFile);
        if (!file.exists()) {
            logDebug(epubFile + "file.exists() == null");
            return null;
        }

        // Created before the scan, because EpubEntryCollector adds to it and sets opfPath, which
        // the later steps depend on.
        resourcePaths = new HashSet<String>();
        // 1. 得到package文件路径，以及所有资源文件的路径
        ZipUtils.iterateEntries(epubFile, new EpubEntryCollector(this));
        if (TextUtils.isEmpty(opfPath)) {
            logDebug("opfPath == null");
            return null;
        } else {
            opfDir = textParser.getParentPath(opfPath);
        }

        // 2. 得到Package文件里<package><manifest></manifest></package>
        String opfStr = readZipEntry(epubFile, opfPath);
        if (TextUtils.isEmpty(opfStr)) {
            logDebug("opfStr == null");
            return null;
        }

        String manifest = textParser.parseManifest(opfStr);
        if (TextUtils.isEmpty(manifest)) {
            logDebug("manifest == null");
            return null;
        }

        // 3. 得到<package><spine></spine></package>
        String spine = textParser.parseSpine(opfStr);
        if (TextUtils.isEmpty(spine)) {
            logDebug("spine == null");
            return null;
        }

        List<String> spineItems = textParser.parseSpineIds(spine);
        HashMap<String, ChapterInfo> chapterItems = textParser.parseManifestItems(manifest, opfDir);
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();

        ChapterInfo tocChapter = null;
        Map<String, String> mapTitleWithPath = new HashMap<String, String>();

        if (null != chapterItems) {
            // The NCX is looked up under the manifest id "ncx"; without it, every chapter gets a
            // numeric title.
            tocChapter = chapterItems.get("ncx");
        }
        if (null != tocChapter) {
            String tocStr = readZipEntryOrNull(epubFile, tocChapter.path);
            mapTitleWithPath = textParser.parseNcxTitles(opfDir, tocStr);
        }

        int spineSize = spineItems.size();
        int mapTitleSize = mapTitleWithPath.size();

        // num counts only the chapters kept, while playOrder is the spine index. Example: spine
        // ids toc.xhtml, c1 and c2 with no NCX titles give c1 the title "1" with playOrder 1, and
        // c2 the title "2" with playOrder 2.
        int num = 1;
        for (int i = 0; i < spineSize; i++) {
            String spineItem = spineItems.get(i);

            // Spine ids starting with "toc." or "catalog", in any case, are treated as
            // table-of-contents pages and left out.
            if (spineItem.toLowerCase().startsWith("toc.")
                    || spineItem.toLowerCase().startsWith("catalog")) {
                // 去除目录当作章节
                continue;
            }

            ChapterInfo chapterItem = chapterItems.get(spineItem);
            if (null == chapterItem) {
                // 无效的章节索引标识符
                continue;
            }
            ChapterInfo chapter = new ChapterInfo();
            String title = mapTitleWithPath.get(chapterItem.path);
            if (TextUtils.isEmpty(title)) {
                title = num + "";
            }

            chapter.chapterId = chapterItem.chapterId;
            chapter.path = chapterItem.path;
            chapter.playOrder = i;
            chapter.title = title;
            chapters.add(chapter);
            num++;

        }

        // Chapters were added in rising spine index, so sorting by playOrder keeps spine order.
        Collections.sort(chapters, new ChapterOrderComparator(this));
        return chapters;
    }

    /**
     * Returns the chapter file path under toFolderPath, or null for an unknown id, for a path
     * outside the folder, or when parsing failed. An existing chapter file is not rewritten, but
     * the resources it references are still checked and extracted.
     */
    protected String exportChapter(String epubFile, String chapterId, String toFolderPath) {

        String chapterFile;

        if (null != epubChapters) {
            ChapterInfo item = findChapterById(epubChapters, chapterId);
            if (null == item) {
                logDebug(chapterId + "没有对应的章节");
                return null;
            } else {
                logDebug("item.href:" + item.path);
            }

            String chapterDir = "";
            System.out.println("item.path" + item.path);
            // chapterDir is the directory part with its trailing separator; no separator, or one
            // only at index 0, gives "". Example: "OEBPS/Text/c1.xhtml" with id "c1" becomes
            // toFolderPath + "OEBPS/Text/c1.html".
            int index = item.path.lastIndexOf(File.separatorChar);
            if (index > 0 && item.path.length() > index) {
                chapterDir = item.path.substring(0, index + 1);
            }

            chapterFile = toFolderPath + chapterDir + chapterId + ".html";// 所有文件都统一用.html结尾
            if (!isInsideFolder(toFolderPath, chapterFile)) {
                logDebug("chapter outside folder: " + chapterFile);
                return null;
            }

            // 图片章节生成HTML代码，不然不能显示
            String itemPath = item.path;
            // A .jpg or .png spine item gets a one-image HTML page as its chapter file; the path
            // is returned whatever the write result. The image is extracted beside that page, so
            // its src is the bare file name.
            if ((!item.path.endsWith("html"))
                    && (itemPath.endsWith(".jpg") || itemPath.endsWith(".png"))) {
                String path = textParser.getParentPath(item.path);
                String imageurl = itemPath.substring(path.length());
                extractResource(epubFile, itemPath, toFolderPath);
                String tmpHtml = "<html><head></head><body><img src=\"" + imageurl + "\"/></body></html>";
                ensureChapterFile(tmpHtml, chapterFile);
                return chapterFile;
            }

            // An unreadable entry still produces an empty chapter file at the returned path.
            String itemStr = readZipEntry(epubFile, item.path);
            if (itemStr == null) {
                logDebug("itemStr == null : " + item.path);
                ensureChapterFile("", chapterFile);
                return chapterFile;
            }

            // Referenced stylesheets and images are extracted to their zip paths under
            // toFolderPath before the page is written.
            List<String> cssList = textParser.findStyleSheets(itemStr);
            List<String> jpgList = textParser.findImages(itemStr);
            extractResources(cssList, epubFile, toFolderPath);
            extractResources(jpgList, epubFile, toFolderPath);

            // 去掉第一张指向178.png的图片
            itemStr = stripBrokenImages(itemStr);
            ensureChapterFile(itemStr, chapterFile);
        } else {
            return null;
        }
        return chapterFile;
    }

    private String stripBrokenImages(String itemStr) {
        // Greedy .+ without DOTALL: the match runs from the first "<img" to the last
        // "/178.png\"/>" on the same line, and only that one span is removed.
        itemStr = itemStr.replaceFirst("<img.+/178.png\\\"/>", "");
        return itemStr;
    }

    protected void extractResources(List<String> resNames,
                                    String epubFile, String toFolderPath) {
        if (null != resNames) {
            int size = resNames.size();
            for (int i = 0; i < size; i++) {
                String resFileName = resNames.get(i);

                // 在zip包的entry中找以该资源名结尾的路径
                // The whole last segment must match, so "1.png" does not take "a1.png".
                Iterator<String> iterator = resourcePaths.iterator();
                // resourcePaths is a HashSet, so when several entries share a last segment, which
                // one gets extracted is not fixed.
                while (iterator.hasNext()) {
                    String resFilePath = iterator.next();
                    if (resFilePath.equals(resFileName) || resFilePath.endsWith("/" + resFileName)) {
                        extractResource(epubFile, resFilePath, toFolderPath);
                        break;
                    }
                }
            }
        }
    }

}
