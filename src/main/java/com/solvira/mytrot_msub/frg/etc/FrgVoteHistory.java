/*
 * Shows the signed-in user's vote history as a paged list, loading 30 rows per request from
 * vote_get_all_history. The cursor _last_no starts at -1 for the first page and is then set to the
 * "no" of the last row received, so the next request continues after it. Reaching the bottom of
 * the list asks for the next page, while refresh and onResume reset the cursor and reload from the
 * start with isForce. _is_call_api_ing is set before each request and cleared in both callbacks,
 * and scrolling does not start a request while it is set.
 */
package com.solvira.mytrot_msub.frg.etc;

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
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgVoteHistory extends FrgBase implements GListView.IMakeView {

    // local
    public String _type = "GET";
    /**
     * Bound to row_point rows in init, and each row is filled by this class's makeView.
     */
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;

    /**
     * Paging cursor: -1 asks for the first page, and after each non-empty page it holds the "no"
     * of that page's last row. An empty page leaves it unchanged, so the next bottom-of-list
     * scroll sends the same request again.
     */
    public int _last_no = -1;
    public boolean _is_call_api_ing = false;

    //========================================================================================================================
    // 구조 함수
    @SuppressLint("ValidFragment")
    public FrgVoteHistory() {
        super();
    }

    //========================================================================================================================
    // override
    @Override
    public void setView() {
        // Uses the same frg_point layout as the ranking screen, and findView expects list,
        // baseNoData and txtNoData in it.
        setView(R.layout.frg_point);
    }

    @Override
    public void findView() {
        _list = (GListView)findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = (TextView)findViewById(R.id.txtNoData);
    }

    @Override
    public void init() {
        // Registers this fragment as the row builder, so makeView is called for row_point rows,
        // and hands the no-data view to the list; its visibility is set after each response.
        _list.setViewMaker(R.layout.row_point, this);
        _list.setNoData(_baseNoData);
        _txtNoData.setText("내역이 없습니다.");
    }

    @Override
    public void configureListener() {
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwarded to the list before its mIsBottom flag is read below.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // Bottom 최하단
                if (_list.mIsBottom && !_is_call_api_ing) {
                    // Skipped while a request is in flight, so the same page is not asked twice.
                    callApi_vote_get_all_history(false);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // refresh can run before findView has bound the views, so it binds them here rather than
        // use a null _list.
        if (_list == null) findView();

        // Resetting to -1 and clearing first makes the request below fetch page one into an empty
        // list.
        _last_no = -1;
        _list.removeAll();

        callApi_vote_get_all_history(true);
    }

    //========================================================================================================================
    // calling api
    public final void callApi_vote_get_all_history(boolean isForce) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        String userNoEnc = SPUtil.getInstance().getUserNoEnc(getContext());
        // Arguments are the encrypted user number, _type, a page size of 30 and the cursor, so
        // with _last_no at -1 this asks for the first page.
        Call<JsonObject> call = apiService.vote_get_all_history(userNoEnc, _type, 30, _last_no);
        Dialog dialog = MediaSessionCompat.show(getContext(), null);
        // Set before enqueue and cleared in both callbacks, including failure, so a failed request
        // does not stop later page loads.
        _is_call_api_ing = true;
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(int errorCode, String errorMessage, JSONObject objHead) {
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
                if (errorCode != 0) {
                    // 오류처리
                    new Alert().showAlert(FrgVoteHistory.this.getContext(), errorMessage);
                    return;
                }

                JSONObject objData = MediaSessionCompat.getJSONObject(objHead, "data");
                JSONArray list = MediaSessionCompat.getJSONArray(objData, "list");

                // A forced load replaces the current rows instead of appending, and the clearing
                // happens only once the new page has arrived.
                if (isForce) {
                    _list.removeAll();
                }

                // For example, if the last row of this page has no 91, _last_no becomes 91 and the
                // next request passes 91.
                if (list.length() > 0) {
                    JSONObject lastItem = MediaSessionCompat.getJSONObject(list, list.length() - 1);
                    _last_no = MediaSessionCompat.getInteger(lastItem, "no");
                }
                _list.addItems(list);
                // The no-data view shows only when the list holds no rows at all, not whenever
                // this page was empty.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }

    //========================================================================================================================
    // interface
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View reUseableView, ViewGroup parent) {
        JSONObject item = adapter.getItem(position);
        TextView txtTitle = reUseableView.findViewById(R.id.txtTitle);
        TextView txtDate = reUseableView.findViewById(R.id.txtDate);
        TextView txtGubun = reUseableView.findViewById(R.id.txtGubun);
        TextView txtPoint = reUseableView.findViewById(R.id.txtPoint);
        String subject = MediaSessionCompat.getString(item, "subject");
        String date = MediaSessionCompat.getString(item, "reg_dttm");
        int amount = MediaSessionCompat.getInteger(item, "amount");

        // keep date and time up to minutes
        date = date.substring(0,16);

        txtTitle.setText(subject);
        txtDate.setText(date);

        // The category column is left blank on this screen, and the amount carries the 장 suffix
        // after a space.
        txtGubun.setText("");
        txtPoint.setText(amount + " 장");

        return reUseableView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the first page with isForce.
        _last_no = -1;
        callApi_vote_get_all_history(true);
    }

}
