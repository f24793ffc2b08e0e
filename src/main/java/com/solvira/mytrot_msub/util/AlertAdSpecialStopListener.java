/*
 * Asks the user to confirm stopping the gift-wrap ad, using a two-button alert.
 */
package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;

public class AlertAdSpecialStopListener implements View.OnClickListener {
    private final AlertAdSpecial owner;

    AlertAdSpecialStopListener(AlertAdSpecial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Alert alert = new Alert();
        alert._closeListener = new InterfaceSet.OnCloseListener() {
            @Override
            public void onClose(DialogInterface dialog, int id) {
                // Only an answer reported as id 1 closes the ad dialog and passes -1 to the
                // owner's close listener; any other id leaves it open.
                if (id == 1) {
                    if (owner._closeListener != null)
                        owner._closeListener.onClose(dialog, -1);
                    owner._dialog.dismiss();
                }
            }
        };
        alert.showAlert(owner.mContext, "선물 포장 광고를 중단하시겠습니까?", true, new String[] {"확인", "취소"});
    }
}
