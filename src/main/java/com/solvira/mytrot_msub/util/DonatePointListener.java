/*
 * Confirm button of the point-donation popup. It checks the amount against the cached point
 * balance, then calls donate_donate with the popup's artist. A completion popup follows, and
 * closing it dismisses the donation dialog and reports 1 to _closeListener. A network failure only
 * removes the progress dialog, so the form stays open.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class DonatePointListener implements View.OnClickListener {
    final AlertPop outer;
    final EditText edtDonate;
    final Dialog dialog;
    public DonatePointListener(AlertPop alert, EditText edtDonate, Dialog dialog) {
        this.outer = alert;
        this.edtDonate = edtDonate;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (CommonUtil.checkDoubleTab()) {
            return;
        }

        if (outer._artist_no < 1) {
            new Alert().showAlert(outer.mContext, "가수를 선택해 주세요.");
            return;
        }

        String inputDonation = edtDonate.getText().toString();
        if (FormatUtil.isNullorEmpty(inputDonation)) {
            new Alert().showAlert(outer.mContext, "기부 포인트를 입력해 주세요.");
            return;
        }

        // Non-digits or values beyond the long range are asked for again.
        long donateCnt;
        try {
            // Only plain digits, with an optional sign, parse. Text such as "1,000" or "1.5" is
            // asked for again.
            donateCnt = Long.parseLong(inputDonation);
        } catch (NumberFormatException e) {
            new Alert().showAlert(outer.mContext, "기부 포인트를 입력해 주세요.");
            return;
        }
        // The cached balance, refreshed by callApi_member_get_by_no when the popup opened. If that
        // refresh has not returned yet, the older balance is used.
        double currentPoint = MediaSessionCompat.getDouble(SPUtil.getInstance().getUserInfo(outer.mContext), "point");
        // Accepted amounts run from 10 up to the balance. With a balance of 1500, 9 and 1501 are
        // refused and 10 and 1500 are sent. The long is widened to double for the balance
        // comparison.
        if (donateCnt < 10) {
            new Alert().showAlert(outer.mContext, "10P 부터 기부할 수 있습니다.");
            return;
        }

        if (currentPoint < donateCnt) {
            new Alert().showAlert(outer.mContext, "보유하고 있는 " + FormatUtil.toPriceFormat(currentPoint) + "P 까지 기부할 수 있습니다.");
            return;
        }

        final Dialog progress = MediaSessionCompat.show(outer.mContext, null, false);

        int artist_no = outer._artist_no;
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).donate_donate(
                SPUtil.getInstance().getUserNoEnc(outer.mContext), artist_no, donateCnt);
        call.enqueue(new CustomJsonHttpResponseHandler(outer.mContext, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultMsg, JSONObject body) {
                MediaSessionCompat.dismiss(progress);

                // The completion popup appears for every response, whatever resultCode is, with
                // the server message as its text. Closing it reports 1 in every case.
                AlertAction action = new AlertAction();
                action._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface alertDialog, int which) {
                        // The donation dialog is dismissed before the caller hears of it.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (outer._closeListener != null) {
                            outer._closeListener.onClose(dialog, 1);
                        }
                    } // onClose
                };

                // The picture alternates by minute: an odd minute such as 7 uses img_pop_donate_2,
                // and an even minute such as 8 keeps img_pop_donate_1.
                int img_id = R.drawable.img_pop_donate_1;
                int currentMin = FormatUtil.getCurrentMinute();
                if (currentMin % 2 != 0) {
                    img_id = R.drawable.img_pop_donate_2;
                }

                action.showAlertAction(outer.mContext, "기부 펀딩 완료", resultMsg, img_id);
            } // onResponse

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(progress);
            }
        });
    }


}
