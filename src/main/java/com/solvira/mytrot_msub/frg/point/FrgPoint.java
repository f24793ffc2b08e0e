/*
 * Shows the signed-in member's point history as a paged list, 30 rows per request. Every load goes
 * through callApi_memberPointHistory_listing. It sends the cursor held in _last_no and, on
 * success, moves the cursor to the "no" of the last row received. onResume and refresh reset the
 * cursor to -1 and clear the list, while the scroll listener appends further pages.
 * _is_call_api_ing is raised before each request and lowered in both callbacks, and makeView turns
 * each row object into a title, a category label, a date and an amount.
 */
package com.solvira.mytrot_msub.frg.point;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
public class FrgPoint extends FrgBase implements GListView.IMakeView {

    /**
     * Passed unchanged as the second request argument; nothing in this class changes it.
     */
    public String _type = "GET";
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;

    /**
     * Paging cursor: -1 asks for the first page, and after each successful response it holds the
     * "no" of the last row received.
     */
    public int _last_no = -1;
    /**
     * Only the scroll listener reads this flag; onResume and refresh start a request without
     * checking it.
     */
    public boolean _is_call_api_ing = false;

    @SuppressLint("ValidFragment")
    public FrgPoint() {
        super();
    }

    @Override
    public void setView() {
        super.setView(R.layout.frg_point);
    }

    @Override
    public void configureListener() {
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded first so the list can update mIsBottom before it is read below.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                boolean isBottom = _list.mIsBottom;

                // load the next page once the list is scrolled to the bottom
                if (isBottom && !_is_call_api_ing) {
                    // Appends without clearing; skipped while a request is in flight, so the same
                    // cursor is not sent twice.
                    callApi_memberPointHistory_listing(false);
                }
            }
        });
    }

    @Override
    public void findView() {
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView) findViewById(R.id.txtNoData);
    }

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_point, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent) {
        final JSONObject item = adapter.getItem(position);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        TextView txtGubun = (TextView) view.findViewById(R.id.txtGubun);
        TextView txtPoint = (TextView) view.findViewById(R.id.txtPoint);

        {
            String artist_name = MediaSessionCompat.getString(item, "artist_name");
            String vod_name = MediaSessionCompat.getString(item, "vod_name");
            String subject = MediaSessionCompat.getString(item, "subject");
            String reg_dttm = MediaSessionCompat.getString(item, "reg_dttm");
            String gubun_dtl = MediaSessionCompat.getString(item, "gubun_dtl");
            double point_amount = MediaSessionCompat.getDouble(item, "point_amount");

            String title = "";
            String gubun = "";
            // Keeps the first 16 characters of reg_dttm, so the field must be at least that long
            // or substring throws.
            String date = reg_dttm.substring(0, 16);

            // The category is chosen by which names are present. Artist and video together give
            // "artist - video" with the playback label. Video alone gives the same label with just
            // the video name. Artist alone gives the donation label. Neither falls back to the
            // subject, with a label picked from gubun_dtl.
            if (!FormatUtil.isNullorEmpty(artist_name) && !FormatUtil.isNullorEmpty(vod_name)) {
                title = String.format("%s - %s", artist_name, vod_name);
                gubun = "재생 적립";
            } else if (!FormatUtil.isNullorEmpty(vod_name)) {
                title = vod_name;
                gubun = "재생 적립";
            } else if (!FormatUtil.isNullorEmpty(artist_name)) {
                title = artist_name;
                gubun = "기부";
            } else {
                title = subject;

                // Any gubun_dtl other than the three known codes leaves the label empty; gubun_dtl
                // must be non-null here because equals is called on it.
                if (gubun_dtl.equals("GET_BBS_PROMO")) {
                    gubun = "홍보 보상";
                } else if (gubun_dtl.equals("GET_MISSION")) {
                    gubun = "미션 성공";
                } else if (gubun_dtl.equals("GET_AD")) {
                    gubun = "광고 시청";
                } else {
                    gubun = "";
                }
            }

            txtTitle.setText(title);
            txtDate.setText(date);
            txtGubun.setText(gubun);
            // %s on a double prints Java's default double text, so an amount of 15 shows as "15.0
            // P".
            txtPoint.setText(String.format("%s P", point_amount));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the cursor before the call makes each return to the screen reload from the
        // first page.
        _last_no = -1;
        callApi_memberPointHistory_listing(true);
    }

    @Override
    public void refresh() {
        if (_list == null) {
            // Looks the views up if refresh arrives before findView has run.
            findView();
        }
        _last_no = -1;
        // The list is cleared here and again in the response (isClear is true), so it stays empty
        // while the request runs.
        _list.removeAll();
        callApi_memberPointHistory_listing(true);
    }

    public final void callApi_memberPointHistory_listing(final boolean isClear) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Arguments are the encrypted user number, _type, a page size of 30 and the current
        // cursor.
        Call<JsonObject> call = apiService.memberPointHistory_listing(SPUtil.getInstance().getUserNoEnc(getContext()), _type, 30, _last_no);

        // The dialog is dismissed in both callbacks below.
        final Dialog dialog = MediaSessionCompat.show(getContext(), null);
        _is_call_api_ing = true;

        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure only clears the flag and the dialog; no message is shown and the
                // cursor is kept, so the next bottom scroll asks for the same page again.
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int status, String message, JSONObject object) {
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
                // A non-zero status shows the server message and leaves the list and cursor
                // unchanged.
                if (status != 0) {
                    new Alert().showAlert(FrgPoint.this.getContext(), message);
                    return;
                }

                JSONObject data = MediaSessionCompat.getJSONObject(object, "data");
                JSONArray list = MediaSessionCompat.getJSONArray(data, "list");

                // Clearing happens only after a successful response, so when onResume's request
                // fails the earlier rows remain.
                if (isClear) {
                    _list.removeAll();
                }

                // An empty page leaves the cursor where it was.
                if (list.length() > 0) {
                    // For example, if the last row of this page has no 91, the next appended page
                    // is requested with 91.
                    JSONObject item = MediaSessionCompat.getJSONObject(list, list.length() - 1);
                    _last_no = MediaSessionCompat.getInteger(item, "no");
                }

                _list.addItems(list);
                // The no-data view shows only when the whole list, not just this page, is empty.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }
}
