/*
 * Runs the shared doSearch path when the search button is tapped, so it acts like the keyboard's
 * search key.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertSearchClickListener implements View.OnClickListener {

    final AlertSearch search;

    public AlertSearchClickListener(AlertSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        AlertSearch.doSearch(search);
    }
}
