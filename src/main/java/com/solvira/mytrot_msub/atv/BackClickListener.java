/*
 * Closes the given activity when the attached view is clicked; AtvBase attaches it to the top back
 * button.
 */
package com.solvira.mytrot_msub.atv;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    final AtvBase atv;

    public BackClickListener(AtvBase atv) {
        this.atv = atv;
    }

    @Override
    public void onClick(View v) {
        this.atv.finish();
    }
}
