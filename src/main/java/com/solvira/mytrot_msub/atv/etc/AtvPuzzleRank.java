/*
 * Shows the puzzle-game ranking. A single request, keyed by the stored encoded user number, loads
 * the ranking list. init caches that number, configures the list with this class as its row maker,
 * and sends the request. onResponse replaces the list contents with the data array. makeView then
 * binds rank, name and duration for each row, and highlights the row whose member_no matches the
 * cached number.
 */
package com.solvira.mytrot_msub.atv.etc;

import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvPuzzleRank extends AtvBase implements GListView.IMakeView {

    public SliderListView _sliderList;

    public GListView _list = null;
    public View _baseNoData = null;

//    Variables
    public int _last_no;
    /**
     * Holds the current user's encoded number; makeView compares each row's member_no against it.
     */
    public String _member_no = "";

    @Override
    public void init() {
        _txtTopTitle.setText("퍼즐 게임 순위");
        _baseTopBottom.setVisibility(View.GONE);

        _list.setViewMaker(R.layout.row_puzzle_rank, this);
        _list.setNoData(_baseNoData);

        _member_no = SPUtil.getInstance().getUserNoEnc(this);

        Call<JsonObject> call = APIClient.getClient ()
                .create ( APIInterface.class )
                .slidePuzzle_ranking(
                        SPUtil.getInstance().getUserNoEnc(this),
                        3
                );

        final Dialog dialog = MediaSessionCompat.show ( this, null );

        // The dialog opened just above is dismissed in both callbacks, whether the call fails or
        // returns.
        call.enqueue( new CustomJsonHttpResponseHandler ( this, call.toString() ) {
            @Override
            public void onFailure(Call < JsonObject > call, Throwable throwable) {
                MediaSessionCompat.dismiss ( dialog );
            }

            @Override
            public void onResponse(int resultCode, String message, JSONObject response) {
                MediaSessionCompat.dismiss ( dialog );

                // A nonzero result code shows the server message and leaves the current list as
                // it was.
                if ( resultCode != 0 ) {
                    new Alert().showAlert ( AtvPuzzleRank.this, message );
                    return;
                }

                // Unlike the lucky-number screen, data here is the ranking array itself, not an
                // object that wraps it.
                JSONArray array = MediaSessionCompat.getJSONArray ( response, "data" );

                // Clearing first means each successful response replaces the rows instead of
                // adding to rows already shown.
                _list.removeAll ();

                if ( array.length() > 0 ) {
                    JSONObject item = MediaSessionCompat.getJSONObject ( array, array.length() - 1 );
                    _last_no = MediaSessionCompat.getInteger ( item, "no" );
                }

                _list.addItems ( array );
                // The no-data view is shown only when zero rows were added.
                _list.setNoDataVisibility (1 > _list.getCountAll () );
            }
        });
    }

    @Override
    public void findView () {
        _sliderList = findViewById ( R.id.sliderList );
        _list = findViewById ( R.id.list );
        _baseNoData = findViewById ( R.id.baseNoData );
    }

    @Override
    public void configureListener () {

    }

    @Override
    public void setView () {
        // This screen reuses the atv_alrim layout, which must provide the sliderList, list and
        // baseNoData ids used in findView.
        setView ( R.layout.atv_alrim );
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View rowView, ViewGroup parent) {
        JSONObject data = adapter.getItem( position );

        TextView txtRank = rowView.findViewById( R.id.txtRank );
        TextView txtNick = rowView.findViewById( R.id.txtNick );
        TextView txtPoint = rowView.findViewById( R.id.txtPoint );

        String rank = MediaSessionCompat.getString ( data, "ranking" );
        String artistName = MediaSessionCompat.getString ( data, "artist_name" );
        String nick = MediaSessionCompat.getString ( data, "member_nick" );
        String lv = MediaSessionCompat.getString ( data, "member_lv" );
        String point = MediaSessionCompat.getString ( data, "duration" );
        String regDate = MediaSessionCompat.getString ( data, "reg_date" );
        String memberNo = MediaSessionCompat.getString ( data, "member_no" );

        // The name line joins artist, nickname and level. For example, artist A, nick B and level
        // 3 give "A | B Lv.3".
        String nickFormat = artistName + " | " + nick + " Lv." + lv;

        // The current user's own entry is highlighted
        txtNick.setText( Html.fromHtml( memberNo.equals(_member_no) ? "<font color='#ff9900'><b>" + nickFormat + "</b></font>" : nickFormat ) );
        txtRank.setText( rank );
        // The duration field is shown as the score, followed by a seconds suffix.
        txtPoint.setText( point + "초" );

        return rowView;
    }
}
