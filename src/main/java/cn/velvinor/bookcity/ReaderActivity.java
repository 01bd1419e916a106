// Stand-in for the reading engine's screen (the engine is a renderer and is not rebuilt): it
// shows the opened chapter's file, made by the book's parser, in a WebView.
package cn.velvinor.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.belderix.iydreader.book.BookParser;
import com.belderix.iydreader.book.BookParserFactory;

import java.io.File;

public class ReaderActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        BookParser parser = BookParserFactory.createParser(getIntent().getStringExtra("bookPath"));
        String path = parser == null ? null : parser.getChapterFilePath(getIntent().getStringExtra("chapterId"));
        if (path == null) {
            finish();
            return;
        }
        webView.loadUrl(new File(path).toURI().toString());
    }
}
