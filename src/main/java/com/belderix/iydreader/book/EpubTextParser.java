package com.belderix.iydreader.book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the parts of OPF, NCX and chapter HTML text that the parsers need, by regular expressions.
 */
public class EpubTextParser {

    public String parseBookName(String opf) {
        return firstGroup("<dc:title[^>]*>(.*?)</dc:title>", opf);
    }

    public String parseAuthor(String opf) {
        return firstGroup("<dc:creator[^>]*>(.*?)</dc:creator>", opf);
    }

    // The part up to and including the last "/"; "" when there is none.
    public String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    // The inner text of <manifest>, or null.
    public String parseManifest(String opf) {
        return firstGroup("<(?:\\w+:)?manifest\\b[^>]*>(.*?)</(?:\\w+:)?manifest>", opf);
    }

    public String parseSpine(String opf) {
        return firstGroup("<(?:\\w+:)?spine\\b[^>]*>(.*?)</(?:\\w+:)?spine>", opf);
    }

    // The idref of each itemref, in spine order.
    public List<String> parseSpineIds(String spine) {
        List<String> ids = new ArrayList<String>();
        Matcher m = Pattern.compile("<(?:\\w+:)?itemref\\b[^>]*>").matcher(spine);
        while (m.find()) {
            String id = attribute(m.group(), "idref");
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Manifest items by id, paths resolved against opfDir; the NCX item (by media type or id) is
     * keyed "ncx".
     */
    public HashMap<String, BookParser.ChapterInfo> parseManifestItems(String manifest, String opfDir) {
        HashMap<String, BookParser.ChapterInfo> items = new HashMap<String, BookParser.ChapterInfo>();
        Matcher m = Pattern.compile("<(?:\\w+:)?item\\b[^>]*>").matcher(manifest);
        while (m.find()) {
            String id = attribute(m.group(), "id");
            String href = attribute(m.group(), "href");
            if (id == null || href == null) {
                continue;
            }
            BookParser.ChapterInfo item = new BookParser.ChapterInfo();
            item.chapterId = id;
            item.path = resolve(opfDir, href);
            boolean isNcx = "application/x-dtbncx+xml".equals(attribute(m.group(), "media-type"));
            items.put(isNcx ? "ncx" : id, item);
        }
        return items;
    }

    /**
     * Chapter path (resolved against opfDir, anchor dropped) to its first navPoint title; empty
     * for a null NCX.
     */
    public Map<String, String> parseNcxTitles(String opfDir, String ncxXml) {
        Map<String, String> titles = new HashMap<String, String>();
        if (ncxXml == null) {
            return titles;
        }
        // Each <text> pairs with the next <content src> that comes before any other <text>.
        Matcher m = Pattern.compile("<text[^>]*>([^<]*)</text>(?:(?!<text).)*?<content\\b[^>]*?"
                + "\\ssrc\\s*=\\s*[\"']([^\"'#]*)", Pattern.DOTALL).matcher(ncxXml);
        while (m.find()) {
            String path = resolve(opfDir, m.group(2));
            if (!titles.containsKey(path)) {
                titles.put(path, m.group(1).trim());
            }
        }
        return titles;
    }

    // File names of the .css files linked.
    public List<String> findStyleSheets(String html) {
        List<String> names = new ArrayList<String>();
        for (String href : references("<link\\b[^>]*?\\shref\\s*=\\s*[\"']([^\"']+)[\"']", html)) {
            if (href.toLowerCase().endsWith(".css")) {
                names.add(href);
            }
        }
        return names;
    }

    // File names of the images of <img src> and <image xlink:href>.
    public List<String> findImages(String html) {
        return references("<(?:img|image)\\b[^>]*?\\s(?:src|xlink:href|href)\\s*=\\s*[\"']([^\"']+)[\"']", html);
    }

    // The file name part of group 1 of each match.
    private static List<String> references(String regex, String html) {
        List<String> names = new ArrayList<String>();
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find()) {
            String ref = m.group(1);
            names.add(ref.substring(ref.lastIndexOf('/') + 1));
        }
        return names;
    }

    private static String firstGroup(String regex, String text) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    // dir + href with "." and ".." segments resolved.
    private static String resolve(String dir, String href) {
        List<String> parts = new ArrayList<String>();
        for (String part : (dir + href).split("/")) {
            if (part.equals("..") && !parts.isEmpty()) {
                parts.remove(parts.size() - 1);
            } else if (!part.equals(".") && !part.isEmpty()) {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : "/").append(part);
        }
        return sb.toString();
    }
}
