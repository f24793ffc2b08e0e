/*
 * Opens the consent popup from the board-writing form and copies the answer onto the form's
 * consent box, which BoardWriteListener checks before it posts.
 */
package com.solvira.mytrot_msub.util;

import android.content.DialogInterface;
import android.view.View;

import com.solvira.mytrot_msub.common.InterfaceSet;

public class AgreeOpenListener implements View.OnClickListener {
    final AlertPop outer;
    public AgreeOpenListener(AlertPop alert) {
        this.outer = alert;
    }

    @Override
    public void onClick(View v) {
        AlertAgree agree = new AlertAgree();
        agree.showAgree(outer.mContext);
        // A close with which 1 ticks the box. Any other value unticks it, even when it was ticked
        // before.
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
