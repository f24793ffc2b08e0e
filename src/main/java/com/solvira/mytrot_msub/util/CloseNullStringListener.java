/*
 * Close and cancel of the vote-count popup: it sends -1 with a null string to _stringListener, so
 * no count reaches the caller, then dismisses the dialog.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.view.View;

public class CloseNullStringListener implements View.OnClickListener {
    final AlertPop outer;
    final Dialog dialog;
    public CloseNullStringListener(AlertPop alert, Dialog dialog) {
        this.outer = alert;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (outer._stringListener != null) {
            outer._stringListener.onClose(dialog, -1, null);
        }
        dialog.dismiss();
    }
}
