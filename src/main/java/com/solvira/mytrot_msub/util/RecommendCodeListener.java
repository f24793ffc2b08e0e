/*
 * Confirm button of the recommendation-code popup. It requires at least 6 characters, sends the
 * code with member_put_rcmd_code, and shows the result in a notice. Closing the notice reports 1
 * to _closeListener and dismisses the popup.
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

public class RecommendCodeListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtCode;
    final Dialog dialog;
    public RecommendCodeListener(AlertPop alert, EditText edtCode, Dialog dialog) {
        this.outer = alert;
        this.edtCode = edtCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        final String code = edtCode.getText().toString();
        if (FormatUtil.isNullorEmpty(code)) {
            new Alert().showAlert(outer.mContext, "추천인 코드를 입력해주세요.");
            return;
        }
        else if (code.length() < 6) {
            new Alert().showAlert(outer.mContext, "추천인 코드는 6자리입니다.");
            return;
        }

        final Dialog progress = MediaSessionCompat.show(outer.mContext, null);

        String userNo = SPUtil.getInstance().getUserNoEnc(outer.mContext);
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).member_put_rcmd_code(userNo, code);
        call.enqueue(new CustomJsonHttpResponseHandler(outer.mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                MediaSessionCompat.dismiss(progress);

                JSONObject data = MediaSessionCompat.getJSONObject(body, "data");

                // Any non-zero result shows resultMsg as given and keeps the popup open for
                // another code.
                if (resultCode != 0) {
                    new Alert().showAlert(outer.mContext, resultMsg);
                    return;
                }

                // A success without a message still gets a notice, using the default registration
                // text.
                if (FormatUtil.isNullorEmpty(resultMsg)) {
                    resultMsg = "등록 되었습니다.";
                }

                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface alertDialog, int which) {
                        if (outer._closeListener != null) {
                            outer._closeListener.onClose(dialog, 1);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                alert.showAlert(outer.mContext, resultMsg);

            } // onResponse

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure removes only the progress dialog, so the popup stays open.
                MediaSessionCompat.dismiss(progress);
            }
        });
    }
}
