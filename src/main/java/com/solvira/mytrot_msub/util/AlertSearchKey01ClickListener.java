/*
 * Picks the first keyword of a suggestion row. The listener, if set, gets code 1 with that
 * keyword, as a typed search would, and the dialog closes. Unlike doSearch, this path has no
 * empty-keyword check.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertSearchKey01ClickListener implements View.OnClickListener {

    final AlertSearchItemViewFactory factory;
    final String key01;

    public AlertSearchKey01ClickListener(AlertSearchItemViewFactory factory, String key01) {
        this.factory = factory;
        this.key01 = key01;
    }

    @Override
    public void onClick(View view) {
        if(factory.search._stringListener != null)
            factory.search._stringListener.onClose(factory.search.dialog,1,  key01);

        factory.search.dialog.dismiss();
    }
}
