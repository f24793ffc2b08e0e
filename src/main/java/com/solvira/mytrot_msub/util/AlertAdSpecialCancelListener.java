/*
 * Reports a cancelled dialog to the owner's close listener with id -1, the same code the stop
 * confirmation uses, then dismisses the owner's dialog.
 */
package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;

public class AlertAdSpecialCancelListener implements DialogInterface.OnCancelListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialCancelListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (owner._closeListener != null)
            owner._closeListener.onClose(dialog, -1);
        owner._dialog.dismiss();
    }
}
