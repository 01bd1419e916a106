/*
 * Carries one ChapterCache to be stored; there is no reply constructor and no status is set.
 */
package com.belderix.iydcore.event.book;

import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.iydtools.model.ChapterCache;

public class SaveChapterListEvent extends IydBaseEvent {

    public ChapterCache chapterCache;

    public SaveChapterListEvent(ChapterCache chapterCache) {
        this.chapterCache = chapterCache;
    }
}
