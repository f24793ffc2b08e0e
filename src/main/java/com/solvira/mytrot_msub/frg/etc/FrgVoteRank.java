/*
 * Shows the vote ranking for a chosen period in a list that requests up to 100 rows at a time,
 * under a header with period buttons, the last update time and the user's own rank. Each tap on a
 * period button sets _term, resets the cursor _last_no to 0, highlights only that button and
 * reloads with isForce; refresh and onResume reload the current term the same way. Each response
 * supplies the rows, the next last_no cursor and my_ranking, which fills the header line. makeView
 * highlights the row whose member_no equals the stored encrypted user number.
 */
package com.solvira.mytrot_msub.frg.etc;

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

@SuppressLint("ValidFragment")
public class FrgVoteRank extends FrgBase implements GListView.IMakeView {

    // local
    public String _type = "GET";
    /**
     * Holds the header_rank view as a list header, with the ranked rows below it built by
     * makeView.
     */
    public GListView _list = null;
    public View _header = null;
    public TextView _txtUpdateDate = null;
    public TextView _txtSeqWeek = null;
    public TextView _txtSeqMonth = null;
    public TextView _txtSeqAll = null;
    public TextView _txtMyRank = null;

    /**
     * Cursor sent with each request: 0 asks for the first page, and each successful response
     * overwrites it with the server's last_no, or 0 when that is absent.
     */
    public int _last_no = 0;
    /**
     * Period sent to the server: week by default, or month or all from the header buttons.
     */
    public String _term = "week";
    public String _myNick = "";
    public String _myUserNoEnc = "";

    //========================================================================================================================
    // 구조 함수
    @SuppressLint("ValidFragment")
    public FrgVoteRank() {
        super();
    }

    //========================================================================================================================
    // override
    @Override
    public void setView() {
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView)findViewById(R.id.list);
        // The header is inflated and attached to the list here, and the period buttons and text
        // views below are looked up in the header, not in the fragment layout.
        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_rank, null);
        _list.addHeaderView(_header);

        _txtUpdateDate = _header.findViewById(R.id.txtUpdateDate);
        _txtSeqWeek = _header.findViewById(R.id.txtSeqWeek);
        _txtSeqMonth = _header.findViewById(R.id.txtSeqMonth);
        _txtSeqAll = _header.findViewById(R.id.txtSeqAll);
        _txtMyRank = _header.findViewById(R.id.txtMyRank);
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point_rank, this);
        _txtMyRank.setText("");
        // The nickname is read once from the stored user info and reused in the my-rank line of
        // every response.
        _myNick = MediaSessionCompat.getString(SPUtil.getInstance().getUserInfo(getContext()), "nick");
        _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());

        // btn config
        JSONObject objBtn;
        // If reading the stored button config throws, an empty object is used, and both buttons
        // stay visible.
        try {
            objBtn = SPUtil.getInstance().readJSONObject(getContext(), "spu.pn.user", "SPU_K_BTN_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            objBtn = new JSONObject();
        }
        String weekOnOff = MediaSessionCompat.getString(objBtn, "btn_week");
        String monthOnOff = MediaSessionCompat.getString(objBtn, "btn_month");

        // Only an explicit N hides a button; a missing or other value keeps it shown.
        if ("N".equals(weekOnOff)) {
            _txtSeqWeek.setVisibility(View.GONE);
        }

        if ("N".equals(monthOnOff)) {
            _txtSeqMonth.setVisibility(View.GONE);
        }

        // The all-time button is hidden here whatever the stored config says.
        _txtSeqAll.setVisibility(View.GONE);
    }

    @Override
    public void configureListener() {
        _txtSeqWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button handler follows the same steps: set the term, reset the cursor to 0,
                // give only the tapped button the selected background and force a reload.
                _term = "week";
                _last_no = 0;
                _txtSeqWeek.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_vote_ranking_get_all(true);
            }
        });

        _txtSeqMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _term = "month";
                _last_no = 0;
                _txtSeqMonth.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqWeek.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_vote_ranking_get_all(true);
            }
        });

        _txtSeqAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _term = "all";
                _last_no = 0;
                _txtSeqAll.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqWeek.setBackground(null);
                callApi_vote_ranking_get_all(true);
            }
        });
    }

    @Override
    public void refresh() {
        // refresh can run before findView has bound the views, so it binds them here first.
        if (_list == null) findView();

        _last_no = 0;
        _list.removeAll();

        callApi_vote_ranking_get_all(true);
    }

    //========================================================================================================================
    // calling api
    public final void callApi_vote_ranking_get_all(boolean isForce) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());

        // Arguments are the encrypted user number, _type, a page size of 100, the cursor and the
        // term.
        Call<JsonObject> call = apiService.vote_ranking_get_all(userNoEnc, _type, 100, _last_no, _term);
        // The dialog returned here is dismissed in both callbacks.
        Dialog dialog = MediaSessionCompat.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(int errorCode, String errorMessage, JSONObject objHead) {
                MediaSessionCompat.dismiss(dialog);
                if (errorCode != 0) {
                    // 오류처리
                    new Alert().showAlert(FrgVoteRank.this.getContext(), errorMessage);
                    return;
                }

                JSONObject objData = MediaSessionCompat.getJSONObject(objHead, "data");
                JSONArray list = MediaSessionCompat.getJSONArray(objData, "list");
                JSONObject myRanking = MediaSessionCompat.getJSONObject(objData, "my_ranking");

                if (isForce) {
                    _list.removeAll();
                }
                // The next cursor comes from data.last_no in the response, not from the rows, and
                // defaults to 0 when missing.
                _last_no = MediaSessionCompat.getInteger(objData, "last_no", 0);

                _list.addItems(list);

                // Update Date
                if (list.length() > 0) {
                    // The first row of the page: its reg_dttm is shown as the ranking's update
                    // time, and an empty page leaves the previous text unchanged.
                    JSONObject firstItem = MediaSessionCompat.getJSONObject(list, 0);
                    String reg_dttm = MediaSessionCompat.getString(firstItem, "reg_dttm");
                    // The pattern passed gives a 12-hour time with an AM/PM marker after the date.
                    String msg = "순위는 하루 한번씩 업데이트 됩니다." +
                            "\n최근 업데이트 : " + FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");
                    _txtUpdateDate.setText(msg);
                }

                // my info
                String dispMyInfo;

                // rank defaults to 0 when absent, and any value of 0 or less shows the no-ranking
                // message. For example, rank 7 shows the nickname followed by 7위 in bold red.
                int myRankNo = MediaSessionCompat.getInteger(myRanking, "rank", 0);
                if (myRankNo > 0) {
                    dispMyInfo = _myNick + " <font color='red'><b>" + myRankNo + "위</b></font>";
                } else {
                    dispMyInfo = _myNick + " <font color='red'>등록된 순위가 없습니다.</font>";
                }
                // Html.fromHtml turns the font and b tags into styled text in the header.
                _txtMyRank.setText(Html.fromHtml(dispMyInfo));
            }
        });
    }

    //========================================================================================================================
    // interface
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View reUseableView, ViewGroup parent) {
        JSONObject item = adapter.getItem(position);
        TextView txtRank = reUseableView.findViewById(R.id.txtRank);
        TextView txtNick = reUseableView.findViewById(R.id.txtNick);
        TextView txtPoint = reUseableView.findViewById(R.id.txtPoint);
        String member_no = MediaSessionCompat.getString(item, "member_no");
        String nickName = MediaSessionCompat.getString(item, "nick").trim();
        String lv = MediaSessionCompat.getString(item, "lv");
        // The trimmed nickname is joined with the level, so nick abc with lv 3 gives abc Lv.3.
        String nick = nickName + " Lv." + lv;
        String rank = MediaSessionCompat.getString(item, "rank");
        int vote_sum = MediaSessionCompat.getInteger(item, "vote_sum");

        // highlight my own row
        if (member_no.equals(_myUserNoEnc)) {
            // member_no is compared with the encrypted user number read in init, and a match wraps
            // the label in orange bold markup.
            nick = "<font color='#ff9900'><b>" + nick + "</b></font>";
        }

        txtRank.setText(rank);
        // vote_sum is shown with the 장 suffix and no space, unlike the history rows.
        txtPoint.setText(vote_sum + "장");
        // Every row goes through fromHtml, so the markup added for the user's own row is rendered
        // as styling.
        txtNick.setText(Html.fromHtml(nick));

        return reUseableView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume reloads the first page of the current term.
        _last_no = 0;
        callApi_vote_ranking_get_all(true);
    }
}
