/*
 * Shared close and cancel handler for the donation, nickname and recommendation popups: it reports
 * -1 to _closeListener, then dismisses the dialog.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.view.View;

public class CloseDialogListener implements View.OnClickListener {
    final AlertPop outer;
    final Dialog dialog;
    public CloseDialogListener(AlertPop alert, Dialog dialog) {
        this.outer = alert;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (outer._closeListener != null) {
            outer._closeListener.onClose(dialog, -1);
        }
        dialog.dismiss();
    }
}
