/*
 * Lists promotion posts page by page in a GListView, 30 rows per request, and uses the "no" of the
 * last row received as the cursor for the next request. init sets the row layout and the empty
 * view, then loads the first page; reaching the bottom of the list loads more pages until a
 * response comes back empty. makeView fills each row and opens a detail screen on tap, remembering
 * the row position. onActivityResult then copies the changed like and comment counts back into
 * that row, or reloads from the start after the write screen returns. _last_no, _is_more_data and
 * _is_call_api_ing hold the paging state that these paths share.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMorePromo extends AtvBase implements GListView.IMakeView {

    public GListView               _list		= null;
    public View                    _baseNoData	= null;

    public ImageButton             _btnWrite   = null;

    public SliderListView          _sliderList;

    /**
     * Cleared only when a page comes back empty; while it is false, non-clearing calls to
     * callApi_boardPromo_listing return at once without a request.
     */
    public boolean                 _is_more_data	= true;
    /**
     * Cursor sent with each request: -1 for the first page, then the "no" field of the last row
     * received.
     */
    public int						_last_no		= -1;
    /**
     * Index of the last tapped row, read in onActivityResult to find which list entry to update.
     */
    public int                     _position       = -1;
    /** Set while a page request is out, so the scroll callbacks do not send the same cursor again. */
    public boolean                 _is_call_api_ing      = false;


    @Override
    public void setView() {
        setView(R.layout.atv_more_promo);
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView)findViewById(R.id.sliderList);
        _list	    = (GListView)findViewById(R.id.list);

        _baseNoData		= findViewById(R.id.baseNoData);

        _btnWrite   =   (ImageButton)findViewById(R.id.btnWrite);
    }

    @Override
    public void init() {

        _txtTopTitle.setText( "홍보 인증" );
        _btnTopBack.setVisibility(View.VISIBLE);
        _baseTopBottom.setVisibility(View.GONE);

        // Makes this activity the row builder, so makeView is called for each row_promo row.
        _list.setViewMaker(R.layout.row_promo, this);
        _list.setNoData(_baseNoData);



        callApi_boardPromo_listing(true);
    }


    /**
     * When isClear is true, paging restarts from cursor -1, and once the response arrives the list
     * is emptied before rows are added. When it is false, the next page after _last_no is
     * appended.
     */
    public final void callApi_boardPromo_listing( final boolean isClear ){

        if( isClear ){
            _last_no		= -1;
            _is_more_data	= true;
        }

        if( !_is_more_data ){
            return;
        }

        APIInterface apiInterface =  APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> api = apiInterface.boardPromo_listing( SPUtil.getInstance().getUserNoEnc(this), _last_no, 30 );

        // A dialog is shown for the request; both callbacks dismiss it and clear _is_call_api_ing.
        final Dialog d = MediaSessionCompat.show( this, null );
        _is_call_api_ing = true;
        api.enqueue( new CustomJsonHttpResponseHandler(this, api.toString() ){
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A network failure leaves _last_no and _is_more_data unchanged, so the next
                // bottom scroll asks for the same page again.
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(d);
            }

            @Override
            public void onResponse(int result, String resultMessage, JSONObject jRes) {

                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(d);

                // A nonzero result shows the server message and leaves the rows and the cursor as
                // they were.
                if( result != 0 ){

                    Alert alert = new Alert();
                    alert.showAlert(AtvMorePromo.this, resultMessage);

                    return;
                }

                JSONArray jArray = MediaSessionCompat.getJSONArray(MediaSessionCompat.getJSONObject(jRes, "data"), "list_data");

                // Rows are removed only after a successful response, so a failed reload keeps the
                // old rows on screen.
                if( isClear ){

                    _list.removeAll();
                }


                // For example, a page whose last row has "no" 812 makes the next request send 812
                // as the cursor.
                if( jArray.length() > 0 ){

                    JSONObject jLastJson	= MediaSessionCompat.getJSONObject(jArray, jArray.length() - 1);
                    _last_no				= MediaSessionCompat.getInteger(jLastJson, "no");
                }

                // An empty page ends paging, and returning here also skips the no-data visibility
                // update below.
                if( jArray.length() < 1 ){

                    _is_more_data	= false;

                    return;
                }

                _list.addItems(jArray);
                // Shows the empty view only when the list holds no rows after the add.
                _list.setNoDataVisibility(_list.getCountAll() < 1);

            }
        });

    }


    @Override
    public void configureListener() {



        _btnWrite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtvMorePromo.this, AtvMorePromoWrite.class);
                // Request code 3333 is matched in onActivityResult, which reloads the list from
                // the start.
                startActivityForResult(intent, 3333);

            }
        });

        _list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                _list.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);

                boolean isBottom	= _list.mIsBottom;

                // Reaching the bottom asks for the next page while no page request is out. The
                // _is_more_data check inside the call stops requests once the data runs out.
                if( isBottom && !_is_call_api_ing ){

                    callApi_boardPromo_listing( false );
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }



    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View row, ViewGroup parent) {

        final JSONObject jItem = adapter.getItem(position);

        final ImageView img01	= (SquareImageView)row.findViewById(R.id.img01);
        final TextView txtTitle	= (TextView)row.findViewById(R.id.txtTitle);
        final TextView txtNick	= (TextView)row.findViewById(R.id.txtNick);
        final TextView txtDate	= (TextView)row.findViewById(R.id.txtDate);
        final TextView txtEtc	= (TextView)row.findViewById(R.id.txtEtc);

        String img01_url		= MediaSessionCompat.getStringUrl(jItem, "img01");
        String title			= MediaSessionCompat.getString(jItem, "title");
        String  nick			= MediaSessionCompat.getString(jItem, "nick");
        // Keeps the first ten characters of reg_dttm and turns each '-' into '.'; a value shorter
        // than ten characters makes substring throw.
        String  reg_dttm		= MediaSessionCompat.getString(jItem, "reg_dttm").substring(0, 10);
        reg_dttm				= reg_dttm.replace("-", ".");

        img01.setBackground(getDrawable(R.drawable._s_background_rounding));
        img01.setClipToOutline(true);

        // Rows without an image URL hide the image view entirely instead of showing the
        // placeholder.
        if ( !FormatUtil.isNullorEmpty(img01_url) ) {

            // Picasso scales the image to the view's size and shows img_noimg until the image
            // arrives.
            RequestCreator mCreator = Picasso.with(this) // this = context;
                    .load(img01_url);
            mCreator.fit();
            mCreator.placeholder(R.drawable.img_noimg);
            mCreator.into(img01, null);

            img01.setVisibility(View.VISIBLE);

        } else {
            img01.setVisibility(View.GONE);
        }

        txtTitle.setText(title);
        txtNick.setText(nick);
        txtDate.setText(reg_dttm);

        // Each count is passed through FormatUtil.toPriceFormat before the three are joined into
        // one summary line.
        String like_cnt		= FormatUtil.toPriceFormat( MediaSessionCompat.getString(jItem, "like_cnt") );
        String comment_cnt  = FormatUtil.toPriceFormat( MediaSessionCompat.getString(jItem, "comment_cnt") );
        String read_cnt     = FormatUtil.toPriceFormat( MediaSessionCompat.getString(jItem, "read_cnt") );
        String etc			= String.format("좋아요 %s | 댓글 %s | 조회 %s", like_cnt, comment_cnt, read_cnt );
        txtEtc.setText( etc );

        row.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position is saved when the row is tapped, because the result comes back
                // later to onActivityResult without any reference to the row.
                _position   = position;

                Intent intent = new Intent();
                intent.setClass(AtvMorePromo.this, AtvStarInfo.class);
                // The detail screen gets the whole row as a JSON string, and onActivityResult
                // reads the updated values back from the same extra key.
                intent.putExtra( "EXTRAS_JSON_STRING", jItem.toString() );
                startActivityForResult( intent, 7419 );
            }
        });


        return row;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK leaves the list untouched.
        if( resultCode == RESULT_OK ){

            if( requestCode == 3333 ){  // 글쓰기 after

                callApi_boardPromo_listing( true );
            }

            if( requestCode == 7419 ){  // 글보기 상세

                try{
                    // If data is null or any step throws, the catch below only prints the stack
                    // trace and the row is not changed.
                    JSONObject jUpdate	= MediaSessionCompat.createObject( data.getStringExtra( "EXTRAS_JSON_STRING" ) );


                    // The new values are written into the JSONObject that getItem returns for the
                    // saved position, and notifyDataSetChanged then asks the list to redraw.
                    JSONObject jItem    = _list.getAdapter().getItem( _position );

                    int is_ilike = MediaSessionCompat.getInteger( jUpdate, "is_ilike" );
                    int like_cnt = MediaSessionCompat.getInteger( jUpdate, "like_cnt" );
                    int comment_cnt = MediaSessionCompat.getInteger( jUpdate, "comment_cnt" );

                    // 상세 화면에서 바뀐 좋아요/댓글 수를 목록 항목에 반영
                    MediaSessionCompat.puts( jItem, "is_ilike", is_ilike );
                    MediaSessionCompat.puts( jItem, "my_like_cnt", is_ilike );
                    MediaSessionCompat.puts( jItem, "like_cnt", like_cnt );
                    MediaSessionCompat.puts( jItem, "comment_cnt", comment_cnt );

                    _list.getAdapter().notifyDataSetChanged();

                } catch ( Exception e ){
                    e.printStackTrace();
                }
            }
        }
    }


}
