/*
 * Close-button handler for the native-ad dialog: it reports -1, the same code as a cancel, so
 * callers cannot tell the two apart, then dismisses the dialog captured at construction.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.view.View;

public class AlertAdCloseListener implements View.OnClickListener {
    public final AlertAd alertAd;
    public final Dialog dialog;

    public AlertAdCloseListener(AlertAd alertAd, Dialog dialog) {
        this.alertAd = alertAd;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (alertAd._closeListener != null) {
            alertAd._closeListener.onClose(this.dialog, -1);
        }
        this.dialog.dismiss();
    }
}
