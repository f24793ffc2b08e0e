package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.view.GListView;

public class AlertSearch extends Alert {

    public Context mContext;

    public ImageButton _btnTopBack = null;
    public ImageButton _btnSearch = null;
    public EditText _edtKeyword = null;

    public GListView _list = null;

    public Dialog dialog = null;

    //키워드가 비어 있으면 안내, 아니면 리스너로 전달 후 닫기
    public static void doSearch(AlertSearch search) {
        String keyword = search._edtKeyword.getText().toString();

        // Empty input keeps the dialog open and sends nothing.
        if (FormatUtil.isNullorEmpty(keyword)) {
            new Alert().showAlert(search.mContext, "검색 키워드를 입력해주세요.");
        } else {
            // The listener gets the raw keyword, untrimmed.
            if (search._stringListener != null)
                search._stringListener.onClose(search.dialog, 1, keyword);

            search.dialog.dismiss();
        }
    }
}
