package com.solvira.mytrot_msub.util;

import android.view.View;

/**
 * Close button: reports -1, then dismisses the ad dialog.
 */
public class AlertAdHouse$1 implements View.OnClickListener {
    public final AlertAdHouse house;

    public AlertAdHouse$1(AlertAdHouse house) {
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
