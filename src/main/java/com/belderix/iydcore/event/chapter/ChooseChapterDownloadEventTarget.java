package com.belderix.iydcore.event.chapter;

/**
 * Names the chapter chooser as the receiver of a BatchDownloadEvent reply.
 */
public class ChooseChapterDownloadEventTarget {
}
