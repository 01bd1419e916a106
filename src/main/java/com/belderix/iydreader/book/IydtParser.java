// Stand-in: no reader for IYDT books is built here; it yields no chapters.
// IYDT is the product's own encoded format; it is not decoded here.
package com.belderix.iydreader.book;

import java.io.File;

public class IydtParser extends StandInParser {

    public IydtParser(File file) {
        super(file);
    }
}
