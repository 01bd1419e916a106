/*
 * Closes the confirm pop when its cancel button is pressed, without starting a download or
 * changing the app's state.
 */
package com.velvinor.amusement.ui;

import android.view.View;

import com.belderix.iydcore.pop.IydConfirmPop;

class AmusementDetailCancelClickListener
    implements android.view.View.OnClickListener
{

    final AmusementDetailActivity activity;
    /**
     * The pop that this listener dismisses, set at construction.
     */
    final IydConfirmPop pop;

    AmusementDetailCancelClickListener(AmusementDetailActivity activity, IydConfirmPop pop)
    {
        this.activity = activity;
        this.pop = pop;
    }

    @Override
    public void onClick(View view)
    {
        pop.dismiss();
    }
}
