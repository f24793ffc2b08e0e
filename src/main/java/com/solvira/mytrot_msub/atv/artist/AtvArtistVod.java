/*
 * Lists one artist's videos from the artistvod_listing API in a GListView that has a header row of
 * four sort labels. getBundle reads the artist number, title and keyword from the launching
 * Intent, init wires the list to makeView, and each onResume and each sort-label click fetches
 * again with the current _sort. The response's data.list_data array replaces the list rows and is
 * kept in _jsonVodList, which makeView hands to VodBindUtil for each row. Tapping a row saves that
 * array to shared preferences and opens AtvVod for the row's video number, first showing a YouTube
 * policy popup when no alert date matching today is stored.
 */
package com.solvira.mytrot_msub.atv.artist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.VodBindUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvArtistVod extends AtvBase implements GListView.IMakeView
{
    public GListView _list = null;
    public View _baseNoData = null;

    /**
     * Inflated in findView and added above the rows. It holds the four sort labels that
     * configureListener wires up.
     */
    public View _header = null;
    public TextView _txtSeqRecent = null;
    public TextView _txtSeqName = null;
    public TextView _txtSeqPlay = null;
    public TextView _txtSeqScore = null;

    /**
     * Stays -1 when the Intent has no EXTRAS_ARTIST_NO, and is sent to the API as is.
     */
    public int _artist_no = -1;
    public String _title = "";
    /**
     * Raw search text from the Intent. Before each request it is trimmed and, when it has exactly
     * two words, also split into field and value.
     */
    public String _keyword = "";
    /**
     * Sort key sent with each request: "recent", "title", "play" or "editor_score", set by the
     * matching header label.
     */
    public String _sort = "recent";

    public VodBindUtil _vodBindUtil = null;
    /**
     * Latest list_data array, replaced on each successful response. Rows are built from it, it
     * goes to VodBindUtil, and it is saved before AtvVod opens.
     */
    public JSONArray _jsonVodList = null;


    @Override
    public void setView()
    {
        setView( R.layout.atv_artist_vod );
    }


    @Override
    public void findView()
    {
        _list = (GListView) findViewById( R.id.list );
        _baseNoData = findViewById( R.id.baseNoData );

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        _header = inflater.inflate( R.layout.header_trot, null );

        _txtSeqRecent = (TextView) _header.findViewById( R.id.txtSeqRecent );
        _txtSeqName = (TextView) _header.findViewById( R.id.txtSeqName );
        _txtSeqPlay = (TextView) _header.findViewById( R.id.txtSeqPlay );
        _txtSeqScore = (TextView) _header.findViewById( R.id.txtSeqScore );

        _list.addHeaderView( _header );
    }


    @Override
    public void init()
    {
        _menuIndex = 1;

        _txtTopTitle.setText( _title );
        _btnTopBack.setVisibility( View.GONE );

        _txtSeqScore.setVisibility( View.VISIBLE );

        // The list gets the no-data view here; after each load, setNoDataVisibility shows or hides
        // it.
        _list.setNoData( _baseNoData );
        // Each row is inflated from row_vod and filled by this class's makeView.
        _list.setViewMaker( R.layout.row_vod, this );

        _vodBindUtil = new VodBindUtil();
    }


    @Override
    public void configureListener()
    {
        _txtSeqRecent.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // All four label handlers follow one pattern: set the sort key, give only their
                // own label the selected background, clear the other three, then reload. A new
                // sort label needs its own clear line in every handler.
                _sort = "recent";
                _txtSeqRecent.setBackground( getDrawable( R.drawable.bg_typebox_ent ) );
                _txtSeqName.setBackground( null );
                _txtSeqPlay.setBackground( null );
                _txtSeqScore.setBackground( null );

                callApi_artistvod_listing();
            }
        } );

        _txtSeqName.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                _sort = "title";
                _txtSeqName.setBackground( getDrawable( R.drawable.bg_typebox_ent ) );
                _txtSeqRecent.setBackground( null );
                _txtSeqPlay.setBackground( null );
                _txtSeqScore.setBackground( null );

                callApi_artistvod_listing();
            }
        } );

        _txtSeqPlay.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                _sort = "play";
                _txtSeqPlay.setBackground( getDrawable( R.drawable.bg_typebox_ent ) );
                _txtSeqRecent.setBackground( null );
                _txtSeqName.setBackground( null );
                _txtSeqScore.setBackground( null );

                callApi_artistvod_listing();
            }
        } );

        _txtSeqScore.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                _sort = "editor_score";
                _txtSeqScore.setBackground( getDrawable( R.drawable.bg_typebox_ent ) );
                _txtSeqRecent.setBackground( null );
                _txtSeqName.setBackground( null );
                _txtSeqPlay.setBackground( null );

                callApi_artistvod_listing();
            }
        } );
    }


    @Override
    public boolean getBundle()
    {
        // Missing extras give -1 for the artist number and null for the title and keyword. The
        // keyword is checked with isNullorEmpty before it is trimmed.
        _artist_no = getIntent().getIntExtra( "EXTRAS_ARTIST_NO", -1 );
        _title = getIntent().getStringExtra( "EXTRAS_TITLE" );
        _keyword = getIntent().getStringExtra( "EXTRAS_KEYWORD" );

        return true;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The list loads here rather than in init, so every return to this screen, for example
        // back from AtvVod, fetches again with the sort key last chosen.
        callApi_artistvod_listing();
    }


    public final void callApi_artistvod_listing()
    {
        APIInterface apiService = APIClient.getClient().create( APIInterface.class );

        String keyword = "";
        if ( !FormatUtil.isNullorEmpty( _keyword ) )
        {
            // Trimming first stops leading or trailing spaces from producing empty parts in the
            // split below.
            keyword = _keyword.trim();
        }

        // A keyword of exactly two words is sent as a field/value pair
        String field = "";
        String value = "";
        if ( !FormatUtil.isNullorEmpty( keyword ) )
        {
            if ( keyword.contains( " " ) )
            {
                // For "x y", the split gives two parts, so field is "x" and value is "y". For "x y
                // z", or "x  y" with two spaces (which splits into "x", "", "y"), the length is 3,
                // so field and value stay "".
                String[] arrSplit = keyword.split( " " );
                if ( arrSplit.length == 2 )
                {
                    field = arrSplit[ 0 ];
                    value = arrSplit[ 1 ];
                }
            }
        }


        // The full trimmed keyword is sent whether or not field and value were filled.
        Call<JsonObject> jsonCall = apiService.artistvod_listing(
                SPUtil.getInstance().getUserNoEnc( this ),
                _artist_no,
                keyword,
                _sort,
                99999,
                "-1",
                field,
                value
        );
        // The returned dialog is dismissed in both onResponse and onFailure, so it closes whether
        // the call succeeds or fails.
        final Dialog dialog = MediaSessionCompat.show( this, null );
        jsonCall.enqueue( new CustomJsonHttpResponseHandler( this, jsonCall.toString() )
        {
            @Override
            public void onResponse( int statusCode, String rawJsonString, JSONObject response )
            {
                MediaSessionCompat.dismiss( dialog );

                // The rows are read from response.data.list_data, and _jsonVodList is replaced
                // before the list is touched.
                JSONObject jsonData = MediaSessionCompat.getJSONObject( response, "data" );
                _jsonVodList = MediaSessionCompat.getJSONArray( jsonData, "list_data" );

                if ( _list != null )
                {
                    // Clearing before adding means a reload after a new sort replaces the rows
                    // rather than appending. With zero rows, the no-data view is shown.
                    _list.removeAll();
                    _list.addItems( _jsonVodList );
                    _list.setNoDataVisibility( _list.getCountAll() < 1 );
                }
            }

            @Override
            public void onFailure( Call<JsonObject> call, Throwable t )
            {
                // A failed call only closes the dialog; the rows and _jsonVodList from the last
                // success stay as they were.
                MediaSessionCompat.dismiss( dialog );
            }
        } );
    }


    @Override
    public View makeView( GListView.GListAdapter adapter, final int position, View rowView, ViewGroup parent )
    {
        JSONObject item = adapter.getItem( position );

        // Read once per bind and captured by the row click listener below, so each row opens its
        // own video number.
        final int vod_no = MediaSessionCompat.getInteger( item, "no" );

        // VodBindUtil gets the item, the whole list, the row view, the position and the list
        // adapter. The click set below covers the whole row.
        _vodBindUtil.setViewEvent( this, item, _jsonVodList, rowView, position, _list.getAdapter(), -1, true );

        rowView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The popup appears unless the stored SPU_K_YOUTUBE_ALERT_DATE equals this date
                // string, so it shows on the first tap of each new date.
                final String todayDate = FormatUtil.getCurrentDate();

                if ( !todayDate.equals( SPUtil.getInstance().readString( AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", "" ) ) )
                {
                    AlertPop pop = new AlertPop();
                    pop._closeListener = new InterfaceSet.OnCloseListener()
                    {
                        @Override
                        public void onClose( DialogInterface dialog, int which )
                        {
                            // The date is stored only when the popup closes, so closing it is what
                            // suppresses it for the rest of that date. Saving the list and opening
                            // the video also wait for the close.
                            SPUtil.getInstance().writeString( AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", todayDate );
                            SPUtil.getInstance().writeJSONArray( AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList );

                            Intent intent = new Intent();
                            intent.setClass( AtvArtistVod.this, AtvVod.class );
                            intent.putExtra( "EXTRAS_VOD_NO", vod_no );
                            startActivity( intent );
                        }
                    };
                    // showYoutudePolicy displays the popup, and _closeListener above runs when it
                    // closes.
                    pop.showYoutudePolicy( AtvArtistVod.this );
                }
                else
                {
                    // Both branches save the current list under SPU_K_YOUTUBE_JSON_ARRAY and then
                    // start AtvVod with EXTRAS_VOD_NO in the same way.
                    SPUtil.getInstance().writeJSONArray( AtvArtistVod.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList );

                    Intent intent = new Intent();
                    intent.setClass( AtvArtistVod.this, AtvVod.class );
                    intent.putExtra( "EXTRAS_VOD_NO", vod_no );
                    startActivity( intent );
                }
            }
        } );

        return rowView;
    }
}
