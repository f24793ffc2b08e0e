/*
 * Shows a report dialog with five toggle buttons labelled from _report_items, plus a free-text
 * field that appears only while the last button is selected. Confirm joins the selected labels and
 * any shown, non-empty text with ", " and passes the result to _stringListener with code 1. If
 * nothing is selected and no text is given, it shows an alert and keeps the dialog open. Cancel
 * passes -1 and an empty string.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvira.mytrot_msub.R;

import java.util.ArrayList;
import java.util.List;

//신고하기
public class AlertReport extends Alert {

    public Context mContext;

    /**
     * Labels go by index onto btn01 to btn05, and the setup loop reads one per button, so this
     * array must hold at least five entries.
     */
    public String[] _report_items = {
            "다른 가수 비난",
            "욕설 및 불쾌한 내용",
            "관련 없는 광고성 내용",
            "음란하거나 선정적 내용",
            "기타 부적절한 내용",
    };

    public List<Button> _list = new ArrayList<>();

    public void showReport(Context context){
        mContext = context;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.alert_report);

        final Button btn01 = dialog.findViewById(R.id.btn01);
        final Button btn02 = dialog.findViewById(R.id.btn02);
        final Button btn03 = dialog.findViewById(R.id.btn03);
        final Button btn04 = dialog.findViewById(R.id.btn04);
        final Button btn05 = dialog.findViewById(R.id.btn05);

        final EditText edtEtc = dialog.findViewById(R.id.edtEtc);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);


        // Cleared first so calling showReport again on the same object replaces the previous
        // dialog's buttons instead of adding to them.
        _list.clear();
        _list.add(btn01);
        _list.add(btn02);
        _list.add(btn03);
        _list.add(btn04);
        _list.add(btn05);

        //기타내용 처리
        edtEtc.setVisibility(View.GONE);

        //버튼 선택처리
        for(int i=0; i < _list.size(); i++) {
            // Copied to a final local so the click listener below can compare it with the last
            // index to find the free-text button.
            final int index = i;

            final Button btn = _list.get(i);
            btn.setText(_report_items[i]);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //버튼선택처리
                    btn.setSelected(!btn.isSelected());

                    //기타내용처리, 마지막단추
                    if(index == _list.size() - 1){
                        // Hiding the field keeps its text, but only a shown field is sent on confirm.
                        edtEtc.setVisibility(btn.isSelected() ? View.VISIBLE : View.GONE);
                    }
                }
            });

        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(_stringListener != null)
                    _stringListener.onClose(dialog, -1, "");

                dialog.dismiss();
            }
        });

        //'확인'
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String body = "";

                for(int i=0; i < _list.size(); i++) {

                    final Button btn = _list.get(i);

                    if(btn.isSelected()){

                        // The separator goes only before the second and later labels, so the body
                        // never starts with a comma.
                        if(!FormatUtil.isNullorEmpty(body))
                            body += ", ";

                        body += btn.getText().toString();
                    }
                }

                String etc = edtEtc.getText().toString();
                // Example: with the first and fifth buttons selected and text typed, the body is
                // first label, fifth label, then the text, joined by ", ".
                if(edtEtc.getVisibility() == View.VISIBLE && !FormatUtil.isNullorEmpty(etc)){
                    body += (FormatUtil.isNullorEmpty(body) ? "" : ", ") + etc;
                }

                if(FormatUtil.isNullorEmpty(body)){
                    new Alert().showAlert(mContext, "신고 사유를 선택해주세요.");
                    return;
                }

                if(_stringListener != null)
                    _stringListener.onClose(dialog, 1, body);

                dialog.dismiss();
            }
        });

        // Back and outside touches cannot close the dialog, so the listener hears only from cancel
        // or confirm.
        dialog.setCancelable(false);
        dialog.show();
    }
}
