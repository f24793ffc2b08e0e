/*
 * Submits a board post from the showWriteBoard form. It checks the picked artist, nickname,
 * contents and consent in that order, records the consent, then calls board_ins. On success the
 * nickname is kept for the next post, the caller's _closeListener gets 1 and the form closes. On
 * failure the form stays open for another try.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class BoardWriteListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtNick;
    final EditText edtContents;
    final Dialog dialog;
    public BoardWriteListener(AlertPop alert, EditText edtNick, EditText edtContents, Dialog dialog) {
        this.outer = alert;
        this.edtNick = edtNick;
        this.edtContents = edtContents;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // showWriteBoard resets _artist_no to -1, so this check fails until the picker sets an
        // artist.
        if (outer._artist_no < 1) {
            new Alert().showAlert(outer.mContext, "가수를 선택해 주세요.");
            return;
        }

        final String nick = edtNick.getText().toString();
        final String contents = edtContents.getText().toString();
        if (FormatUtil.isNullorEmpty(nick)) {
            new Alert().showAlert(outer.mContext, "닉네임을 입력해 주세요.");
            return;
        }
        if (FormatUtil.isNullorEmpty(contents)) {
            new Alert().showAlert(outer.mContext, "응원글 내용을 입력해 주세요.");
            return;
        }

        if (!outer._btnCheck.isSelected()) {
            new Alert().showAlert(outer.mContext, "사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.");
            return;
        }
        // Consent is saved before the request, so it stays recorded even when the post fails.
        SPUtil.getInstance().writeBoolean(outer.mContext, "spu.pn.sys", "SPU_K_IS_AGREE_WRITE_BOARD", true);

        final Dialog progress = MediaSessionCompat.show(outer.mContext, null, false);

        int artist_no = outer._artist_no;
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).board_ins(
                SPUtil.getInstance().getUserNoEnc(outer.mContext), artist_no, nick, contents);
        call.enqueue(new CustomJsonHttpResponseHandler(outer.mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                MediaSessionCompat.dismiss(progress);

                // The server message is shown on success and on failure.
                if (!FormatUtil.isNullorEmpty(resultMsg)) {
                    new Alert().showAlert(outer.mContext, resultMsg);
                }

                if (resultCode == 0) {
                    // Kept only after a successful post. showWriteBoard offers it again the next
                    // time the form opens.
                    SPUtil.getInstance().writeString(outer.mContext, "spu.pn.sys", "SPU_K_BOARD_NICK", nick);

                    if (outer._closeListener != null) {
                        outer._closeListener.onClose(dialog, 1);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } // onResponse

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(progress);
                // A network failure shows the generic error string and leaves the form open with
                // its text.
                new Alert().showAlert(outer.mContext, outer.mContext.getString(R.string.alert_network_error));
            }
        });
    }
}
