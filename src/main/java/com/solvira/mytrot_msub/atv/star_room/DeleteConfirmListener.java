/*
 * Sends the comment deletion once the user confirms, handing the row position to
 * CommentDeleteResponseHandler so it can drop that row when the server answers.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;

class DeleteConfirmListener implements InterfaceSet.OnCloseListener {
    CommentOptionSelectListener selectListener;

    public DeleteConfirmListener(CommentOptionSelectListener commentOptionSelectListener) {
        this.selectListener = commentOptionSelectListener;
    }

    @Override
    public void onClose(DialogInterface dialog, int which) {
        // In this confirmation dialog 1 is the confirm answer and 0 the cancel answer; any other
        // value does nothing.
        switch (which) {
            case 0:    //"취소"
                break;
            case 1:    //"예"
            {
                CommentOptionClickListener clickListener = selectListener.clickListener;
                AtvStarRoomInfo info = clickListener.info;
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // The delete request identifies the comment by commentNo and _artist_board_id,
                // without the board number.
                Call<JsonObject> call = apiInterface.boardStar_cmt_del(
                        SPUtil.getInstance().getUserNoEnc(info),
                        clickListener.commentNo, info._artist_board_id
                );
                final Dialog dialog2 = MediaSessionCompat.show(info, null);

                // The position captured when the row was bound travels with the request so the
                // handler can remove that row afterwards.
                call.enqueue(new CommentDeleteResponseHandler(info, info, call.toString(), dialog2, clickListener.position));
                break;
            }
        }
    }
}
