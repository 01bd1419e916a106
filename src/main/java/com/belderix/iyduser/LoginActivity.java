// Stand-in for sign-in: the real sign-in is not rebuilt. This screen only says so and signs
// nobody in (SPKey.IS_LOGIN_USER is never set here).
package com.belderix.iyduser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belderix.read.lite.R;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.str_login_standin);
        setContentView(text);
    }
}
