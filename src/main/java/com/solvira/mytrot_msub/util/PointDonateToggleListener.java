/*
 * Fills the donation field with the whole cached point balance when toggled on, and clears it when
 * toggled off.
 */
package com.solvira.mytrot_msub.util;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PointDonateToggleListener implements View.OnClickListener {
    final AlertPop outer;
    final Button btnCheck;
    final EditText edtDonate;
    public PointDonateToggleListener(AlertPop alert,Button btnCheck, EditText edtDonate) {
        this.outer = alert;
        this.btnCheck = btnCheck;
        this.edtDonate = edtDonate;
    }

    @Override
    public void onClick(View v) {
        btnCheck.setSelected(!btnCheck.isSelected());
        if (btnCheck.isSelected()) {
            // The cast drops any fraction, so a balance of 1234.9 is entered as "1234". The
            // balance comes from the cache refreshed when the popup opened.
            int point = (int)MediaSessionCompat.getDouble(SPUtil.getInstance().getUserInfo(outer.mContext), "point");
            edtDonate.setText(String.valueOf(point));
        }
        else {
            edtDonate.setText("");
        }
    }
}
