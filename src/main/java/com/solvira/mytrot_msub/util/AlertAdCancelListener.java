/*
 * Handles back or outside-touch cancel of the native-ad dialog: it reports -1 to the owning
 * AlertAd's close listener, then dismisses.
 */
package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;

public class AlertAdCancelListener implements DialogInterface.OnCancelListener {
    public final AlertAd alertAd;

    public AlertAdCancelListener(AlertAd alertAd) {
        this.alertAd = alertAd;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (alertAd._closeListener != null) {
            alertAd._closeListener.onClose(dialog, -1);
        }
        dialog.dismiss();
    }
}
