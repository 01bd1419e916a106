package com.belderix.iyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.read.lite.R;

/**
 * The main screen. Extras: "option" names the page to open ("software": the app center) and
 * "tab" its tab.
 */
public class VenusActivity extends IydBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
        openOption(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openOption(intent);
    }

    private void openOption(Intent intent) {
        String option = intent.getStringExtra("option");
        int tab = intent.getIntExtra("tab", 0);
        if ("software".equals(option)) {
            // The app center (com.velvinor.amusement.ui.AmusementCenterActivity) opens here on
            // tab, once its part is built.
        }
    }
}
