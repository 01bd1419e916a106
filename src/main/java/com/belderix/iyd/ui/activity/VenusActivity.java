package com.belderix.iyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.read.lite.R;
import com.velvinor.amusement.ui.AmusementCenterActivity;

/**
 * The main screen. The extra "option" names the page to open ("software": the app center).
 */
public class VenusActivity extends IydBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
        if ("software".equals(getIntent().getStringExtra("option"))) {
            startActivity(new Intent(this, AmusementCenterActivity.class));
        }
    }
}
