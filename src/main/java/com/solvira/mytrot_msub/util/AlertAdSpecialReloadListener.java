/*
 * A tap on reload hides the native ad panel, turns off automatic display and asks the shared
 * loader for two new ads using the existing request.
 */
package com.solvira.mytrot_msub.util;

import android.view.View;

public class AlertAdSpecialReloadListener implements View.OnClickListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialReloadListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner._is_auto_view = false;
        owner._baseAd_Native.setVisibility(View.GONE);
        owner._adLoader.loadAds(owner._adRequest, 2);

    }
}
