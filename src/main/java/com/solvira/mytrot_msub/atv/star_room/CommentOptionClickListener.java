/*
 * Opens the delete/cancel choice for one of the viewer's own comments and carries the activity,
 * row position and comment number on to CommentOptionSelectListener and DeleteConfirmListener.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.view.View;

import com.solvira.mytrot_msub.util.Alert;

class CommentOptionClickListener implements View.OnClickListener {
    public final AtvStarRoomInfo info;
    public final int position;
    public final int commentNo;


    public CommentOptionClickListener(AtvStarRoomInfo info, int position, int commentNo) {
        this.info = info;
        this.position = position;
        this.commentNo = commentNo;
    }

    @Override
    public void onClick(View v) {
        // The index order matters: CommentOptionSelectListener treats 0 as delete and 1 as cancel.
        String items[] = {"삭제하기", "취소"};
        Alert alert = new Alert();
        alert._closeListener = new CommentOptionSelectListener(this);
        alert.showSeletItem(info, items);
    }
}
