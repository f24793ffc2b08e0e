/*
 * Runs a draw event screen: it loads the event from the server, fills a header of five reward
 * tiers and a grid of draw buttons, and lets the user pick one unused draw. init() fetches the
 * list and starts a one-second countdown on the shared _diff seconds counter. A tap in the grid
 * stores the chosen number in _ppobkki_no and then follows one of three paths. If an ad was
 * already watched it plays at once; if _diff is still positive it shows the remaining wait;
 * otherwise it shows an ad first and plays when the ad closes. Every completed play ends with a
 * result dialog that closes the screen, and onDestroy stops the countdown.
 */
package com.solvira.mytrot_msub.atv.event;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAction;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GMultiListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.widget.ItemPPRank;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own GMultiListView.IMakeView, so the grid calls makeView back here to bind each row
 * of up to five draws.
 */
public class AtvEventPP extends AtvBase implements GMultiListView.IMakeView {

    public SliderListView  _sliderList;

    public GMultiListView _multiList = null;

    public View _baseNoData = null;

    /**
     * Inflated from header_pp and added above the grid; it owns the five reward tier views.
     */
    public View _header = null;

    /**
     * One view per reward tier, ranked 1 to 5 in init and filled from the "bonus" object keyed "1"
     * to "5".
     */
    public ItemPPRank _itemReward01 = null;
    public ItemPPRank _itemReward02 = null;
    public ItemPPRank _itemReward03 = null;
    public ItemPPRank _itemReward04 = null;
    public ItemPPRank _itemReward05 = null;

    /**
     * Number of the draw last tapped, or -1 before any tap; both play calls read it at send time.
     */
    public int      _ppobkki_no = -1;
    /**
     * Set true only after a full ad closes; from then on every tap skips the wait check and the ad
     * and plays directly.
     */
    public boolean  _isViewAd   = false;

    /**
     * Counts _diff down once per second; cancelled and cleared in onDestroy.
     */
    public CountDownTimer _timer = null;
    /**
     * Seconds left before a draw may be picked, as sent by the server in "diff", or -1 when that
     * key is absent.
     */
    public int _diff = 0;

    @Override
    public void findView(){
        // The reward views are looked up on _header and not on the activity, because they live in
        // the inflated header layout.
        _sliderList = (SliderListView)findViewById( R.id.sliderList );
        _multiList = (GMultiListView)findViewById(R.id.multiList);
        _baseNoData = findViewById(R.id.baseNoData);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then attached to the list as a header view.
        _header = inflater.inflate(R.layout.header_pp, null);

        _multiList.addHeaderView(_header);

        _itemReward01   = (ItemPPRank)_header.findViewById( R.id.itemReward01 );
        _itemReward02   = (ItemPPRank)_header.findViewById( R.id.itemReward02 );
        _itemReward03   = (ItemPPRank)_header.findViewById( R.id.itemReward03 );
        _itemReward04   = (ItemPPRank)_header.findViewById( R.id.itemReward04 );
        _itemReward05   = (ItemPPRank)_header.findViewById( R.id.itemReward05 );
    }

    @Override
    public void init(){
        _txtTopTitle.setText("추억의 뽑기");
        _txtTopTitle.setVisibility(View.GONE);
        _imgTopTitle.setImageResource(R.drawable.txt_draw);
        _imgTopTitle.setVisibility(View.VISIBLE);

        _baseTopBottom.setVisibility(View.GONE);

        // Each grid row holds up to five entries, one for each of the five buttons in row_pp that
        // makeView binds.
        _multiList.setRowItemCounts(5);
        _multiList.setResourceID( R.layout.row_pp ).setMakeView( this ).setNoData(_baseNoData);

        // 뽑기 등급
        _itemReward01.setRank( 1 );
        _itemReward02.setRank( 2 );
        _itemReward03.setRank( 3 );
        _itemReward04.setRank( 4 );
        _itemReward05.setRank( 5 );

        _adFullManager.initAd( Constants.enum_ad.none );

        // Asks the server for the user's draw list, reward tiers and wait time; the handler below
        // fills the screen from the reply.
        Call<JsonObject> call = APIClient.getClient().create( APIInterface.class ).ppobkki_get_list( SPUtil.getInstance().getUserNoEnc(this) );
        // The Dialog returned here is dismissed in both onFailure and onResponse, so it closes
        // whether or not the call succeeds.
        final Dialog dialog = MediaSessionCompat.show( this, null );
        call.enqueue( new CustomJsonHttpResponseHandler( AtvEventPP.this, call.toString() ) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss( dialog );
            }

            @Override
            public void onResponse( int resultCode, String retMessage, JSONObject dataObject ) {
                MediaSessionCompat.dismiss( dialog );
                // After onDestroy nothing is filled and no timer is started.
                if( isDestroyed() ) return;

                // Any non-zero result code shows the server message and leaves the header and grid
                // unfilled.
                if( resultCode != 0 ) {
                    Alert alert = new Alert();
                    alert.showAlert( AtvEventPP.this, retMessage );
                    return;
                }
                JSONObject data     = MediaSessionCompat.getJSONObject( dataObject, "data" );
                JSONObject bonus    = MediaSessionCompat.getJSONObject( data, "bonus" );

                // A missing "diff" gives -1, which the tap handler treats like zero, so no wait is
                // shown.
                _diff = MediaSessionCompat.getInteger( data, "diff", -1 );

                // Creates the countdown only when none exists; otherwise the timer already held in
                // _timer is reused and started.
                if( _timer == null ) {
                    // 4 × 3600 × 1000 = 14,400,000 ms with a 1000 ms interval, so _diff drops by
                    // one about every second for up to four hours.
                    _timer = new CountDownTimer( 4 * 3600 * 1000, 1000 ) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            _diff -= 1;
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                }

                // 카운트 다운
                _timer.start();

                // Maps bonus keys "1" to "5" onto the matching reward view; the switch keeps each
                // rank paired with its own field.
                for( int rank = 1; rank <= 5; rank++ ) {
                    JSONObject item = MediaSessionCompat.getJSONObject( bonus,  String.valueOf( rank ) );
                    switch( rank ) {
                        case 1 :  _itemReward01.setData( item ); break;
                        case 2 :  _itemReward02.setData( item ); break;
                        case 3 :  _itemReward03.setData( item ); break;
                        case 4 :  _itemReward04.setData( item ); break;
                        case 5 :  _itemReward05.setData( item ); break;
                    }
                }

                //리스트 데이터
                JSONArray listJson = MediaSessionCompat.getJSONArray( data, "list" );
                // Clears the grid first, so a reply replaces the shown draws and is not appended
                // to them.
                _multiList.removeAll();
                _multiList.addItems( listJson );
                _multiList.setNoDataVisibility( _multiList.getCountAll() < 1 );

                // An empty "list" shows a notice whose dismissal finishes the activity.
                if( listJson.length() < 1 ) {
                    Alert alert = new Alert();
                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alert.showAlert( AtvEventPP.this, "진행중인 뽑기가 없습니다.\n\n잠시 후에 다시 이용해주세요." );
                }
            }
        });

        // Assigned while init runs, so _timer is set when the response handler above checks it;
        // each tick lowers _diff by one second.
        _timer = new CountDownTimer( 4 * 3600 * 1000, 1000 ) {
            @Override
            public void onTick(long millisUntilFinished) {
                _diff -= 1;
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    public void configureListener(){
        // Both callbacks are left empty; the draw flow depends on the OnAdCompleteListener set on
        // each tap.
        _adFullManager.setOnAdFullManagerListener(new InterfaceSet.OnAdFullManagerListener() {
            @Override
            public void setActiveAdText( Constants.enum_ad enum_ad, boolean isDone ) {
            }

            @Override
            public void setVotePointSync(JSONObject json, int votePoint, double dayRewardPoint) {

            }
        });
    }

    @Override
    public void setView(){
        // Uses the shared atv_list layout, which supplies sliderList, multiList and baseNoData for
        // findView.
        setView( R.layout.atv_list );
    }

    @Override
    public View makeView(GMultiListView.GListAdapter adapter, int position, View v, ViewGroup parent) {

        ArrayList<JSONObject> items = adapter.getItem( position );

        // A short last row, for example 12 draws giving rows of 5, 5 and 2, leaves row03 to row05
        // null for the third row.
        JSONObject row01    = (items.size() > 0) ? items.get( 0 ) : null;
        JSONObject row02    = (items.size() > 1) ? items.get( 1 ) : null;
        JSONObject row03    = (items.size() > 2) ? items.get( 2 ) : null;
        JSONObject row04    = (items.size() > 3) ? items.get( 3 ) : null;
        JSONObject row05    = (items.size() > 4) ? items.get( 4 ) : null;

        ImageButton btnPP01     = (ImageButton)v.findViewById( R.id.btnPP01 );
        ImageButton btnPP02     = (ImageButton)v.findViewById( R.id.btnPP02 );
        ImageButton btnPP03     = (ImageButton)v.findViewById( R.id.btnPP03 );
        ImageButton btnPP04     = (ImageButton)v.findViewById( R.id.btnPP04 );
        ImageButton btnPP05     = (ImageButton)v.findViewById( R.id.btnPP05 );

        // Binding each button, even for a null entry, resets recycled row views that showed a draw
        // before.
        setViewBinding( btnPP01, row01 );
        setViewBinding( btnPP02, row02 );
        setViewBinding( btnPP03, row03 );
        setViewBinding( btnPP04, row04 );
        setViewBinding( btnPP05, row05 );

        return v;
    }

    /**
     * Shows, marks and wires one draw button; a null entry hides the button and leaves its old
     * click listener in place.
     */
    public final void setViewBinding( ImageButton btn, JSONObject object ) {
        if( object == null ) {
            // INVISIBLE keeps the button's slot, so a short last row stays aligned with the full
            // rows above it.
            btn.setVisibility( View.INVISIBLE );
        } else {
            final int no        = MediaSessionCompat.getInteger( object, "no" );
            final String useYn  = MediaSessionCompat.getString( object, "use_yn" );               // 뽑한거 Y, N

            // Only "Y" marks the button as selected, but the click guard below blocks every value
            // except "N", including a missing "use_yn".
            btn.setSelected( "Y".equals( useYn ) );
            btn.setVisibility( View.VISIBLE );
            btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejects the tap with an "already drawn" notice unless "use_yn" is exactly
                    // "N".
                    if( !"N".equals(useYn)  ) {
                        Alert alert = new Alert();
                        alert.showAlert( AtvEventPP.this, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요." );
                        return;
                    }

                    // Stored before any branch, so both play calls, direct or after an ad, send
                    // this draw's number.
                    _ppobkki_no = no;

                    // 광고 시청후 불러와야함..
                    if( _isViewAd ) {
                        Call<JsonObject> call = APIClient.getClient().create( APIInterface.class ).ppobkki_play( SPUtil.getInstance().getUserNoEnc(AtvEventPP.this), _ppobkki_no );
                        final Dialog dialog = MediaSessionCompat.show( AtvEventPP.this, null, false );
                        call.enqueue( new CustomJsonHttpResponseHandler( AtvEventPP.this, call.toString() ) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss( dialog );
                            }

                            @Override
                            public void onResponse( final int resultCode, String retMessage, JSONObject dataObject ) {
                                MediaSessionCompat.dismiss( dialog );

                                // On failure the list is taken from "data", as on the list call.
                                // It replaces the shown list only when non-empty, so
                                // a failure never blanks the grid. A result code of 1 also closes
                                // the screen when the alert is dismissed.
                                if( resultCode != 0 ) {
                                    JSONObject data     = MediaSessionCompat.getJSONObject( dataObject, "data" );
                                    JSONObject bonus    = MediaSessionCompat.getJSONObject( data, "bonus" );

                                    //리스트 데이터
                                    JSONArray listJson = MediaSessionCompat.getJSONArray( data, "list" );
                                    if( listJson != null && listJson.length() > 0 ) {
                                        _multiList.removeAll();
                                        _multiList.addItems(listJson);
                                        _multiList.setNoDataVisibility(_multiList.getCountAll() < 1);
                                    }

                                    Alert alert = new Alert();
                                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                            if (resultCode == 1)
                                                finish();
                                        }
                                    });
                                    alert.showAlert( AtvEventPP.this, retMessage );
                                    return;
                                }
                                JSONObject data     = MediaSessionCompat.getJSONObject( dataObject, "data" );
                                // "bonus_num" is the tier won; values 1 to 5 pick a rank image,
                                // and any other value falls through to a plain alert.
                                int bonusNum        = MediaSessionCompat.getInteger( data, "bonus_num" );   // 뽑기 결과 순위..

                                int imageRes = -1;

                                switch( bonusNum ) {
                                    case 1 : imageRes = R.drawable.ic_draw_rank_1; break;
                                    case 2 : imageRes = R.drawable.ic_draw_rank_2; break;
                                    case 3 : imageRes = R.drawable.ic_draw_rank_3; break;
                                    case 4 : imageRes = R.drawable.ic_draw_rank_4; break;
                                    case 5 : imageRes = R.drawable.ic_draw_rank_5; break;
                                }

                                // Both result dialogs finish the activity when closed, so a draw
                                // can be played at most once per screen visit.
                                if( imageRes > -1 ) {
                                    AlertAction action = new AlertAction();
                                    action.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    action.showAlertAction( AtvEventPP.this, "추억의 뽑기", retMessage, imageRes );
                                } else {
                                    Alert alert = new Alert();
                                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    alert.showAlert( AtvEventPP.this, retMessage );
                                }
                            }
                        });

                        return;
                    }

                    // Turns _diff seconds into a two-digit hours, minutes and seconds text. For
                    // example, 3725 gives 1 hour, 2 minutes and 5 seconds.
                    String expire_date = "";
                    try
                    {
                        // At 0 or below, including the -1 default, expire_date stays empty and the
                        // tap goes on to the ad prompt.
                        if( _diff > 0 ) {
                            int hour = _diff / 3600;
                            int minute = (_diff / 60) % 60;
                            int second = _diff % 60;

                            expire_date = String.format( "%02d시간 %02d분 %02d초", hour, minute, second );
                        }

                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    // A non-empty wait text means the countdown has not run out, so the user is
                    // told how long to wait and nothing is played.
                    if( !FormatUtil.isNullorEmpty(expire_date) ) {
                        Alert alert = new Alert();
                        alert.showAlert( AtvEventPP.this, expire_date + " 후에\n뽑기를 선택할 수 있습니다.\n\n잠시 후에 이용해주세요." );
                        return;
                    }

                    // The ad starts only after the user dismisses this notice, from its close
                    // listener.
                    Alert alert = new Alert();
                    alert.setOnCloseListener( new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            // 중단 시청하였다면, 해당 시작 API 호출
                            if( _adFullManager.canShowAdCount() > 0 ) {
                                _adFullManager.setOnAdCompleteListener( new InterfaceSet.OnAdCompleteListener() {
                                    @Override
                                    public void onAdClose() {

                                        // Set before the play call, so even a failed play lets the
                                        // next tap skip the ad.
                                        _isViewAd = true;

                                        Call<JsonObject> call = APIClient.getClient().create( APIInterface.class ).ppobkki_play( SPUtil.getInstance().getUserNoEnc(AtvEventPP.this), _ppobkki_no );
                                        final Dialog dialog = MediaSessionCompat.show( AtvEventPP.this, null, false );
                                        call.enqueue( new CustomJsonHttpResponseHandler( AtvEventPP.this, call.toString() ) {
                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                MediaSessionCompat.dismiss( dialog );
                                            }

                                            @Override
                                            public void onResponse( final int resultCode, String retMessage, JSONObject dataObject ) {
                                                MediaSessionCompat.dismiss( dialog );

                                                // Handled the same way as a failure on the direct
                                                // play path: the list is refreshed only when
                                                // non-empty, and code 1 closes the screen.
                                                if( resultCode != 0 ) {
                                                    JSONObject data     = MediaSessionCompat.getJSONObject( dataObject, "data" );
                                                    JSONObject bonus    = MediaSessionCompat.getJSONObject( data, "bonus" );

                                                    //리스트 데이터
                                                    JSONArray listJson = MediaSessionCompat.getJSONArray( data, "list" );
                                                    if( listJson != null && listJson.length() > 0 ) {
                                                        _multiList.removeAll();
                                                        _multiList.addItems(listJson);
                                                        _multiList.setNoDataVisibility(_multiList.getCountAll() < 1);
                                                    }

                                                    Alert alert = new Alert();
                                                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                                        @Override
                                                        public void onClose(DialogInterface dialog, int which) {
                                                            if (resultCode == 1)
                                                                finish();
                                                        }
                                                    });
                                                    alert.showAlert( AtvEventPP.this, retMessage );
                                                    return;
                                                }
                                                JSONObject data     = MediaSessionCompat.getJSONObject( dataObject, "data" );
                                                int bonusNum        = MediaSessionCompat.getInteger( data, "bonus_num" );   // 뽑기 결과 순위..

                                                int imageRes = -1;

                                                switch( bonusNum ) {
                                                    case 1 : imageRes = R.drawable.ic_draw_rank_1; break;
                                                    case 2 : imageRes = R.drawable.ic_draw_rank_2; break;
                                                    case 3 : imageRes = R.drawable.ic_draw_rank_3; break;
                                                    case 4 : imageRes = R.drawable.ic_draw_rank_4; break;
                                                    case 5 : imageRes = R.drawable.ic_draw_rank_5; break;
                                                }

                                                if( imageRes > -1 ) {
                                                    AlertAction action = new AlertAction();
                                                    action.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                                        @Override
                                                        public void onClose(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    });
                                                    action.showAlertAction( AtvEventPP.this, "추억의 뽑기", retMessage, imageRes );
                                                } else {
                                                    Alert alert = new Alert();
                                                    alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                                                        @Override
                                                        public void onClose(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    });
                                                    alert.showAlert( AtvEventPP.this, retMessage );
                                                }
                                            }
                                        });

                                        // Cleared once the play is sent, so a later ad close
                                        // cannot send another play; each tap installs a fresh
                                        // listener.
                                        _adFullManager.setOnAdCompleteListener( null );
                                    }
                                });
                                // The listener set above must be in place before this call,
                                // because onAdClose is what triggers the play request.
                                _adFullManager.showAdOrderReward();
                            } else {
                                Alert.toast( AtvEventPP.this, AtvEventPP.this.getString( R.string.alert_ad_no_fill ), 2 );
                            }
                        }
                    });
                    alert.showAlert( AtvEventPP.this, "광고 시청 후 뽑기가 선택됩니다." );
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown stops the ticks that change _diff once the activity is gone;
        // clearing _timer also makes the response handler's null check see no timer.
        super.onDestroy();

        if( _timer != null ) {
            _timer.cancel();
            _timer = null;
        }
    }
}
