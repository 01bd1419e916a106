// Stand-in: no reader for UMD books is built here; it yields no chapters.
package com.belderix.iydreader.book;

import java.io.File;

public class UmdParser extends StandInParser {

    public UmdParser(File file) {
        super(file);
    }
}
