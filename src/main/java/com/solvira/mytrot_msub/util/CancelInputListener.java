/*
 * Cancel button of the board form. With contents typed it asks for confirmation first. Otherwise
 * it reports -1 with null to _stringListener and closes.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solvira.mytrot_msub.common.InterfaceSet;

public class CancelInputListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtContents;
    final Dialog dialog;
    public CancelInputListener(AlertPop alert, EditText edtContents, Dialog dialog) {
        this.outer = alert;
        this.edtContents = edtContents;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the contents field counts. A form with just a nickname closes without asking.
        if (!FormatUtil.isNullorEmpty(edtContents.getText().toString())) {
            Alert alert = new Alert();
            alert._closeListener = new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface alertDialog, int which) {
                    // Only which 1 closes the form. Any other answer leaves it open with its text.
                    // A confirmed cancel sends an empty string where a plain cancel sends null.
                    if (which == 1) {
                        dialog.dismiss();
                        if (outer._stringListener != null) {
                            outer._stringListener.onClose(dialog, -1, "");
                        }
                    }
                }
            };
            alert.showAlert(outer.mContext, "입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?", true, new String[]{"확인", "아니오, 계속 입력합니다."});
            return;
        }

        if (outer._stringListener != null) {
            outer._stringListener.onClose(dialog, -1, null);
        }
        dialog.dismiss();
    }
}
