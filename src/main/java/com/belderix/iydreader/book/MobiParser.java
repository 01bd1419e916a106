// Stand-in: no reader for MOBI, PRC and PDB books is built here; it yields no chapters.
package com.belderix.iydreader.book;

import java.io.File;

public class MobiParser extends StandInParser {

    public MobiParser(File file) {
        super(file);
    }
}
