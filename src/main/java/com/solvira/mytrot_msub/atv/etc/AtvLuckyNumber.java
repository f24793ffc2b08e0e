/*
 * Shows the lucky-number screen: one request fetches today's number sets, and the response fills
 * both a header and the list rows. The optional header holds 12 balls, and the list has one row
 * per entry, with a date and 12 balls. findView inflates the header, attaches it to the list and
 * collects the header balls in order into _ballList. init relies on those fields, configures the
 * list with this class as its row maker, and sends the request. onResponse writes duplicate_list2
 * into _ballList and passes list to the GListView, which calls makeView to bind each row.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.widget.ItemLuckyBall;
import com.solvira.mytrot_msub.widget.ItemNativeAd;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvLuckyNumber extends AtvBase implements GListView.IMakeView {

    public LinearLayout _baseRow01;
    public LinearLayout _baseRow02;
    public SliderListView _sliderList;

    public View _header = null;

    public GListView _list = null;
    public View _baseNoData = null;

//    Header
    public TextView _txtDesc03 = null;
    public LinearLayout _baseLucky = null;
    public LinearLayout _baseLuckyBody = null;

    public TextView _txtDate = null;
    public ItemLuckyBall _num01 = null;
    public ItemLuckyBall _num02 = null;
    public ItemLuckyBall _num03 = null;
    public ItemLuckyBall _num04 = null;
    public ItemLuckyBall _num05 = null;
    public ItemLuckyBall _num06 = null;
    public ItemLuckyBall _num07 = null;
    public ItemLuckyBall _num08 = null;
    public ItemLuckyBall _num09 = null;
    public ItemLuckyBall _num10 = null;
    public ItemLuckyBall _num11 = null;
    public ItemLuckyBall _num12 = null;

    public ItemNativeAd _itemNativeAd = null;

//    Variables
    public ArrayList< ItemLuckyBall > _ballList = new ArrayList<>();

    @Override
    public void init() {
        _txtTopTitle.setText("행운의 번호");
        _baseTopBottom.setVisibility(View.GONE);

        // Rows are inflated from row_lucky_num and bound by makeView below, through the IMakeView
        // callback.
        _list.setViewMaker(R.layout.row_lucky_num, this);
        _list.setNoData(_baseNoData);

        _baseLuckyBody.setBackgroundResource(R.drawable._s_btn_orange);
        // The lucky-ball block starts hidden and is only revealed in onResponse when enough
        // duplicate numbers arrive; the ad item stays visible either way.
        _baseLucky.setVisibility(View.GONE);
        _itemNativeAd.setVisibility(View.VISIBLE);
        _txtDesc03.setVisibility(View.GONE);

        // The request carries only the encoded user number stored in SPUtil.
        Call<JsonObject> call = APIClient.getClient ()
                .create ( APIInterface.class )
                .luckyNumber_get_today_number_list(
                        SPUtil.getInstance().getUserNoEnc(this)
                );

        // The dialog is dismissed in both onFailure and onResponse, so it closes however the call
        // ends.
        final Dialog dialog = MediaSessionCompat.show ( this, null );

        call.enqueue( new CustomJsonHttpResponseHandler ( this, call.toString() ) {
            @Override
            public void onFailure(Call < JsonObject > call, Throwable throwable) {
                // On failure only the dialog is closed, so the list stays empty and its no-data
                // view is not updated here.
                MediaSessionCompat.dismiss ( dialog );
            }

            @Override
            public void onResponse(int resultCode, String message, JSONObject response) {
                MediaSessionCompat.dismiss ( dialog );

                // Any nonzero result code shows the server message and leaves the list and header
                // untouched.
                if ( resultCode != 0 ) {
                    new Alert().showAlert ( AtvLuckyNumber.this, message );
                    return;
                }

                // The data object holds two arrays: list supplies the rows and duplicate_list2
                // supplies the header balls.
                JSONObject data = MediaSessionCompat.getJSONObject ( response, "data" );
                JSONArray list = MediaSessionCompat.getJSONArray ( data, "list" );
                JSONArray duplicate_list = MediaSessionCompat.getJSONArray ( data, "duplicate_list2" );

                // Header balls are shown only when a full set of 12 numbers is available
                if ( duplicate_list != null && duplicate_list.length() >= 12 ) {

                    // With 15 entries, indices 0 to 11 fill the balls and the other three are
                    // ignored. The break keeps i inside the 12 items of _ballList.
                    for ( int i = 0 ; i < duplicate_list.length() ; i++ ) {
                        if ( i >= 12 ) break;

                        JSONObject item = MediaSessionCompat.getJSONObject ( duplicate_list, i );

                        _ballList.get(i).setData(item);
                    }

                    // The label text is set, but the date line itself is hidden, so only the ball
                    // rows and description show.
                    _txtDate.setText("중복 출현 번호");
                    _txtDate.setVisibility(View.GONE);
                    _baseLucky.setVisibility(View.VISIBLE);
                    _itemNativeAd.setVisibility(View.VISIBLE);
                    _txtDesc03.setVisibility(View.VISIBLE);
                }

                // Rows are appended even when the header stays hidden. setNoDataVisibility gets
                // true only when the list ends with zero items.
                _list.addItems ( list );
                _list.setNoDataVisibility (1 > _list.getCountAll () );
            }
        });
    }

    @Override
    public void findView () {
        LayoutInflater inflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        // The header is inflated without a parent and then added as a list header, so it scrolls
        // together with the rows.
        _header = inflater.inflate ( R.layout.header_lucky, null );

        _sliderList = findViewById ( R.id.sliderList );
        _list = findViewById ( R.id.list );
        _baseNoData = findViewById ( R.id.baseNoData );

        //      Header
        _list.addHeaderView ( _header );
        // These lookups search the header's own tree, not the activity layout, because the ball
        // views live in header_lucky.
        _baseLucky = _header.findViewById ( R.id.baseLucky );
        _baseLuckyBody = _header.findViewById ( R.id.baseLuckyBody );

        _txtDate = _header.findViewById ( R.id.txtDate );
        _baseRow01 = _header.findViewById ( R.id.baseRow01 );
        _num01 = _header.findViewById ( R.id.num01 );
        _num02 = _header.findViewById ( R.id.num02 );
        _num03 = _header.findViewById ( R.id.num03 );
        _num04 = _header.findViewById ( R.id.num04 );
        _num05 = _header.findViewById ( R.id.num05 );
        _num06 = _header.findViewById ( R.id.num06 );
        _baseRow02 = _header.findViewById ( R.id.baseRow02 );
        _num07 = _header.findViewById ( R.id.num07 );
        _num08 = _header.findViewById ( R.id.num08 );
        _num09 = _header.findViewById ( R.id.num09 );
        _num10 = _header.findViewById ( R.id.num10 );
        _num11 = _header.findViewById ( R.id.num11 );
        _num12 = _header.findViewById ( R.id.num12 );

        _txtDesc03 = _header.findViewById ( R.id.txtDesc03 );
        _itemNativeAd = _header.findViewById ( R.id.itemNativeAd );

        // The order of adds fixes the index mapping: num01 to num06 (first row) take indices 0 to
        // 5, and num07 to num12 take 6 to 11.
        _ballList.add ( _num01 );
        _ballList.add ( _num02 );
        _ballList.add ( _num03 );
        _ballList.add ( _num04 );
        _ballList.add ( _num05 );
        _ballList.add ( _num06 );
        _ballList.add ( _num07 );
        _ballList.add ( _num08 );
        _ballList.add ( _num09 );
        _ballList.add ( _num10 );
        _ballList.add ( _num11 );
        _ballList.add ( _num12 );
    }

    @Override
    public void configureListener () {

    }

    @Override
    public void setView () {
        // The layout must contain the sliderList, list and baseNoData ids that findView looks up.
        setView ( R.layout.atv_lucky_num );
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View rowView, ViewGroup parent) {
        // Each row item is expected to carry a dates string and integer fields num01 to num12.
        JSONObject data = adapter.getItem( position );

        TextView txtDate = (TextView) rowView.findViewById(R.id.txtDate);
        ItemLuckyBall num01 = (ItemLuckyBall) rowView.findViewById(R.id.num01);
        ItemLuckyBall num02 = (ItemLuckyBall) rowView.findViewById(R.id.num02);
        ItemLuckyBall num03 = (ItemLuckyBall) rowView.findViewById(R.id.num03);
        ItemLuckyBall num04 = (ItemLuckyBall) rowView.findViewById(R.id.num04);
        ItemLuckyBall num05 = (ItemLuckyBall) rowView.findViewById(R.id.num05);
        ItemLuckyBall num06 = (ItemLuckyBall) rowView.findViewById(R.id.num06);
        ItemLuckyBall num07 = (ItemLuckyBall) rowView.findViewById(R.id.num07);
        ItemLuckyBall num08 = (ItemLuckyBall) rowView.findViewById(R.id.num08);
        ItemLuckyBall num09 = (ItemLuckyBall) rowView.findViewById(R.id.num09);
        ItemLuckyBall num10 = (ItemLuckyBall) rowView.findViewById(R.id.num10);
        ItemLuckyBall num11 = (ItemLuckyBall) rowView.findViewById(R.id.num11);
        ItemLuckyBall num12 = (ItemLuckyBall) rowView.findViewById(R.id.num12);

        // dates is parsed as yyyy-MM-dd to find its weekday, which is appended in parentheses
        // after the date.
        String dates = MediaSessionCompat.getString ( data, "dates" );
        String dayOfWeek = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(dates);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar numbers the days from 1 for Sunday to 7 for Saturday, and each case maps
            // one of them to its one-character day label.
            switch ( cal.get(Calendar.DAY_OF_WEEK) ) {
                case 1: dayOfWeek = "일"; break;
                case 2: dayOfWeek = "월"; break;
                case 3: dayOfWeek = "화"; break;
                case 4: dayOfWeek = "수"; break;
                case 5: dayOfWeek = "목"; break;
                case 6: dayOfWeek = "금"; break;
                case 7: dayOfWeek = "토"; break;
            }
        } catch ( Exception e ) {
            // If parsing fails, dayOfWeek stays empty and the row still shows the raw dates text,
            // followed by empty parentheses.
            e.printStackTrace();
        }

        txtDate.setText( String.format("%s(%s)", dates, dayOfWeek ) );

        // Each of the 12 row balls takes the matching numNN integer from the item.
        num01.setData( MediaSessionCompat.getInteger (data, "num01" ) );
        num02.setData( MediaSessionCompat.getInteger (data, "num02" ) );
        num03.setData( MediaSessionCompat.getInteger (data, "num03" ) );
        num04.setData( MediaSessionCompat.getInteger (data, "num04" ) );
        num05.setData( MediaSessionCompat.getInteger (data, "num05" ) );
        num06.setData( MediaSessionCompat.getInteger (data, "num06" ) );
        num07.setData( MediaSessionCompat.getInteger (data, "num07" ) );
        num08.setData( MediaSessionCompat.getInteger (data, "num08" ) );
        num09.setData( MediaSessionCompat.getInteger (data, "num09" ) );
        num10.setData( MediaSessionCompat.getInteger (data, "num10" ) );
        num11.setData( MediaSessionCompat.getInteger (data, "num11" ) );
        num12.setData( MediaSessionCompat.getInteger (data, "num12" ) );

        return rowView;
    }
}
