/*
 * Runs the same delayed scroll as ScrollOnClickListener on every focus change of the contents
 * field, whether focus is gained or lost.
 */
package com.solvira.mytrot_msub.util;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

public class ScrollOnFocusListener implements View.OnFocusChangeListener {
    final ScrollView scrollView;
    public ScrollOnFocusListener(AlertPop alert, ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    scrollView.scrollTo(0, 2000);
                }
                catch (Exception ignored) {}
            }
        }, 500);
    }
}
