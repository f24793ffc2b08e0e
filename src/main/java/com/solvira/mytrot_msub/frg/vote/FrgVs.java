/*
 * Shows a paged list of vote matchups, each row with a title, two side-by-side images, counts and
 * a date, fetched from the server and sortable by four header tabs. findView attaches the header
 * and registers this fragment as the row builder, configureListener wires the tabs, and
 * callApi_vs_listing fetches rows and either replaces or appends them. The tabs, the fetch and its
 * callback share state through _sort, _last_no and _isLoading. onResume and refresh both reload
 * from the first page, and tapping a row opens the detail screen for that row's number.
 */
package com.solvira.mytrot_msub.frg.vote;

import static android.support.v4.media.session.MediaSessionCompat.*;

import android.annotation.SuppressLint;
import android.support.v4.media.session.MediaSessionCompat;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.star.AtvVsInfo;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgVs extends FrgBase implements GListView.IMakeView
{
    /**
     * List header inflated in findView; it holds the four sort tabs.
     */
    public View        _header  = null;
    public TextView    _txtSeq1 = null;
    public TextView    _txtSeq2 = null;
    public TextView    _txtSeq3 = null;
    public TextView    _txtSeq4 = null;
    public GListView   _list    = null;

    public boolean _isLoading = false;            // 요청이 발생했다는걸 식별하는 변수
    /**
     * Set to -1 when a clear load starts, and replaced after each successful response by the
     * server's last_no.
     */
    public int     _last_no = -1;                 // PAGINATION 번호 (-1일 경우 = 첫페이지)

    /**
     * Sent as the sort parameter; each tab sets one of "", "vs_pick_cnt", "comment" or "read_cnt".
     */
    public String _sort = "";                     // sort 값 (없을 경우 = "")


    @SuppressLint("ValidFragment")
    public FrgVs() {

    }

    @Override
    public void setView()
    {
        setView(R.layout.frg_vs);
    }

    @Override
    public void init()
    {
    }

    @Override
    public void findView()
    {
        _list = (GListView)findViewById(R.id.list);

        // Inflated with no parent and added as a list header, so the tabs scroll with the rows;
        // the tab views are then looked up inside the header, not the fragment layout.
        _header = inflate(getContext(), R.layout.header_vs, null);
        _list.addHeaderView(_header);

        _txtSeq1 = (TextView) _header.findViewById(R.id.txtSeq1);
        _txtSeq2 = (TextView) _header.findViewById(R.id.txtSeq2);
        _txtSeq3 = (TextView) _header.findViewById(R.id.txtSeq3);
        _txtSeq4 = (TextView) _header.findViewById(R.id.txtSeq4);


        // Each row uses row_vs and is filled by makeView below.
        _list.setViewMaker(R.layout.row_vs, this);
    }

    @Override
    public void configureListener()
    {
        // Each tab sets its own _sort value, clears all four backgrounds, highlights the tab whose
        // value matches _sort and reloads from the first page; because _sort was just set, the
        // tapped tab is the one highlighted.
        _txtSeq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty sort value requests the default order.
                _sort = "";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                // At most one of the four branches matches, so one tab at most ends up
                // highlighted.
                if (_sort.equals("")) {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("vs_pick_cnt")) {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("comment")) {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("read_cnt")) {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                // true resets _last_no to -1, and the rows are cleared once the response arrives.
                callApi_vs_listing(true);
            }
        });

        _txtSeq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _sort = "vs_pick_cnt";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if (_sort.equals("")) {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("vs_pick_cnt")) {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("comment")) {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("read_cnt")) {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });

        _txtSeq3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _sort = "comment";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if (_sort.equals("")) {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("vs_pick_cnt")) {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("comment")) {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("read_cnt")) {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });

        _txtSeq4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _sort = "read_cnt";

                _txtSeq1.setBackground(null);
                _txtSeq2.setBackground(null);
                _txtSeq3.setBackground(null);
                _txtSeq4.setBackground(null);

                if (_sort.equals("")) {
                    _txtSeq1.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("vs_pick_cnt")) {
                    _txtSeq2.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("comment")) {
                    _txtSeq3.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }else if(_sort.equals("read_cnt")) {
                    _txtSeq4.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
                }

                callApi_vs_listing(true);
            }
        });

    }

    /**
     * Performs the same full reload as onResume; any exception thrown while starting the request
     * is printed and ignored.
     */
    @Override
    public void refresh()
    {
        try {
            callApi_vs_listing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page of matchups for the current _sort. With isClear the cursor starts at -1 and
     * the response replaces the rows; without it the request continues from the stored _last_no
     * and the rows are appended. Only one request runs at a time: while _isLoading is true,
     * further calls return without doing anything, and both callbacks reset the flag.
     */
    public final void callApi_vs_listing(final boolean isClear){

        if (_isLoading == true) {
            return;
        } else {
            _isLoading = true;
        }

        if (isClear) {
            _last_no = -1;
        }

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Sends the encoded user number, the fixed value 99999, the page cursor and the sort key.
        Call<JsonObject> call = apiService.vs_listing(SPUtil.getInstance().getUserNoEnc(getContext()),99999,_last_no,_sort);

        // A progress dialog is shown for the request and dismissed in either callback.
        final Dialog dialog = show(getContext(), null);

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                _isLoading = false;
                dismiss(dialog);
            }

            @Override
            public void onResponse(int statusCode, String responseString, JSONObject response) {
                try {

                    _isLoading = false;
                    dismiss(dialog);

                    // Expects data.list_data to hold the row array and data.last_no the next
                    // cursor; any exception below is printed, and steps that ran before it stay
                    // applied.
                    JSONObject data   = getJSONObject(response, "data");
                    JSONArray listDt = getJSONArray(data, "list_data");

                    // Clearing waits for the response, so the old rows stay visible while the
                    // request runs.
                    if (isClear) {
                        if (_list != null) _list.removeAll();
                    }


                    // Stored for the next call without isClear.
                    _last_no = getInteger(data, "last_no");



                    _list.addItems(listDt);

                    // The empty-state view shows only when no rows remain after the add, for
                    // example a cleared list followed by an empty list_data.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills one row from the JSON item at position with its title, the first two entries of its
     * item array as sides A and B, a stats line and a date, and sets a click that opens the detail
     * screen. v is the row view passed in by GListView and is returned after filling.
     */
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent)
    {
        final JSONObject item = adapter.getItem(position);

        final int no                = getInteger(item, "no");

        TextView txtTitle = (TextView)v.findViewById(R.id.txtTitle);
        ImageView imgYoutubeA = (ImageView)v.findViewById(R.id.imgYoutubeA);
        ImageView imgYoutubeB = (ImageView)v.findViewById(R.id.imgYoutubeB);

        TextView txtDesc01 = (TextView)v.findViewById(R.id.txtDesc01);
        TextView txtDesc02 = (TextView)v.findViewById(R.id.txtDesc02);

        txtTitle.setText(MediaSessionCompat.getString(item, "title"));

        JSONArray items = getJSONArray(item, "item");

        // Side A is entry 0 and side B is entry 1; any further entries are not shown.
        JSONObject itemA = getJSONObject(items, 0);
        JSONObject itemB = getJSONObject(items, 1);

        String imgA = getStringUrl(itemA, "img01");
        String imgB = getStringUrl(itemB, "img01");

        int vs_pick_cnt = getInteger(item, "vs_pick_cnt");
        int comment = getInteger(item, "comment_cnt");
        int read = getInteger(item, "read_cnt");

        String reg_dttm = MediaSessionCompat.getString(item, "reg_dttm");

        // Each count passes through FormatUtil.toPriceFormat; the text lists votes, comments and
        // views in that order.
        txtDesc01.setText(String.format("투표 %s명 | 댓글 %s | 조회수 %s",
                FormatUtil.toPriceFormat(vs_pick_cnt),
                FormatUtil.toPriceFormat(comment),
                FormatUtil.toPriceFormat(read)));

        txtDesc02.setText(FormatUtil.getReplyDateFormat(reg_dttm));

        // A non-empty URL loads with the no-image drawable as placeholder, and an empty or null
        // one loads that drawable directly, so a reused row view does not keep the previous row's
        // picture.
        if(FormatUtil.isNullorEmpty(imgA) == false){
            Picasso.with(getContext())
                    .load(imgA)
                    .fit()
                    .placeholder(R.drawable.img_noimg)
                    .into(imgYoutubeA);
        }
        else
        {
            Picasso.with(getContext())
                    .load(R.drawable.img_noimg)
                    .fit()
                    .into(imgYoutubeA);
        }

        if(FormatUtil.isNullorEmpty(imgB) == false){
            Picasso.with(getContext())
                    .load(imgB)
                    .fit()
                    .placeholder(R.drawable.img_noimg)
                    .into(imgYoutubeB);
        }
        else
        {
            Picasso.with(getContext())
                    .load(R.drawable.img_noimg)
                    .fit()
                    .into(imgYoutubeB);
        }

        // no is captured as final, so the listener opens the detail screen for this row's item,
        // passed as EXTRAS_BOARD_NO.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(getContext(), AtvVsInfo.class);
                intent.putExtra("EXTRAS_BOARD_NO", no);
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Reloads from the first page each time the fragment returns to the foreground, for example
     * after coming back from the detail screen; if a request is still running, the call does
     * nothing.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        callApi_vs_listing(true);
    }

}
