/*
 * Shows a ranking list: init and refresh request one page of up to 100 rows from the
 * attendance_ranking API, and the response handler stores the returned cursor, fills the GListView
 * and toggles the no-data view. makeView renders each row from its "nick" and "message" fields.
 * The cursor _last_no and the _is_more_data flag are shared between refresh and the request
 * method, so refresh resets both before asking for the first page again. findView must run before
 * init, because init uses the list, header and no-data views that findView looks up.
 */
package com.solvira.mytrot_msub.frg.attend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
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
public class FrgAttend extends FrgBase implements GListView.IMakeView {

    /**
     * Set by findView and null until then, which is why refresh checks it before clearing.
     */
    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    /**
     * Inflated in findView and attached as the list's header in init.
     */
    public View _header = null;

    /***********************************************************************
     * Constructor
     ***********************************************************************/

    @SuppressLint("ValidFragment")
    public FrgAttend() {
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
        _header = MediaSessionCompat.inflate(getContext(), R.layout.header_attend, null)
        ;
    }

    @Override
    public void init() {
        // The header, row layout and no-data view are all set up before the first request fills
        // the list.
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_attend, this);
        _list.setNoData(_baseNoData);

        // Text the no-data view shows when the list has no rows.
        String sNoData = "랭킹은 잠시 후에 확인 부탁 드립니다.";
        _txtNoData.setText(sNoData);

        callApi_attendance_ranking(true);
    }

    @Override
    public void refresh() {
        // Resets paging so an earlier empty page no longer blocks the request and the next call
        // starts from the first-page cursor.
        _is_more_data = true;
        _last_no = "-1";

        if (_list != null) {
            _list.removeAll();
        }

        callApi_attendance_ranking(true);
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
    }

    /***********************************************************************
     * Network
     ***********************************************************************/

    public String _last_no = "-1";
    /**
     * Holds only the most recent page; each response replaces it.
     */
    public JSONArray _jsonVodList = null;
    /**
     * Set false once a page comes back empty, after which callApi_attendance_ranking returns at
     * once until refresh sets it again.
     */
    public boolean _is_more_data = true;

    public final void callApi_attendance_ranking(final boolean isClear) {
        if (! _is_more_data) {
            return;
        }

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Asks for up to 100 rows after cursor _last_no; "-1" is the value sent for the first
        // page.
        Call<JsonObject> call = apiInterface.attendance_ranking(
                SPUtil.getInstance().getUserNoEnc(getContext()),
                100,
                _last_no
        );

        // This dialog is dismissed in both onResponse and onFailure.
        final Dialog dialog = MediaSessionCompat.show(getContext(), null);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
            @Override
            public void onResponse(int statusCode, String res, JSONObject json) {
                try {
                    MediaSessionCompat.dismiss(dialog);

                    JSONObject jsonData = MediaSessionCompat.getJSONObject(json, "data");
                    _jsonVodList = MediaSessionCompat.getJSONArray(jsonData, "list_data");
                    // Cursor for the next request, or "-1" when the response has no last_no.
                    _last_no = MediaSessionCompat.getString(jsonData, "last_no", "-1");

                    // Rows are cleared only once the response arrives, so the old rows stay
                    // visible while the request runs; clearing also happens when the new page is
                    // empty.
                    if (isClear) {
                        _list.removeAll();
                    }

                    // An empty page ends paging and returns before any rows are added.
                    if (_jsonVodList.length() < 1) {
                        _is_more_data = false;
                        return;
                    }

                    _list.addItems(_jsonVodList);
                    // getCountAll counts every row now in the list, so the no-data view shows only
                    // when nothing has been loaded.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);


                    if (isClear) {
                        // After a clearing load, the list scrolls back to the top 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _list.smoothScrollToPosition(0);
                            }
                        }, 500);
                    }

                } catch (Exception e) {
                    // Any error while reading the response is only printed, and the list keeps
                    // whatever state it had reached.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog is closed; cursor, flag and rows stay as they were.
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

        // convertView is used without a null check, so this relies on the adapter passing a view
        // built from the row layout set in init.
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        TextView txtCombo = convertView.findViewById(R.id.txtCombo);

        txtTitle.setText(MediaSessionCompat.getString(data, "nick"));
        txtCombo.setText(MediaSessionCompat.getString(data, "message"));

        return convertView;
    }


}
