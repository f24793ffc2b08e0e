/*
 * Handles the quit dialog's review button. When the shared count is below 1 and stored preferences
 * mark the user reward-eligible, it asks the server for 3 vote tickets, reported through
 * AlertQuitVoteTicketHandler, then sets the count to 1. Every click also logs REVIEW_02 behind a
 * progress dialog closed by AlertQuitReviewLogHandler, notifies the close listener with 2, and
 * dismisses the quit dialog.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class AlertQuitReviewClickListener implements View.OnClickListener {

    final AlertQuit quit;
    final Dialog dialog;

    public AlertQuitReviewClickListener(AlertQuit quit, Dialog dialog) {
        this.quit = quit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if(quit.cnt_addVoteTicketReview < 1){
            //리뷰 보상 대상이면 투표권 3장 지급 요청
            if(SPUtil.getInstance().getReviewRewardYn(quit.mContext).equals("Y")) {
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                        .vote_put_ticket_ad(SPUtil.getInstance().getUserNoEnc(quit.mContext), 3, "");
                call.enqueue(new AlertQuitVoteTicketHandler(quit, quit.mContext, call.toString(), 3));
            }
            // Set even when the user is not reward-eligible, or the count is unknown (-1), so
            // eligibility is checked at most once per dialog.
            quit.cnt_addVoteTicketReview = 1;
        }

        //리뷰 클릭 로그
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .logClick_add_log(SPUtil.getInstance().getUserNoEnc(quit.mContext), "REVIEW_02");
        // The progress dialog outlives the quit dialog dismissed below; only the log handler
        // closes it.
        Dialog progress = MediaSessionCompat.show(quit.mContext, null);
        call.enqueue(new AlertQuitReviewLogHandler(quit, quit.mContext, call.toString(), progress));

        if(quit._closeListener != null)
            quit._closeListener.onClose(dialog, 2);

        dialog.dismiss();
    }
}
