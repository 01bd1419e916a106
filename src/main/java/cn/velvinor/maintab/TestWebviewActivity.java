package cn.velvinor.maintab;

import com.belderix.iydcore.webview.CustomWebviewActivity;

/**
 * The main tab's web page screen (extra url).
 */
public class TestWebviewActivity extends CustomWebviewActivity {
}
