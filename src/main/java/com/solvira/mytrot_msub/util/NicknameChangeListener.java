/*
 * Confirm button of the nickname popup. It sends the typed name to member_set_nick. On success it
 * writes the name into the cached user info and shows a notice, and closing the notice reports 1
 * and dismisses the popup. The format rules act while typing through NicknameTextWatcher, so this
 * listener checks only for an empty name.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class NicknameChangeListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtNick;
    final Dialog dialog;
    public NicknameChangeListener(AlertPop alert, EditText edtNick, Dialog dialog) {
        this.outer = alert;
        this.edtNick = edtNick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        final String nick = edtNick.getText().toString();
        if (FormatUtil.isNullorEmpty(nick)) {
            new Alert().showAlert(outer.mContext, "닉네임을 입력해주세요.");
            return;
        }

        final Dialog progress = MediaSessionCompat.show(outer.mContext, null);

        String userNo = SPUtil.getInstance().getUserNoEnc(outer.mContext);
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_set_nick(userNo, nick);
        call.enqueue(new CustomJsonHttpResponseHandler(outer.mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                MediaSessionCompat.dismiss(progress);

                // A failure with an empty message passes this check and the next, so nothing is
                // shown and the popup stays open.
                if (resultCode != 0 && !FormatUtil.isNullorEmpty(resultMsg)) {
                    new Alert().showAlert(outer.mContext, resultMsg);
                    return;
                }

                if (resultCode == 0) {
                    // The cached user info is updated in place, so the next showChangeNickname and
                    // other readers see the new name without a fetch.
                    JSONObject userInfo = SPUtil.getInstance().getUserInfo(outer.mContext);
                    MediaSessionCompat.puts(userInfo, "nick", nick);
                    SPUtil.getInstance().setUserInfo(outer.mContext, userInfo);

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface alertDialog, int which) {
                            // The caller hears of the change before the popup is dismissed.
                            if (outer._closeListener != null) {
                                outer._closeListener.onClose(dialog, 1);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    };
                    alert.showAlert(outer.mContext, "변경되었습니다.");
                }
            } // onResponse

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure leaves the popup open with the typed name.
                MediaSessionCompat.dismiss(progress);
            }
        });
    }
}
