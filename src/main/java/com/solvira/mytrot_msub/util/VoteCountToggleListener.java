/*
 * Fills the vote-count field with all cached tickets when toggled on, and clears it when toggled
 * off.
 */
package com.solvira.mytrot_msub.util;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class VoteCountToggleListener implements View.OnClickListener {
    final AlertPop outer;
    final Button btnCheck;
    final EditText edtDonate;
    public VoteCountToggleListener(AlertPop alert,Button btnCheck, EditText edtDonate) {
        this.outer = alert;
        this.btnCheck = btnCheck;
        this.edtDonate = edtDonate;
    }

    @Override
    public void onClick(View v) {
        btnCheck.setSelected(!btnCheck.isSelected());
        if (btnCheck.isSelected()) {
            JSONObject userInfo = SPUtil.getInstance().getUserInfo(outer.mContext);
            // The cached vote_cnt is refreshed when alertDonate opens. If that refresh has not
            // returned yet, the older count is entered.
            int vote_cnt = MediaSessionCompat.getInteger(userInfo, "vote_cnt");
            edtDonate.setText(String.valueOf(vote_cnt));
        }
        else {
            edtDonate.setText("");
        }
    }
}
