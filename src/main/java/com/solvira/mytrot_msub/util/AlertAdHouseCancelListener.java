/*
 * Cancel handler for the house banner dialog: it reports -1 to the AlertAdHouse close listener
 * before dismissing, matching the close-button code.
 */
package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;

public class AlertAdHouseCancelListener implements DialogInterface.OnCancelListener {
    public final AlertAdHouse house;

    public AlertAdHouseCancelListener(AlertAdHouse house) {
        this.house = house;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (house._closeListener != null) {
            house._closeListener.onClose(dialog, -1);
        }
        dialog.dismiss();
    }
}
