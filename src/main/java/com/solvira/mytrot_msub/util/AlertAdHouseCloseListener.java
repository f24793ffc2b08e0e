/*
 * Close-button handler for the house banner: it reports -1 with the shared _dialog, then dismisses
 * it, so _dialog must already be set.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertAdHouseCloseListener implements View.OnClickListener {
    public final AlertAdHouse house;

    public AlertAdHouseCloseListener(AlertAdHouse house) {
        this.house = house;
    }

    @Override
    public void onClick(View v) {
        if (house._closeListener != null) {
            house._closeListener.onClose(house._dialog, -1);
        }
        house._dialog.dismiss();
    }
}
