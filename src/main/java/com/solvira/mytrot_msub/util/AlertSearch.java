/*
 * Builds a search dialog with a keyword field, a search button, a back button and a list of
 * suggested keywords read from stored preferences. Each exit calls _stringListener.onClose, if
 * set, and then dismisses: code 1 with the typed or tapped keyword, or -1 with an empty string
 * from the back button. The separate listener classes hold this object and read its public fields,
 * so confirm must run before any of them fires.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.view.GListView;

public class AlertSearch extends Alert {

    public Context mContext;

    public ImageButton _btnTopBack = null;
    public ImageButton _btnSearch = null;
    public EditText _edtKeyword = null;

    public GListView _list = null;

    public Dialog dialog = null;

    // 검색 팝업. 추천 키워드는 설정(keyword_list)에서 받아 저장해 둔 {key01, key02} 행 목록이다.
    public void confirm(Context context) {
        this.mContext = context;
        this.dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this.dialog.setContentView(R.layout.alert_search);

        this._btnTopBack = dialog.findViewById(R.id.btnTopBack);
        this._btnSearch = dialog.findViewById(R.id.btnSearch);
        this._edtKeyword = dialog.findViewById(R.id.edtKeyword);
        this._list = dialog.findViewById(R.id.list);

        this._btnTopBack.setOnClickListener(new AlertSearchCloseClickListener(this));
        this._btnSearch.setOnClickListener(new AlertSearchClickListener(this));
        this._edtKeyword.setOnEditorActionListener(new AlertSearchEditorActionListener(this));

        this._list.setViewMaker(R.layout.alert_search_row, new AlertSearchItemViewFactory(this));
        // Each stored row becomes one list item, and AlertSearchItemViewFactory shows two keywords
        // per row.
        this._list.addItems(SPUtil.getInstance().readJSONArray(mContext, "spu.pn.user", "SPU_K_KEYWORD_LIST"));

        this.dialog.show();
    }

    //키워드가 비어 있으면 안내, 아니면 리스너로 전달 후 닫기
    public static void doSearch(AlertSearch search) {
        String keyword = search._edtKeyword.getText().toString();

        if (FormatUtil.isNullorEmpty(keyword)) {
            new Alert().showAlert(search.mContext, "검색 키워드를 입력해주세요.");
        } else {
            if (search._stringListener != null)
                search._stringListener.onClose(search.dialog, 1, keyword);

            search.dialog.dismiss();
        }
    }
}
