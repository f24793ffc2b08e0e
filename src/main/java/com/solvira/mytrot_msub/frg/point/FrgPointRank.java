/*
 * Shows a points ranking, up to 100 rows per request, under a header that holds the last-update
 * text, the week/month/all term buttons and the member's own rank. callApi_point_ranking_get_all
 * sends _term and _last_no. Each term button, onResume and refresh reset _last_no to 0 and reload
 * with the list cleared. init stores the member's nickname and encrypted user number. makeView
 * uses the number to highlight the member's own row, and the response handler uses the nickname
 * for the my-rank line. A single response fills the list, the update line and the my-rank line.
 */
package com.solvira.mytrot_msub.frg.point;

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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgPointRank extends FrgBase implements GListView.IMakeView {

    /**
     * Sent unchanged as the second request argument.
     */
    public String _type = "GET";

    public GListView _list = null;
    public View _header = null;
    public TextView _txtUpdateDate = null;

    public TextView _txtSeqWeek = null;
    public TextView _txtSeqMonth = null;
    public TextView _txtSeqAll = null;
    public TextView _txtMyRank = null;

    /**
     * Reset to 0 before every request this class starts; a successful response sets it from
     * data.last_no, with 0 as the given default.
     */
    public int _last_no = 0;
    /**
     * One of "week", "month" or "all", set by the header buttons; starts on "week".
     */
    public String _term = "week";

    public String _myNick = "";
    /**
     * Compared with each row's member_no to find the member's own row.
     */
    public String _myUserNoEnc = "";

    @SuppressLint("ValidFragment")
    public FrgPointRank() {
        super();
    }

    @Override
    public void setView() {
        // Reuses the point-history layout; the ranking header is added to the list in findView.
        super.setView(R.layout.frg_point);
    }

    @Override
    public void configureListener() {
        // Each term button follows the same steps. It sets _term and resets the cursor. It marks
        // itself with the selected background and clears the other two. It then reloads from the
        // first page.
        _txtSeqWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "week";
                _last_no = 0;
                _txtSeqWeek.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_point_ranking_get_all(true);
            }
        });

        _txtSeqMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "month";
                _last_no = 0;
                _txtSeqMonth.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqWeek.setBackground(null);
                _txtSeqAll.setBackground(null);
                callApi_point_ranking_get_all(true);
            }
        });

        _txtSeqAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _term = "all";
                _last_no = 0;
                _txtSeqAll.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                _txtSeqMonth.setBackground(null);
                _txtSeqWeek.setBackground(null);
                callApi_point_ranking_get_all(true);
            }
        });
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);

        // The header is inflated on its own and added to the list, so the term buttons and the
        // my-rank text are looked up in _header rather than in the fragment root.
        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_rank, null);
        _list.addHeaderView(_header);

        _txtUpdateDate = (TextView) _header.findViewById(R.id.txtUpdateDate);
        _txtSeqWeek = (TextView) _header.findViewById(R.id.txtSeqWeek);
        _txtSeqMonth = (TextView) _header.findViewById(R.id.txtSeqMonth);
        _txtSeqAll = (TextView) _header.findViewById(R.id.txtSeqAll);
        _txtMyRank = (TextView) _header.findViewById(R.id.txtMyRank);
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point_rank, this);
        // Left blank until the first successful response fills it.
        _txtMyRank.setText("");

        {
            JSONObject user = SPUtil.getInstance().getUserInfo(getContext());
            _myNick = MediaSessionCompat.getString(user,"nick");
            _myUserNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        }

        JSONObject btnInfo;
        try {
            // Button flags come from stored preferences; if reading fails, an empty object is used
            // instead, so init still completes.
            btnInfo = SPUtil.getInstance().readJSONObject(getContext(), "spu.pn.user", "SPU_K_BTN_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            btnInfo = new JSONObject();
        }
        String btn_week = MediaSessionCompat.getString(btnInfo,"btn_week");
        String btn_month = MediaSessionCompat.getString(btnInfo,"btn_month");

        // Only the exact value "N" hides a button; any other value leaves it shown.
        if ("N".equals(btn_week)) {
            _txtSeqWeek.setVisibility(View.GONE);
        }

        if ("N".equals(btn_month)) {
            _txtSeqMonth.setVisibility(View.GONE);
        }

        {
            // The all-time button is hidden in every case, whatever the stored flags say.
            _txtSeqAll.setVisibility(View.GONE);
        }
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);
        TextView txtRank = (TextView) view.findViewById(R.id.txtRank);
        TextView txtNick = (TextView) view.findViewById(R.id.txtNick);
        TextView txtPoint = (TextView) view.findViewById(R.id.txtPoint);

        {
            String member_no = MediaSessionCompat.getString(item, "member_no");
            // trim is called on the result, so "nick" must come back as a non-null string.
            String nick = MediaSessionCompat.getString(item, "nick").trim();
            String lv = MediaSessionCompat.getString(item, "lv");

            String adFullScreen = SPUtil.getInstance().getAdFullScreen(getContext());

            // The level suffix is dropped when the full-screen ad setting is "Y"; otherwise nick
            // "abc" with lv "3" becomes "abc Lv.3".
            nick = nick + (adFullScreen.equals("Y") ? "" : " Lv." + lv);

            // The member's own row is wrapped in orange bold HTML, which Html.fromHtml renders
            // below.
            if (member_no.equals(_myUserNoEnc)) {
                nick = String.format("<font color='#ff9900'><b>%s</b></font>", nick);
            }

            txtRank.setText(MediaSessionCompat.getString(item, "rank"));
            txtNick.setText(Html.fromHtml(nick));

            {
                double point_sum = MediaSessionCompat.getDouble(item, "point_sum");
                // Groups digits with commas and always keeps one decimal, rounding half-even. For
                // example, 1234567.25 gives "1,234,567.2", and a value below 1 has no leading
                // zero, so 0.5 gives ".5".
                DecimalFormat pointFormat = new DecimalFormat("###,###,###,###,###,###.0");
                String strPointSum = pointFormat.format(point_sum);
                txtPoint.setText(strPointSum + " P");
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the ranking from the start for the current term.
        _last_no = 0;
        callApi_point_ranking_get_all(true);
    }

    @Override
    public void refresh() {
        if (_list == null) {
            findView();
        }
        _last_no = 0;
        _list.removeAll();
        callApi_point_ranking_get_all(true);
    }

    public final void callApi_point_ranking_get_all(final boolean isClear) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Arguments are the encrypted user number, _type, a page size of 100, the cursor and the
        // term.
        Call<JsonObject> call = apiService.point_ranking_get_all(SPUtil.getInstance().getUserNoEnc(getContext()), _type, 100, _last_no, _term);

        // The dialog is dismissed in both callbacks below; nothing here holds back a second
        // request while one is pending.
        final Dialog dialog = MediaSessionCompat.show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
                // Unlike a server-side error, a transport failure shows the generic network-error
                // string.
                new Alert().showAlert(FrgPointRank.this.getContext(), FrgPointRank.this.getContext().getString(R.string.alert_network_error));
            }

            @Override
            public void onResponse(int status, String message, JSONObject object) {
                MediaSessionCompat.dismiss(dialog);
                // A non-zero status shows the server's message and leaves the list, header and
                // cursor unchanged.
                if (status != 0) {
                    new Alert().showAlert(FrgPointRank.this.getContext(), message);
                    return;
                }

                JSONObject data = MediaSessionCompat.getJSONObject(object, "data");
                final JSONArray list = MediaSessionCompat.getJSONArray(data, "list");

                // Rows are cleared only once a response succeeds, so the previous term's rows stay
                // on screen until then.
                if (isClear) {
                    _list.removeAll();
                }

                JSONObject my_ranking = MediaSessionCompat.getJSONObject(data, "my_ranking");

                // The next cursor comes from the payload itself rather than from the last row, as
                // the history screen does.
                _last_no = MediaSessionCompat.getInteger(data, "last_no",0);
                _list.addItems(list);

                // With an empty list, the update line keeps its previous text.
                if (list.length() > 0) {
                    JSONObject item = MediaSessionCompat.getJSONObject(list, 0);
                    String reg_dttm = MediaSessionCompat.getString(item, "reg_dttm");
                    // Reformats reg_dttm with the given pattern, which puts year-month-day before
                    // an AM/PM marker and a 12-hour time.
                    String date = FormatUtil.convertDateAmPm(reg_dttm, "yyyy-MM-dd a hh:mm");

                    //결과가 몇개나 오든간에 업데이트 되서 보여주는 컬럼은 list 중 한개를 이용
                    _txtUpdateDate.setText("순위는 하루 한번씩 업데이트 됩니다.\n최근 업데이트 : " +date);
                }

                // A rank of 0, including the given default, produces the no-rank text. Any
                // positive rank is shown in red bold after the nickname, so rank 5 reads as the
                // nickname followed by "5위".
                int rank = MediaSessionCompat.getInteger(my_ranking,"rank",0);
                String strMyRank = "";

                if (rank > 0) {
                    strMyRank = String.format("%s <font color='red'><b>%d위</b></font>",_myNick,rank);
                } else {
                    strMyRank = String.format("%s <font color='red'>등록된 순위가 없습니다.</font>",_myNick);
                }

                _txtMyRank.setText(Html.fromHtml(strMyRank));
            }
        });
    }
}
