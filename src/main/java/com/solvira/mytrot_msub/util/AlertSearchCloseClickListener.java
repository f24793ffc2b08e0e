/*
 * Cancels the search from its back button: the listener, if set, gets -1 and an empty keyword, and
 * then the dialog closes.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertSearchCloseClickListener implements View.OnClickListener {

    final AlertSearch search;

    public AlertSearchCloseClickListener(AlertSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {

        if (search._stringListener != null)
            search._stringListener.onClose(search.dialog, -1, "");

        search.dialog.dismiss();
    }
}
