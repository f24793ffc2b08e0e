/*
 * When the board contents field is tapped, scrolls the form's ScrollView 2000 px down after 500
 * ms. ScrollView limits the offset to its scroll range, and errors in the delayed scroll are
 * ignored.
 */
package com.solvira.mytrot_msub.util;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

public class ScrollOnClickListener implements View.OnClickListener {
    final ScrollView scrollView;
    public ScrollOnClickListener(AlertPop alert, ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // A Handler made with no arguments posts to the looper of the current thread, here the UI
        // thread that delivered the click.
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
