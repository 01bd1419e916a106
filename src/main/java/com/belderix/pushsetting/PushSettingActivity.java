// Stand-in: the push settings screen is not rebuilt here; a plain screen showing a title.
package com.belderix.pushsetting;

import android.os.Bundle;
import android.widget.TextView;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.read.lite.R;

/**
 * The push settings screen: a title only.
 */
public class PushSettingActivity extends IydBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.push_setting_title);
        setContentView(title);
    }
}
