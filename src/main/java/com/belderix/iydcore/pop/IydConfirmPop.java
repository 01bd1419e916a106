/*
 * Builds the prompt in the constructor, which sets the layout before looking up the message view.
 * The setters attach listeners to the two buttons. The dialog does not dismiss itself, so each
 * listener must close it.
 */
package com.belderix.iydcore.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belderix.iydcore.R;

/**
 * A prompt with a message and confirm/cancel buttons; the buttons' listeners close it.
 */
public class IydConfirmPop extends Dialog {

    public IydConfirmPop(Context context, String message) {
        super(context);
        setContentView(R.layout.iyd_confirm_pop);
        ((TextView) findViewById(R.id.iyd_confirm_text)).setText(message);
    }

    /**
     * Calling this again replaces the earlier listener, because a view keeps only one click
     * listener.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.iyd_confirm_ok).setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        findViewById(R.id.iyd_confirm_cancel).setOnClickListener(listener);
    }
}
