/*
 * Lists the fans who donated for an artist, either for one donation round or added up from round
 * 1, ranked in the order the server returns them. init sets the title from the intent extras and
 * loads the project image into a list header. It then requests the whole list in a single page.
 * performCall fills the GListView, writes the participant count into the header and keeps the last
 * row's "no" in _last_no. makeView fills each row from its JSON item, numbering it by position and
 * highlighting the row whose member_no matches _myUserNoEnc.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implementing GListView.IMakeView lets the list call makeView to fill each row_point_rank view.
 */
public class AtvDonateDetail extends AtvBase implements GListView.IMakeView {
    public SliderListView _sliderList = null;
    public GListView _list = null;
    public View _baseNoData = null;

    public View _header = null;
    public TextView _txtDesc = null;
    public ImageView _img01 = null;

    /**
     * Sent as the list cursor in the request, with -1 before any reply; performCall later sets it
     * to the "no" of the last row received.
     */
    public int _last_no = -1;

    public String _url = "";
    public String _artist_name = "";
    public int _artist_no = -1;
    public int _donate_nth = -1;
    /**
     * A positive value picks the single-round title, while zero or -1 (the default for a missing
     * extra) picks the cumulative one; the value goes to donate_member_list either way.
     */
    public int _donate_goal_no = -1;

    public String _myUserNoEnc = "";

    @Override
    public void configureListener() {
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);

        {
            // The header is inflated without a parent and handed to the list. _txtDesc and _img01
            // live inside it, not in the activity layout, so they are looked up on _header.
            LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _header = li.inflate(R.layout.header_donate_detail, null);

            _txtDesc = (TextView)_header.findViewById(R.id.txtDesc);
            _img01 = (ImageView)_header.findViewById(R.id.img01);
            _list.addHeaderView(_header);
        }
    }

    @Override
    public boolean getBundle() {
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _donate_nth = getIntent().getIntExtra("EXTRAS_DONATE_NTH", -1);
        _donate_goal_no = getIntent().getIntExtra("EXTRAS_DONATE_GOAL_NO", -1);
        _url = getIntent().getStringExtra("EXTRAS_URL");

        return true;
    }

    @Override
    public void init() {

        // 특정 회차의 기부 회원
        if (_donate_goal_no > 0) {
            _txtTopTitle.setText(String.format("%s 님의 %d차 기부 회원", _artist_name , _donate_nth));
        }
        // 1차부터 누적 기부 회원
        else {
            _txtTopTitle.setText(String.format("%s 님의 1차 ~ %d차 기부 회원", _artist_name , _donate_nth));
        }

        // 하단 영역
        _baseTopBottom.setVisibility(View.GONE);

        // 리스트 설정
        _list.setViewMaker(R.layout.row_point_rank, this);
        _list.setNoData(_baseNoData);

        {
            final JSONObject _userInfoJSON = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
            MediaSessionCompat.getString(_userInfoJSON, "nick");
            // The current user's number is kept so that makeView can compare it with each row's
            // member_no.
            _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(this);
        }

        // 프로젝트 이미지 지정
        {
            // The rounded background together with setClipToOutline clips the loaded picture to
            // the background's outline.
            _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
            _img01.setClipToOutline(true);

            if (FormatUtil.isNullorEmpty(_url) == false) {
                RequestCreator request = Picasso.with(AtvDonateDetail.this).load(_url);

                request.placeholder(R.drawable.img_noimg);
                request.into(_img01);
                _img01.setVisibility(View.VISIBLE);
            }
            // 이미지 가리기
            else {
                _img01.setVisibility(View.GONE);
            }
        }


        // Refresh
        {
            // The large page size asks for every row in one reply. This matters because the header
            // count is the length of this reply alone.
            int page_size = 99999;

            Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).donate_member_list(
                    SPUtil.getInstance().getUserNoEnc(this),
                    _artist_no,
                    _donate_goal_no,
                    page_size,
                    _last_no);
            // isClear is true, so the list is emptied before the rows from this reply are added.
            performCall(call, true);
        }
    }

    private void performCall(Call<JsonObject> call, final boolean isClear) {
        // HTTP CALL
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 에러 처리
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int code, String message, JSONObject data) {
                // 에러 처리
                MediaSessionCompat.dismiss(dialog);
                if (code != 0) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvDonateDetail.this, message);
                    return;
                }

                // 데이터 구하기
                final JSONObject data_list = MediaSessionCompat.getJSONObject(data, "data");
                final JSONArray list_data = MediaSessionCompat.getJSONArray(data_list, "list_data");

                // With isClear false, rows would be appended to the existing ones, but the header
                // text would still count only the new reply.
                if (isClear == true) {
                    _list.removeAll();
                }

                // 설명문
                _txtDesc.setText(
                        Html.fromHtml(
                                String.format("총 <b>%d명</b>의 팬분들이 참여해주셨습니다.",  list_data.length())
                        )
                );

                // lastno 저장
                if (list_data.length() > 0) {
                    // The cursor only moves when the reply has rows, so an empty reply keeps the
                    // previous _last_no.
                    JSONObject item_last = MediaSessionCompat.getJSONObject(list_data, list_data.length() - 1);
                    _last_no = MediaSessionCompat.getInteger(item_last, "no");
                }

                // 목록 추가
                _list.addItems(list_data);

                // 데이터 유무 보기 체크
                // The empty-state view depends on the total number of items in the list, not only
                // on this reply.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }

    @Override
    public void setView() {
        // The layout used is atv_alrim, which must contain the sliderList, list and baseNoData ids
        // that findView looks up.
        setView(R.layout.atv_alrim);
    }

    /**
     * 기부 회원 순위 행
     *
     * @param adapter  어뎁터
     * @param position 위치
     * @param v        뷰어
     * @param parent   부모
     * @return 리턴값
     */
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent) {
        JSONObject item = adapter.getItem(position);

        TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) v.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) v.findViewById(R.id.txtPoint);
        String member_no = MediaSessionCompat.getString(item, "member_no");
        int mem_no = MediaSessionCompat.getInteger(item, "mem_no");
        String member_nick = MediaSessionCompat.getString(item, "member_nick").trim();

        // An empty nickname after trimming becomes "팬" followed by mem_no; for example, mem_no 42
        // shows "팬42".
        if (FormatUtil.isNullorEmpty(member_nick) == true) {
            // 널인 경우
            member_nick = "팬" + mem_no;
        }

        // 닉네임은 HTML 로 해석되지 않도록 이스케이프
        member_nick = TextUtils.htmlEncode(member_nick);

        // Escaping happens before the font tag is added, so only the highlight markup is parsed as
        // HTML; the user's own row shows in bold orange.
        boolean mine = member_no.equals(_myUserNoEnc);
        if (mine) {
            // 본인의 경우
            member_nick = String.format("<font color='#ff9900'><b>%s</b></font>", member_nick);
        }

        // 순위 표기
        txtRank.setText(String.valueOf(position + 1));

        txtNick.setText(Html.fromHtml(member_nick));

        // The point total is shown as a plain integer followed by " P"; for example, 1500 shows
        // "1500 P".
        int sum_point = MediaSessionCompat.getInteger(item, "sum_point");
        txtPoint.setText(sum_point + " P");

        return v;
    }
}
