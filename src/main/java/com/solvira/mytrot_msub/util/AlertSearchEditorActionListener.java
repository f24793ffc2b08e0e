/*
 * Lets the keyboard's search key run the same doSearch path as the search button.
 */
package com.solvira.mytrot_msub.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class AlertSearchEditorActionListener implements TextView.OnEditorActionListener {

    final AlertSearch search;

    public AlertSearchEditorActionListener(AlertSearch search) {
        this.search = search;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Other actions return false so the text field keeps its default handling; returning true
        // marks the search key as handled.
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;

        AlertSearch.doSearch(search);

        return true;
    }
}
