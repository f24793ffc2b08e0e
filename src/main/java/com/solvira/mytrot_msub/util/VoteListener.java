/*
 * Confirm button of the vote-count popup. It checks the count and hands it to the caller through
 * _stringListener with which 1, then closes the popup. No vote request is sent here.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;

public class VoteListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtDonate;
    final Dialog dialog;
    public VoteListener(AlertPop alert, EditText edtDonate, Dialog dialog) {
        this.outer = alert;
        this.edtDonate = edtDonate;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (CommonUtil.checkDoubleTab()) {
            return;
        }

        // alertDonate stores the artist it was given, so a value below 1 here means no artist was
        // passed.
        if (outer._artist_no < 1) {
            new Alert().showAlert(outer.mContext, "가수를 선택해 주세요.");
            return;
        }

        String inputVote = edtDonate.getText().toString();
        if (FormatUtil.isNullorEmpty(inputVote)) {
            new Alert().showAlert(outer.mContext, "투표권을 입력해 주세요.");
            return;
        }

        // Non-numeric or overflowing input is asked for again. A count below 1 or above the
        // cached vote_cnt is rejected.
        long voteCnt;
        try {
            voteCnt = Long.parseLong(inputVote);
        } catch (NumberFormatException e) {
            new Alert().showAlert(outer.mContext, "투표권을 입력해 주세요.");
            return;
        }
        int currentVote = MediaSessionCompat.getInteger(SPUtil.getInstance().getUserInfo(outer.mContext), "vote_cnt");
        if (voteCnt < 1) {
            new Alert().showAlert(outer.mContext, "1장 부터 투표 할 수 있습니다.");
            return;
        }

        // For example, with a cached vote_cnt of 30, 31 is refused and 30 is passed on as the
        // string "30". The int is widened to long for the comparison.
        if (currentVote < voteCnt) {
            new Alert().showAlert(outer.mContext, "보유하고 있는 " + FormatUtil.toPriceFormat(currentVote) + "장 까지 투표할 수 있습니다.");
            return;
        }

        if (outer._stringListener != null) {
            // The count goes out as a decimal string and the popup closes whether or not a
            // listener is set.
            outer._stringListener.onClose(dialog, 1, String.valueOf(voteCnt));
        }
        dialog.dismiss();
    }
}
