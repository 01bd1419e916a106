/*
 * Tests ZipUtils, a set of static helpers that pack files into a zip, read entries as text, bytes
 * or a stream, iterate entries, and add or replace single entries in place. Work on one archive
 * path is serialised by a lock kept per path, and clearLocks must not create a second lock for a
 * path that is held. Missing archives, missing entries and an empty path give null or false
 * instead of throwing.
 */
package com.belderix.iydtools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zeroturnaround.zip.ZipInfoCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The out folder does not exist, so zipFiles must create it; the reads below show that entries
     * are named by file name alone.
     */
    private String packTwoFiles() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        FileUtil.writeText("甲乙", a.getPath());
        FileUtil.writeText("second", b.getPath());
        String zip = tmp.getRoot() + "/out/book.zip";
        ZipUtils.zipFiles(zip, a.getPath(), b.getPath());
        return zip;
    }

    @Test
    public void packReadAndIterate() throws Exception {
        String zip = packTwoFiles();
        assertEquals("甲乙", ZipUtils.readEntryText(zip, "a.txt"));
        assertArrayEquals("second".getBytes("UTF-8"), ZipUtils.readEntryBytes(zip, "b.txt"));
        final List<String> names = new ArrayList<String>();
        ZipUtils.iterateEntries(zip, new ZipInfoCallback() {
            @Override
            public void process(ZipEntry entry) {
                names.add(entry.getName());
            }
        });
        assertEquals(2, names.size());
        // The stream stays open on the entry until the caller closes it, and an absent entry gives
        // null rather than an empty stream.
        InputStream in = ZipUtils.openEntryStream(zip, "b.txt");
        assertEquals('s', in.read());
        in.close();
        assertNull(ZipUtils.openEntryStream(zip, "none.txt"));
    }

    @Test
    public void addOnlyWhenAbsentAndReplaceOrAppend() throws Exception {
        String zip = packTwoFiles();
        // addEntry refuses a name that is already present and leaves its contents alone.
        // replaceEntry overwrites an existing entry and appends a missing one, returning true in
        // both cases.
        assertFalse(ZipUtils.addEntry(zip, "a.txt", "x".getBytes()));
        assertTrue(ZipUtils.addEntry(zip, "c.txt", "c".getBytes()));
        assertEquals("甲乙", ZipUtils.readEntryText(zip, "a.txt"));
        assertTrue(ZipUtils.replaceEntry(zip, "a.txt", "new".getBytes()));
        assertTrue(ZipUtils.replaceEntry(zip, "d.txt", "d".getBytes()));
        assertEquals("new", ZipUtils.readEntryText(zip, "a.txt"));
        assertEquals("d", ZipUtils.readEntryText(zip, "d.txt"));
    }

    @Test
    public void oneLockPerPathEvenAfterClearLocks() throws Exception {
        final String zip = packTwoFiles();
        final Thread reader = new Thread() {
            @Override
            public void run() {
                // A new String with the same text, so the two threads share only the path's value,
                // not the object; the lock has to be found by value.
                ZipUtils.readEntryBytes(new String(zip), "a.txt");
            }
        };
        final Thread.State[] seen = new Thread.State[1];
        // The archive's lock is held while the callback runs, so the reader started from inside it
        // must wait if it gets the same lock.
        ZipUtils.iterateEntries(zip, new ZipInfoCallback() {
            @Override
            public void process(ZipEntry entry) {
                if (seen[0] == null) {
                    // Called while the lock is held; the reader started next shows whether a fresh
                    // lock was handed out for the same path.
                    ZipUtils.clearLocks();
                    reader.start();
                    do {
                        // Spins until the reader either waits on a monitor (BLOCKED) or finishes
                        // (TERMINATED).
                        seen[0] = reader.getState();
                    } while (seen[0] != Thread.State.BLOCKED && seen[0] != Thread.State.TERMINATED);
                }
            }
        });
        reader.join();
        // A TERMINATED reader would mean it got a lock other than the one held by iterateEntries.
        assertEquals(Thread.State.BLOCKED, seen[0]);
    }

    @Test
    public void missingArchiveOrEntry() throws Exception {
        // A missing archive, a missing entry and an empty path each give null or false.
        String zip = packTwoFiles();
        String missing = tmp.getRoot() + "/missing.zip";
        assertNull(ZipUtils.readEntryText(missing, "a.txt"));
        assertNull(ZipUtils.readEntryBytes(zip, "none.txt"));
        assertFalse(ZipUtils.addEntry(missing, "a.txt", "x".getBytes()));
        assertFalse(ZipUtils.replaceEntry(missing, "a.txt", "x".getBytes()));
        assertNull(ZipUtils.readEntryText("", "a.txt"));
    }
}
