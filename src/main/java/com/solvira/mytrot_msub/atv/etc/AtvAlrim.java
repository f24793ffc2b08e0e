/*
 * Lists the user's notifications and fetches them in pages of 30, using the "no" of the last
 * received row as a cursor. init sets the row layout and empty-state view, then loads the first
 * page with isClear true. The scroll listener loads each later page with isClear false once the
 * list reaches the bottom. _is_call_api_ing is shared between the scroll listener and the request
 * callbacks, so only one page request is out at a time. makeView binds each row, and tapping a row
 * of type 40 or 41 opens AtvStarInfo for that row's board number.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvAlrim extends AtvBase implements GListView.IMakeView{
    public SliderListView _sliderList;
    public GListView _list = null;
    public View _baseNoData = null;
    /**
     * Paging cursor: -1 for the first request, then the "no" of the last row of the latest
     * non-empty page; an empty page leaves it unchanged.
     */
    public int _last_no = -1;
    /** Set while a page request is out, so the scroll callbacks do not send the same cursor again. */
    public boolean _is_call_api_ing = false;

    public AtvAlrim() {
        _list = null;
        _baseNoData = null;
    }

    @Override
    public void setView() {
        setView(R.layout.atv_alrim);
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView) findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("알림");
        _baseTopBottom.setVisibility(View.GONE);

        _list.setViewMaker(R.layout.row_alrim, this);
        _list.setNoData(_baseNoData);

        callApi_alram_listing(true);
    }

    @Override
    public void configureListener() {
        _list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Forwarded to _list before its mIsBottom flag is read below.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // Load the next page once the list reaches the bottom
                if (_list.mIsBottom == true && _is_call_api_ing == false) {
                    // Passes false so the next page is appended and the cursor is kept. This fires
                    // on scroll callbacks at the bottom while no page request is out.
                    callApi_alram_listing(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Requests up to 30 rows after _last_no; with isClear true the list is emptied before the new
     * rows are added, and with false they are appended to the existing rows.
     */
    public final void callApi_alram_listing(final boolean isClear) {
        final Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).alram_listing(
                SPUtil.getInstance().getUserNoEnc(AtvAlrim.this)
                , _last_no
                , 30
        );
        // The progress dialog is shown before enqueue and dismissed in both the failure and the
        // response callback.
        final Dialog dialog = MediaSessionCompat.show(AtvAlrim.this, null);
        // Set before enqueue and cleared in both callbacks, so a failed request does not block
        // later paging.
        _is_call_api_ing = true;
        call.enqueue(new CustomJsonHttpResponseHandler(AtvAlrim.this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String message, JSONObject jsonObject) {
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dialog);
                // A nonzero result code shows the server message and leaves the list and cursor
                // untouched.
                if (resultCode != 0) {
                    new Alert().showAlert(AtvAlrim.this, message);
                    return;
                }

                JSONObject data = MediaSessionCompat.getJSONObject(jsonObject, "data");
                JSONArray list_data = MediaSessionCompat.getJSONArray(data, "list_data");

                // Clearing happens only after a successful response, so the old rows stay visible
                // while the request is out.
                if (isClear) {
                    _list.removeAll();
                }

                if (list_data.length() > 0) {
                    // For example, if the last row of this page has "no" 91, _last_no becomes 91
                    // and the next request sends 91.
                    JSONObject obj = MediaSessionCompat.getJSONObject(list_data, list_data.length() - 1);
                    _last_no = MediaSessionCompat.getInteger(obj, "no");
                }

                _list.addItems(list_data);
                // The empty-state view shows only when the list holds zero rows after the append.
                _list.setNoDataVisibility(_list.getCountAll() < 1);
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
        JSONObject json = adapter.getItem(position);

        SquareImageView imgProfile = (SquareImageView)convertView.findViewById(R.id.imgProfile);
        TextView txtMessage = (TextView)convertView.findViewById(R.id.txtMessage);
        TextView txtDate = (TextView)convertView.findViewById(R.id.txtDate);

        String cont = MediaSessionCompat.getString(json, "cont");
        // Both spellings of the line break tag are stripped outright, not replaced with a newline,
        // so the message shows as one run of text.
        cont = cont.replaceAll("<br />", "");
        cont = cont.replaceAll("<br>", "");

        // Keeps the first 16 characters of reg_dttm; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String reg_dttm = MediaSessionCompat.getString(json, "reg_dttm").substring(0, 16);
        int other_member_no = MediaSessionCompat.getInteger(json, "other_member_no");
        JSONObject other_member_info = MediaSessionCompat.getJSONObject(json, "other_member_info");
        String pic1 = MediaSessionCompat.getStringUrl(other_member_info, "pic1");

        txtMessage.setText(cont);
        txtDate.setText(reg_dttm);
        // The profile image is hidden for every row.
        imgProfile.setVisibility(View.GONE);

        // The listener is set again on each bind, so a recycled row view always acts on its
        // current item's JSON.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are read from the row's JSON at tap time, not at bind time.
                int type = MediaSessionCompat.getInteger(json, "type");
                int board_no = MediaSessionCompat.getInteger(json, "board_no");
                int msg_room_no = MediaSessionCompat.getInteger(json, "msg_room_no");
                String other_member_no = MediaSessionCompat.getString(json, "other_member_no");

                Intent intent = new Intent();
                // Taps on rows of any type other than 40 or 41 do nothing.
                if (type == 40 || type == 41) {
                    // Go to board
                    intent.setClass(AtvAlrim.this, AtvStarInfo.class);
                    // The board number is passed under the extra key "EXTRAS_BOARD_NO".
                    intent.putExtra("EXTRAS_BOARD_NO", board_no);
                    startActivity(intent);

                }
            }
        });
        return convertView;
    }
}
