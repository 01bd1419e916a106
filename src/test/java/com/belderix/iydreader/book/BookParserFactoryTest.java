/*
 * Checks that BookParserFactory.createParser picks the parser class from a file's extension, in
 * any letter case as a.TXT shows, even when the file is empty. It returns null for an empty path,
 * a missing file, an unsupported extension, or a MOBI file whose header has a non-zero encryption
 * field.
 */
package com.belderix.iydreader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belderix.iydtools.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookParserFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates an empty file with the given name in the temporary folder and returns the class of
     * the parser made for it.
     */
    private Class<?> parserFor(String name) throws Exception {
        return BookParserFactory.createParser(tmp.newFile(name).getPath()).getClass();
    }

    @Test
    public void parserByType() throws Exception {
        assertEquals(EpubParser.class, parserFor("a.epub"));
        assertEquals(TxtParser.class, parserFor("a.TXT"));
        assertEquals(IydtParser.class, parserFor("a.iydt"));
        assertEquals(IydeParser.class, parserFor("a.iyde"));
        assertEquals(UmdParser.class, parserFor("a.umd"));
        assertEquals(MobiParser.class, parserFor("a.prc"));
    }

    @Test
    public void nullForEmptyMissingUnsupportedOrEncryptedMobi() throws Exception {
        assertNull(BookParserFactory.createParser(""));
        assertNull(BookParserFactory.createParser(tmp.getRoot() + "/missing.epub"));
        assertNull(BookParserFactory.createParser(tmp.newFile("a.pdf").getPath()));

        // A 96-byte header with the BOOKMOBI marker at 60 and the record-0 offset at 81; every
        // other byte is zero, so the encryption field is zero and a MobiParser is expected.
        byte[] head = new byte[96];
        System.arraycopy("BOOKMOBI".getBytes("US-ASCII"), 0, head, 60, 8);
        head[81] = 80; // record 0 starts at byte 80; its encryption field is at 92
        String path = tmp.getRoot() + "/a.mobi";
        FileUtil.writeBytes(head, path, false);
        assertEquals(MobiParser.class, BookParserFactory.createParser(path).getClass());

        // Puts a non-zero value into the encryption field at 92, after which the same file must be
        // refused.
        head[93] = 2;
        FileUtil.writeBytes(head, path, false);
        assertNull(BookParserFactory.createParser(path));
    }
}
