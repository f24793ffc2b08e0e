/*
 * Handles the choice made in the comment option list, opening a delete confirmation for index 0.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.content.DialogInterface;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.Alert;

class CommentOptionSelectListener implements InterfaceSet.OnCloseListener {
    CommentOptionClickListener clickListener;

    public CommentOptionSelectListener(CommentOptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClose(DialogInterface dialog, int which) {
        // Only 0 opens the confirmation; 1 and any other value close without action.
        switch (which) {
            case 0: //"삭제하기":
            {
                Alert alert = new Alert();
                alert._closeListener = new DeleteConfirmListener(this);
                alert.showAlert(clickListener.info, "삭제 하시겠습니까?");
                break;
            }
            case 1: { //"취소":
            }
        }
    }
}
