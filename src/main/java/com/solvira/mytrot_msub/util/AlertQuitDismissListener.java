/*
 * Closes the quit dialog, first telling the close listener with result 1; the review button
 * reports 2 instead, so callers can tell the two apart.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.view.View;

public class AlertQuitDismissListener implements View.OnClickListener {

    final AlertQuit quit;
    final Dialog dialog;

    public AlertQuitDismissListener(AlertQuit quit, Dialog dialog) {
        this.quit = quit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if(quit._closeListener != null)
            quit._closeListener.onClose(dialog, 1);

        dialog.dismiss();
    }
}
