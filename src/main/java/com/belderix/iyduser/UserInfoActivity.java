// Stand-in: the user info screen is not rebuilt here; a plain screen showing a title.
package com.belderix.iyduser;

import android.os.Bundle;
import android.widget.TextView;

import com.belderix.iydtools.app.IydBaseActivity;
import com.belderix.read.lite.R;

/**
 * The user info screen (extra titleFlag): a title only.
 */
public class UserInfoActivity extends IydBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.user_info_title);
        setContentView(title);
    }
}
