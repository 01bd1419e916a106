package com.belderix.iydcore.event.book;

import android.os.Bundle;

import com.belderix.iydtools.event.IydBaseEvent;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.List;

public class GetNetChapterListEvent extends IydBaseEvent {

    public String bookId;
    public Bundle bundle;
    public List<ChapterInfo> chapterList;

    // request; bundle holds isFinish
    public GetNetChapterListEvent(String bookId, Bundle bundle) {
        this.bookId = bookId;
        this.bundle = bundle;
    }

    // reply; bundle holds lastModify, saveData and isFinish; a null list is a failure
    public GetNetChapterListEvent(String bookId, Bundle bundle, List<ChapterInfo> chapterList) {
        super(chapterList != null ? SUCCESS : FAILED);
        this.bookId = bookId;
        this.bundle = bundle;
        this.chapterList = chapterList;
    }
}
