package com.belderix.iydcore.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.iydtools.net.ServerUrls;

import java.net.URI;

/**
 * A web page screen: it loads the "url" extra, a relative url against the server base, and posts
 * the "postData" extra when there is one.
 */
public class CustomWebviewActivity extends IydBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (Uri.parse(url).getScheme() == null) {
            url = URI.create(ServerUrls.BASE).resolve(url).toString();
        }
        String postData = getIntent().getStringExtra("postData");
        if (!TextUtils.isEmpty(postData)) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }
}
