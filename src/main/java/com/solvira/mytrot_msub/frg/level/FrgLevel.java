/*
 * Shows a level ranking list, with the current user's own rank in a header above it. init sets the
 * row layout and no-data view, reads the stored nickname and encoded user number, and fills the
 * header before any data arrives. Each onResume or refresh then requests the ranking for the
 * stored user number. It replaces the rows with the response's list and rebinds the header from
 * its my_ranking object. makeView highlights the row whose member_no equals the stored user
 * number, so highlighting depends on init having run first.
 */
package com.solvira.mytrot_msub.frg.level;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 레벨 순위
 */
@SuppressLint("ValidFragment")
public class FrgLevel extends FrgBase implements GListView.IMakeView {
    public View _header = null;
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    public TextView _txtMyRank = null;

    /**
     * Encoded user number from SPUtil, compared with each row's member_no to pick the highlighted
     * row; it stays empty until init runs.
     */
    public String _myUserNoEnc = "";
    public String _myNick = "";

    @SuppressLint("ValidFragment")
    public FrgLevel() {
    }

    @Override
    public void setView() {
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        // The header is inflated with no parent and added with addHeaderView, so it scrolls with
        // the rows; txtMyRank is looked up inside the header, not in the fragment layout.
        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_level, null);
        _list.addHeaderView(_header);                                                   // 헤더 추가

        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);

        _txtMyRank = (TextView) _header.findViewById(R.id.txtMyRank);
    }

    @Override
    public void configureListener() {
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");

        // 내 닉네임
        JSONObject jsonUserInfo = SPUtil.getInstance().getUserInfo(getContext());
        _myNick = MediaSessionCompat.getString(jsonUserInfo, "nick");

        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());

        // Called with null before any request. setDataBinding's else branch covers a rank of 0 or
        // less, which is the default given to its rank lookup.
        setDataBinding(null);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int pos, View baseView, ViewGroup parent) {
        final JSONObject item = adapter.getItem(pos);                   // 목록 데이터

        // View 참조
        TextView txtRank = (TextView) baseView.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) baseView.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) baseView.findViewById(R.id.txtPoint);

        // View Update
        String member_no = MediaSessionCompat.getString(item, "member_no");
        String nick = MediaSessionCompat.getString(item, "nick").trim();
        String lv = MediaSessionCompat.getString(item, "lv").trim();
        // Example: nick "abc " and lv "12" are trimmed, giving "abc Lv.12". The user's own row
        // wraps the same text in orange bold HTML, which is why both cases go through
        // Html.fromHtml.
        String strNick = String.format("%s Lv.%s", nick, lv);

        // 본인이면 강조 색상으로 변경
        if (member_no.equals(_myUserNoEnc)) {
            strNick = String.format("<font color='#ff9900'><b>%s Lv.%s</b></font>", nick, lv);
        }
        txtRank.setText(MediaSessionCompat.getString(item, "rank"));
        txtNick.setText(Html.fromHtml(strNick));
        // lv_pnt is read as a double, passed through toPriceFormat, then suffixed with "점".
        txtPoint.setText(FormatUtil.toPriceFormat(
                MediaSessionCompat.getDouble(item, "lv_pnt")) + "점");

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches with isClear true, so coming back to this screen replaces the rows
        // instead of appending to them.
        callApi_member_get_level_top_n(true);
    }

    /* Method : 외부에서 새로고침 할때 사용 */
    @Override
    public void refresh() {
        // refresh can be called before the views are bound, so it looks them up first.
        if (_list == null) {
            findView();
        }
        // Empties the list at once; the callback clears it again because isClear is true.
        _list.removeAll();
        callApi_member_get_level_top_n(true);
    }

    /* Method : 레벨 순위 조회 */
    public final void callApi_member_get_level_top_n(final boolean isClear) {
        // The request reads the encoded user number fresh from SPUtil, not from the _myUserNoEnc
        // field.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .member_get_level_top_n(SPUtil.getInstance().getUserNoEnc(getContext()));

        // 로딩바 시작
        final Dialog dialog = MediaSessionCompat.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call_model, Throwable e) {
                // 로딩바 종료
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String msg, JSONObject json) {

                // 로딩바 종료
                MediaSessionCompat.dismiss(dialog);

                // A nonzero resultCode shows the server message and leaves both the rows and the
                // header as they were.
                if (resultCode != 0) { // 실패
                    new Alert().showAlert(FrgLevel.this.getContext(), msg);
                    return;
                }

                JSONObject data = MediaSessionCompat.getJSONObject(json, "data");
                JSONArray list = MediaSessionCompat.getJSONArray(data, "list");
                JSONObject jsonMyRank = MediaSessionCompat.getJSONObject(data, "my_ranking");


                // With isClear false the new list would be appended after the existing rows; both
                // callers here pass true.
                if (isClear) {
                    _list.removeAll();
                }

                _list.addItems(list);
                // The no-data view shows only when the list holds fewer than 1 item after adding,
                // for example when the response list is empty.
                _list.setNoDataVisibility(_list.getCountAll() < 1);

                setDataBinding(jsonMyRank);

            }
        });
    }

    /* Method : BASE 영역 내 순위 표시 (순위가 없을 경우 처리 포함) */
    public final void setDataBinding(JSONObject jsonMyRank) {

        // Example: rank 3 gives the nickname followed by a red bold "3위". A rank of 0 or below
        // gives the nickname followed by the red "등록된 순위가 없습니다." message.
        int nRank = MediaSessionCompat.getInteger(jsonMyRank, "rank", 0);               // 내순위
        String strMyRank = "";

        // 데이터가 존재하는 경우
        if (nRank > 0) {
            strMyRank = _myNick + " <font color='red'><b>" + FormatUtil.toPriceFormat(nRank) + "위</b></font>";
        }
        // 데이터가 존재하지 않는 경우
        else {
            strMyRank = _myNick + " <font color='red'>등록된 순위가 없습니다.</font>";
        }
        _txtMyRank.setText(Html.fromHtml(strMyRank));

    }
}
