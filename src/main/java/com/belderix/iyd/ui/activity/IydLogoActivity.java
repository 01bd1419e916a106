/*
 * Launch screen built in code: a centred vertical layout holding the logo image and the app name.
 * After a fixed delay on the main looper it starts VenusActivity and finishes itself.
 */
package com.belderix.iyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.read.lite.R;

/**
 * The launcher: shows the logo for a moment, then opens the main screen.
 */
public class IydLogoActivity extends IydBaseActivity {

    /**
     * Delay in milliseconds, the unit postDelayed takes, so 1500 is one and a half seconds.
     */
    private static final long LOGO_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.iyd_logo);
        layout.addView(logo);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        layout.addView(name);
        setContentView(layout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user has left during the delay, the activity is finishing and the main
                // screen is not started over whatever they went to.
                if (!isFinishing()) {
                    startActivity(new Intent(IydLogoActivity.this, VenusActivity.class));
                    finish();
                }
            }
        }, LOGO_TIME);
    }
}
