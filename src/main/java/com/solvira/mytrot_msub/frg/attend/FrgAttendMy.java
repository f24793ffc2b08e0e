/*
 * Lists the user's own attendance records in pages of up to 30 rows from the attendance_listing
 * API and loads the next page when the list is scrolled to the bottom. The first page also drives
 * the header: the top row's combo count sets the current streak text and the next multiple-of-ten
 * goal, and a positive bonus field replaces the goal text with that amount. refresh, the scroll
 * listener and the request method share paging state: _last_no is the numeric cursor,
 * _is_more_data stops requests after an empty page, and _is_call_api_ing holds back new requests
 * while one is pending. makeView renders each row's message, a trimmed timestamp and its point
 * value.
 */
package com.solvira.mytrot_msub.frg.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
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
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgAttendMy extends FrgBase implements GListView.IMakeView {

    public GListView _list = null;
    public View _header = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    /**
     * The two header lines filled from the first page: the current streak, then the next goal with
     * its bonus.
     */
    public TextView _txtInfo01 = null;
    public TextView _txtInfo02 = null;

    /***********************************************************************
     * Constructor
     ***********************************************************************/

    @SuppressLint("ValidFragment")
    public FrgAttendMy() {
    }

    /***********************************************************************
     * Set, Find, Init
     ***********************************************************************/
    @Override
    public void setView() {
        setView(R.layout.frg_attend);
    }

    @Override
    public void findView() {
        _list = (GListView)findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView)findViewById(R.id.txtNoData);

        // Header child views are looked up right after inflating, so the response handler can
        // later set their text.
        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_attend_my, null);

        _txtInfo01 = _header.findViewById(R.id.txtInfo01);
        _txtInfo02 = _header.findViewById(R.id.txtInfo02);
    }

    @Override
    public void init() {
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_attend_my, this);
        _list.setNoData(_baseNoData);

        // Text the no-data view shows when the user has no records.
        String sNoData = "출석한 내역이 없습니다.";
        _txtNoData.setText(sNoData);

        callApi_attendance_listing(true);
    }

    @Override
    public void refresh() {
        _is_more_data = true;
        // Going back to the first-page cursor also makes the next response recompute the header
        // combo.
        _last_no = -1;

        if (_list != null) {
            _list.removeAll();
        }

        callApi_attendance_listing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Event Listener 설정
     */
    @Override
    public void configureListener() {

        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list's own scroll handling runs first, then mIsBottom decides whether to
                // fetch; after an empty page the request method still refuses through
                // _is_more_data.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // No further page while one is in flight, so the same cursor is not sent twice.
                if (_list.mIsBottom && !_is_call_api_ing) {
                    // isClear is false here, so the new page is appended to the rows already
                    // shown.
                    callApi_attendance_listing(false);
                }

            }
        });
    }

    /***********************************************************************
     * Network
     ***********************************************************************/

    public int _last_no = -1;
    public JSONArray _jsonVodList = null;
    public boolean _is_more_data = true;
    /**
     * True from just before enqueue until either callback runs.
     */
    public boolean _is_call_api_ing = false;

    public final void callApi_attendance_listing(final boolean isClear) {
        if (! _is_more_data) {
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Asks for up to 30 rows after the int cursor _last_no; -1 requests the first page.
        Call<JsonObject> call = apiInterface.attendance_listing(
                SPUtil.getInstance().getUserNoEnc(getContext()),
                30,
                _last_no
        );

        final Dialog dialog = MediaSessionCompat.show(getContext(), null);
        // Set before enqueue so that scroll events arriving during the request already see it.
        _is_call_api_ing = true;
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onResponse(int statusCode, String res, JSONObject json) {
                // Cleared before the try block, so an exception while parsing cannot leave further
                // pages blocked.
                _is_call_api_ing = false;
                try {
                    MediaSessionCompat.dismiss(dialog);

                    JSONObject jsonData = MediaSessionCompat.getJSONObject(json, "data");
                    _jsonVodList = MediaSessionCompat.getJSONArray(jsonData, "list_data");
                    // Defaults to 0 when absent, which leaves the goal text without a bonus
                    // amount.
                    int total_bonus = MediaSessionCompat.getInteger(jsonData, "bonus", 0);

                    // Combo count is only known on the first page
                    int nCombo = -1;
                    // _last_no still holds the cursor sent with this request, because it is only
                    // updated further down, so this block runs for the first page only.
                    if (_last_no < 1) {
                        JSONObject jsonTopData = MediaSessionCompat.getJSONObject(_jsonVodList, 0);
                        nCombo = MediaSessionCompat.getInteger(jsonTopData, "combo", 0);

                        _header.setVisibility( nCombo < 1 ? View.GONE : View.VISIBLE);
                        if ( nCombo > 0) {
                            _txtInfo01.setText("현재 " + nCombo + "일 연속 출석 기록중입니다.");
                            // The goal is the next multiple of ten above the streak: combo 13
                            // gives (13/10+1)*10 = 20, combo 10 also gives 20, and combo 9 gives
                            // 10.
                            _txtInfo02.setText(  (((nCombo / 10) + 1)  * 10) + "일 연속 출석하시면 5P를 보너스 지급합니다." );
                        }
                    }

                    // nCombo stays -1 on later pages, so the bonus text replaces the goal only on
                    // the first page and only with a positive streak; for example, combo 13 with
                    // bonus 7 gives the 20-day goal with 7P.
                    if ( nCombo > 0 && total_bonus > 0)
                    {
                        _txtInfo02.setText((((nCombo / 10) + 1) * 10) + "일 연속 출석하시면 " + total_bonus + "P를 보너스 지급합니다.");
                    }



                    // Updated only after the first-page test above, because that test depends on
                    // the previous value.
                    _last_no = MediaSessionCompat.getInteger(jsonData, "last_no", -1);


                    // Clearing waits for the response and also happens when the new page is empty.
                    if (isClear) {
                        _list.removeAll();
                    }

                    // An empty page ends paging, so later scrolls to the bottom send no more
                    // requests.
                    if (_jsonVodList.length() < 1) {
                        _is_more_data = false;
                        return;
                    }

                    _list.addItems(_jsonVodList);
                    // The no-data view shows only when the list holds no rows at all.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);


                    // After a clearing load, the list scrolls back to the top 500 ms later.
                    if (isClear) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _list.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cleared on failure too; otherwise every later scroll to the bottom would be
                // ignored.
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
            }
        });
    }

    /***********************************************************************
     * GListView.IMakeView
     ***********************************************************************/

    @Override
    public View makeView(GListView.GListAdapter adapter, int index, View convertView, ViewGroup parent) {
        JSONObject data = adapter.getItem(index);

        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        TextView txtDate = convertView.findViewById(R.id.txtDate);
        TextView txtPoint = convertView.findViewById(R.id.txtPoint);

        String reg_dttm = MediaSessionCompat.getString(data, "reg_dttm");
        // Timestamps longer than 16 characters are cut to their first 16; shorter ones are shown
        // whole.
        String date = reg_dttm.length() > 16 ? reg_dttm.substring(0, 16) : reg_dttm;

        double point = MediaSessionCompat.getDouble(data, "point");

        txtTitle.setText(MediaSessionCompat.getString(data, "message"));
        txtDate.setText(date);
        // point is a double, so a value of 5 is shown as "5.0 P".
        txtPoint.setText(point + " P");

        return convertView;
    }


}
