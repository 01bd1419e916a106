/*
 * Downloads the page images of comic chapters one chapter at a time. add queues a task, next moves
 * the head of the queue into current, and fetch walks the pages by index, skipping files already
 * on disk and chaining each download callback into the next index until finish frees current and
 * starts the next task. The queue, current and each task's stopped flag are shared between callers
 * and download callbacks. So queue and current change only under this object's lock, and the
 * listener is only ever called through a main-thread handler.
 */
package com.belderix.iydcartoonreader.utils.download;

import android.os.Handler;
import android.os.Looper;

import com.belderix.iydcartoonreader.ChapterItem;
import com.belderix.iydtools.net.FileDownloadCallback;
import com.belderix.iydtools.net.IydHttpClient;

import java.io.File;
import java.util.LinkedList;

import okhttp3.Response;

/**
 * A queue of chapter downloads: one chapter at a time, page by page. Pages already on disk are
 * kept; the listener hears of progress and of the end on the main thread.
 */
public class CartoonDownloadManager {

    /**
     * Both callbacks arrive on the main thread; onProgress counts pages present so far, skipped
     * ones included, out of the chapter's page count.
     */
    public interface Listener {
        void onProgress(ChapterItem chapter, int done, int total);

        void onFinished(ChapterItem chapter);
    }

    private final IydHttpClient client;

    private final Listener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Tasks waiting to start; the running task is polled out of it, so find has to check current
     * as well as this list.
     */
    private final LinkedList<DownloadTask> queue = new LinkedList<DownloadTask>();

    /**
     * The task whose pages are being fetched, or null when idle; only one runs at a time, and
     * finish ignores any task that is no longer current.
     */
    private DownloadTask current;

    public CartoonDownloadManager(IydHttpClient client, Listener listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * Queues the task unless its chapter is already queued or downloading.
     */
    public synchronized void add(DownloadTask task) {
        // Duplicates are judged by chapterId alone, so a second task for a waiting or running
        // chapter is dropped even if its bookPath differs.
        if (find(task.chapter.chapterId) == null) {
            queue.add(task);
            // Starts the task at once only when nothing is running; otherwise it waits its turn in
            // queue.
            next();
        }
    }

    public synchronized void stopChapter(String chapterId) {
        DownloadTask task = find(chapterId);
        if (task != null) {
            // A download still in flight for this task will see stopped, delete its file and end
            // the chain instead of moving on.
            task.stopped = true;
            queue.remove(task);
            // Only the running task is held in current; clearing it before next lets the queue
            // advance, and finish later ignores this task because it is no longer current.
            if (task == current) {
                current = null;
                next();
            }
        }
    }

    /**
     * No onFinished is posted for any task stopped here, since finish returns early for a task
     * that is no longer current.
     */
    public synchronized void stopAll() {
        for (DownloadTask task : queue) {
            task.stopped = true;
        }
        queue.clear();
        if (current != null) {
            current.stopped = true;
            current = null;
        }
    }

    private DownloadTask find(String chapterId) {
        if (current != null && current.chapter.chapterId.equals(chapterId)) {
            return current;
        }
        for (DownloadTask task : queue) {
            if (task.chapter.chapterId.equals(chapterId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Called with the lock held; fetch at index 0 sends the first request, and its callback
     * carries on the chain.
     */
    private void next() {
        if (current == null && !queue.isEmpty()) {
            current = queue.poll();
            fetch(current, 0);
        }
    }

    private void fetch(final DownloadTask task, final int index) {
        final int total = task.chapter.pages.size();
        // A chapter with no pages finishes at once, as 0 >= 0.
        if (index >= total) {
            finish(task);
            return;
        }
        // A page already on disk counts as done with no request and no onProgress call; with pages
        // 0 to 2 present, the first request is for index 3.
        if (new File(task.pagePath(index)).isFile()) {
            fetch(task, index + 1);
            return;
        }
        // a page is written under a temporary name of its own task, so a broken one or one of a
        // stopped task never counts as downloaded
        client.download(task.pageUrl(index), CartoonDownloadManager.class, task.chapter.chapterId, null,
                new FileDownloadCallback(task.pagePath(index) + "." + task.hashCode() + ".part") {
                    @Override
                    public void onSuccess(int statusCode, Response response, File file) {
                        if (task.stopped) {
                            file.delete();
                            return;
                        }
                        // The page takes its real name only after a full success; if the rename
                        // fails the task ends here, onFinished is still posted, and the later
                        // pages are not fetched.
                        if (!file.renameTo(new File(task.pagePath(index)))) {
                            finish(task);
                            return;
                        }
                        // done is index + 1, so in a 10-page chapter, page 4 arriving reports 5 of
                        // 10, counting skipped pages too.
                        report(task, index + 1, total);
                        fetch(task, index + 1);
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable error) {
                        // A stopped task has already left current, so only a live task ends here;
                        // the failed page has no file under its real name and is requested again
                        // when the chapter is next added.
                        if (!task.stopped) {
                            finish(task);
                        }
                    }
                });
    }

    private void report(final DownloadTask task, final int done, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, so progress posted just
                // before a stop is dropped.
                if (!task.stopped) {
                    listener.onProgress(task.chapter, done, total);
                }
            }
        });
    }

    private void finish(final DownloadTask task) {
        synchronized (this) {
            // Only the current task may advance the queue and report onFinished; a stopped or
            // already-finished task returns here.
            if (task != current) {
                return;
            }
            current = null;
            // The next chapter starts before this chapter's onFinished is posted.
            next();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(task.chapter);
            }
        });
    }
}
