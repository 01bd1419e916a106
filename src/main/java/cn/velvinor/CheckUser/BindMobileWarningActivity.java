package cn.velvinor.CheckUser;

import com.belderix.iydcore.webview.CustomWebviewActivity;

/**
 * The page that asks the user to bind a mobile number (extras url, showTitle, isFullUrl).
 */
public class BindMobileWarningActivity extends CustomWebviewActivity {
}
