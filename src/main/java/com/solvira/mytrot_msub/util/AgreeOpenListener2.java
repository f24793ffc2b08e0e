package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;

/**
 * Same behavior as AgreeOpenListener: _btnCheck is selected only for which = 1.
 */
public class AgreeOpenListener2 implements View.OnClickListener {
    final AlertPop outer;
    public AgreeOpenListener2(AlertPop alert) {
        this.outer = alert;
    }

    @Override
    public void onClick(View view) {
        AlertAgree agree = new AlertAgree();
        agree.showAgree(outer.mContext);
        agree._closeListener = new InterfaceSet.OnCloseListener() {
            @Override
            public void onClose(DialogInterface dialog, int which) {
                if (which == 1) {
                    outer._btnCheck.setSelected(true);
                }
                else {
                    outer._btnCheck.setSelected(false);
                }
            }
        };
    }
}
