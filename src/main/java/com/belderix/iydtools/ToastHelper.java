/*
 * Forwards to ToastUtils, so the toast is posted to the main thread.
 */
package com.belderix.iydtools;

import android.content.Context;

public class ToastHelper {

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
