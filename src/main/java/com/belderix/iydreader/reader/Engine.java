// Stand-in for the reading engine, a renderer that is not rebuilt here.
package com.belderix.iydreader.reader;

import android.content.Context;
import android.graphics.Typeface;

import com.belderix.iydtools.util.StoragePath;

/**
 * Loads the reader's font from the font folder; it renders nothing.
 */
public class Engine {

    public Engine(Context context) {
        Typeface.createFromFile(StoragePath.getFontDir() + "Aileron-Regular.otf");
    }
}
