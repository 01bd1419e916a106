/*
 * Pull-parses an XML stream for the text of elements with a given name; getTagValue is
 * getTagValues cut to its first item, so it still reads the whole stream.
 */
package com.belderix.iydtools.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XmlUtil {

    /**
     * The text of the first element named tag, or null.
     */
    public static String getTagValue(InputStream in, String tag) {
        List<String> values = getTagValues(in, tag);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The texts of every element named tag, in document order. The stream is closed.
     */
    public static List<String> getTagValues(InputStream in, String tag) {
        List<String> values = new ArrayList<String>();
        if (in == null) {
            return values;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Matching ignores nesting: tag "b" over "<a><b> x </b><b>y</b></a>" gives ["x", "y"]
            // after trimming.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    values.add(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
