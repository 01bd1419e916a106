// Stand-in for the reading engine's screen (the engine is a renderer and is not rebuilt): it
// shows the opened chapter's file, made by the book's parser, in a WebView.
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.belderix.iydcore.event.bookcity.ReaderRefreshEvent;
import com.belderix.iydreader.book.BookParser;
import com.belderix.iydreader.book.BookParserFactory;
import com.belderix.iydtools.app.IydBaseActivity;

import java.io.File;

public class ReaderActivity extends IydBaseActivity {

    WebView webView;

    private String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        if (!show(getIntent().getStringExtra("chapterId"))) {
            finish();
        }
    }

    private boolean show(String chapter) {
        BookParser parser = BookParserFactory.createParser(getIntent().getStringExtra("bookPath"));
        String path = parser == null ? null : parser.getChapterFilePath(chapter);
        if (path == null) {
            return false;
        }
        chapterId = chapter;
        webView.loadUrl(new File(path).toURI().toString());
        return true;
    }

    /**
     * After an order the shown book's chapter is loaded again: the ordered one, else the one shown.
     */
    public void onEventMainThread(ReaderRefreshEvent event) {
        if (event.bookId != null && event.bookId.equals(getIntent().getStringExtra("bookId"))) {
            show(TextUtils.isEmpty(event.chapterId) ? chapterId : event.chapterId);
        }
    }
}
