package com.belderix.iydcore.webview;

/**
 * The web page screen opened over another page (extras url, parentUrl, postData, ref).
 */
public class CustomPopWebviewActivity extends CustomWebviewActivity {
}
