package com.belderix.iydreader.book;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MobiUtils {

    /**
     * True for a PalmDB file of type/creator "BOOKMOBI" whose first record says it is not
     * encrypted.
     */
    public static boolean isSupportedMobi(File file) {
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                byte[] typeCreator = new byte[8];
                in.seek(60);
                in.readFully(typeCreator);
                if (!"BOOKMOBI".equals(new String(typeCreator, "US-ASCII"))) {
                    return false;
                }
                // The first record list entry holds record 0's offset; its encryption field is at +12.
                in.seek(78);
                in.seek(in.readInt() + 12L);
                return in.readShort() == 0;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
