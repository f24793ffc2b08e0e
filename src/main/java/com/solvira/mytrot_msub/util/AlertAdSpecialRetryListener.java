/*
 * A tap on retry reruns the owner's ready request, which redraws the reward panels from the new
 * response.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertAdSpecialRetryListener implements View.OnClickListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialRetryListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.callApi_ppobkkiAd_get_ready();

    }
}
