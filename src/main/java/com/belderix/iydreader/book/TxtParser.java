package com.belderix.iydreader.book;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain text book: UTF-8, else GBK. Chapters start at lines like "第十二章 ..." (also 篇, 节,
 * 卷); text before the first such line, or a whole book without one, is a chapter named after the
 * file. Chapter files are cacheDir + chapterId + ".html".
 */
public class TxtParser extends BookParser {
    private static final Pattern CHAPTER_LINE = Pattern.compile(
            "^[ \\t　]*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章篇节卷][^\\r\\n]{0,30})$",
            Pattern.MULTILINE);

    // Start offset of each chapter in the text. It has no initializer, because loadChapters sets
    // it from inside the base constructor.
    private int[] starts;

    public TxtParser(File file) {
        super(file);
    }

    @Override
    public void loadChapters() {
        String text = readText();
        if (text == null) {
            return;
        }
        List<Integer> offsets = new ArrayList<Integer>();
        List<String> titles = new ArrayList<String>();
        Matcher m = CHAPTER_LINE.matcher(text);
        while (m.find()) {
            if (offsets.isEmpty() && text.substring(0, m.start()).trim().length() > 0) {
                offsets.add(0);
                titles.add(bookFile.getName());
            }
            offsets.add(m.start());
            titles.add(m.group(1).trim());
        }
        if (offsets.isEmpty()) {
            offsets.add(0);
            titles.add(bookFile.getName());
        }
        List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        starts = new int[offsets.size()];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = offsets.get(i);
            ChapterInfo chapter = new ChapterInfo();
            chapter.chapterId = String.valueOf(i);
            chapter.title = titles.get(i);
            chapter.path = cacheDir + i + ".html";
            chapter.playOrder = i;
            chapters.add(chapter);
        }
        setChapters(chapters);
    }

    /**
     * Writes the chapter's HTML on first use; null for an unknown id or an unreadable book.
     */
    @Override
    public String getChapterFilePath(String chapterId) {
        ChapterInfo chapter = getChapterById(chapterId);
        if (chapter == null) {
            return null;
        }
        if (!new File(chapter.path).exists()) {
            String text = readText();
            if (text == null) {
                return null;
            }
            int i = chapter.playOrder;
            int end = i + 1 < starts.length ? starts[i + 1] : text.length();
            // A "第…章" title is found in the text; a file-name title is not looked for.
            String html = buildHtml(text.substring(starts[i], end), chapter.title, false);
            if (!ensureChapterFile(html, chapter.path)) {
                return null;
            }
        }
        return chapter.path;
    }

    private String readText() {
        byte[] bytes;
        try {
            RandomAccessFile file = new RandomAccessFile(bookFile, "r");
            try {
                bytes = new byte[(int) file.length()];
                file.readFully(bytes);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            String text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            // a leading byte-order mark would hide the first chapter line
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }
}
