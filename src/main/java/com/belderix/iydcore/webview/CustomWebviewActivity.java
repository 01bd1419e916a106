package com.belderix.iydcore.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belderix.iydcore.R;
import com.belderix.iydcore.event.bookcity.RewardEvent;
import com.belderix.iydcore.event.webview.RefreshPositonWebViewEvent;
import com.belderix.iydcore.newsearch.NewSearchActivity;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.ServerUrls;

import java.net.URI;

/**
 * A web page screen: it loads the "url" extra, a relative url against the server base, and posts
 * the "postData" extra when there is one. With "showSearch" a search button above the page opens
 * the search screen. A payment's follow-up reloads the page.
 */
public class CustomWebviewActivity extends IydBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("showSearch", false)) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            Button search = new Button(this);
            search.setText(R.string.newsearch_button);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CustomWebviewActivity.this, NewSearchActivity.class));
                }
            });
            page.addView(search);
            page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(page);
        } else {
            setContentView(webView);
        }
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        url = absolute(url);
        String postData = getIntent().getStringExtra("postData");
        if (!TextUtils.isEmpty(postData)) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    private static String absolute(String url) {
        return Uri.parse(url).getScheme() == null ? URI.create(ServerUrls.BASE).resolve(url).toString() : url;
    }

    public void onEventMainThread(RefreshPositonWebViewEvent event) {
        webView.reload();
    }

    /**
     * A reward that refreshes the current page with a url loads that url; else the page reloads.
     */
    public void onEventMainThread(RewardEvent event) {
        if (event.isRefreshCurrentWebview && !TextUtils.isEmpty(event.url)) {
            webView.loadUrl(absolute(event.url));
        } else {
            webView.reload();
        }
    }
}
