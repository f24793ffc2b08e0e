/*
 * Shows a paged list of posts from one artist's board and lets the user like a post, open it, or
 * write a new one. getBundle resolves the artist number, name and board id from intent extras,
 * falling back to the stored user info. init then registers this activity as the row maker and
 * loads the first page through callApi_board_listing, which pages with the server's last_no cursor
 * and is guarded by _is_call_api_ing and _is_more_data. Scrolling to the bottom asks for the next
 * page, and likes are toggled on screen before the server replies. Results from the write screen
 * (3333) reload the list from the start, while results from the detail screen (7419) patch or
 * remove the row at _position.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.star.AtvStarWrite;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarRoom extends AtvBase implements GListView.IMakeView{
    /**
     * Stays -1 until getBundle fills it from the extras or from the stored user info.
     */
    public int _artist_no = -1;
    public String _artist_name = "";
    public String _artist_board_id = "";

    public GListView _list = null;
    public View _baseNoData = null;
    public TextView _txtNoData = null;
    /**
     * Paging cursor sent with each listing request: "-1" asks for the first page, and each
     * response replaces it with the server's last_no.
     */
    public String _last_no = "-1";

    public String _sort = "recent";
    /**
     * Set while a listing request is in flight, so repeated bottom-of-list scroll events don't
     * start overlapping requests; both the response and the failure callbacks clear it.
     */
    public boolean _is_call_api_ing= false;
    /**
     * Holds only the most recently received page, not the whole list; rows are drawn from the
     * adapter's items.
     */
    public JSONArray _jsonBoardList = null;
    /**
     * Turns false once a page comes back empty, after which callApi_board_listing returns at once
     * until the 3333 result resets it.
     */
    public boolean _is_more_data = true;
    /**
     * Row index of the post last opened in the detail screen, used by onActivityResult to find
     * which adapter item to patch or remove.
     */
    public int _position = -1;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setView() {
        setView(R.layout.frg_borad);
    }

    /**
     * (스타 최신) 게시판 > 최신글 조회 (JSON)
     */
    public final void callApi_board_listing(final boolean is_clear){
        // Skips the call when paging is finished or a request is already pending, so scroll
        // callbacks can call this freely.
        if (false == _is_more_data || _is_call_api_ing){
            return;
        }

        _is_call_api_ing = true;
        // Asks for up to 30 posts of this board that come after the _last_no cursor.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_listing(SPUtil.getInstance().getUserNoEnc(this), _artist_board_id, 30, _last_no);
        final Dialog dlog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int statusCode, String message, JSONObject response) {
                try {
                    //로딩바 닫기
                    _is_call_api_ing = false;
                    MediaSessionCompat.dismiss(dlog);

                    JSONObject jsonObj =  MediaSessionCompat.getJSONObject(response, "data");
                    _jsonBoardList = MediaSessionCompat.getJSONArray(jsonObj, "list_data");
                    // Stores the new cursor so the next bottom-scroll call continues after this
                    // page.
                    _last_no = MediaSessionCompat.getString(jsonObj, "last_no");

                    // Old rows are cleared only after a successful response, so a failed reload
                    // keeps what is on screen.
                    if (is_clear){
                        _list.removeAll();
                    }

                    // An empty page ends paging; the method returns before adding rows or updating
                    // the no-data panel.
                    if (_jsonBoardList.length() < 1){
                        _is_more_data = false;
                        return;
                    }

                    _list.addItems(_jsonBoardList);
                    // Shows the no-data panel only when the adapter holds zero rows in total,
                    // counting earlier pages.
                    _list.setNoDataVisibility(_list.getCountAll() < 1);

                    if (is_clear){
                        //처음부터 로딩이면 맨위로 올려준다.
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
                // On failure only the flag and the dialog are reset; _last_no is unchanged, so the
                // next scroll retries the same page.
                _is_call_api_ing = false;
                MediaSessionCompat.dismiss(dlog);
            }
        });
    }

    @Override
    public void findView() {
        _list = findViewById(R.id.list);
        _baseNoData = findViewById(R.id.baseNoData);
        _txtNoData = findViewById(R.id.txtNoData);
        _txtNoData.setText("별방에서 첫 게시글을 작성해주세요.");
        // Links the panel to the list so later setNoDataVisibility calls can show or hide it.
        _list.setNoData(_baseNoData);
    }

    @Override
    public boolean getBundle() {
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_board_id  = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        // If any of the three extras is missing or invalid, all three are replaced together from
        // the saved user JSON.
        if (_artist_no < 1 || FormatUtil.isNullorEmpty(_artist_name) || FormatUtil.isNullorEmpty(_artist_board_id)){
            JSONObject jsonUser = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
            _artist_no = MediaSessionCompat.getInteger(jsonUser, "artist_no");
            _artist_name = MediaSessionCompat.getString(jsonUser, "artist_name");
            _artist_board_id = MediaSessionCompat.getString(jsonUser, "artist_board_id");
        }

        // Returns false only when even the fallback gives no positive artist number.
        if (_artist_no <= 0){
            return false;
        }
        return true;
    }

    @Override
    public void init() {
        _txtTopTitle.setText("별방 이야기");
        _baseTopBottom.setVisibility(View.GONE);

        // Makes GListView inflate row_board for each row and call makeView on this activity to
        // fill it.
        _list.setViewMaker(R.layout.row_board, this);

        // First load uses is_clear true, so it also scrolls to the top afterwards.
        callApi_board_listing(true);

        // Prepares the interstitial so the write button can show one before opening the editor.
        _adFullManager.initAd_Only_Interstitial(Constants.enum_ad.none);
    }

    @Override
    public void configureListener() {
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //일정 횟수마다 전면 광고를 보여준 뒤 글쓰기로 넘긴다.
                int boardEnterCnt = SPUtil.getInstance().getBoardEnterCount(AtvStarRoom.this);
                int repeatCnt =  SPUtil.getInstance().getRepeatPpomkkiAd(AtvStarRoom.this);
                // The ad is shown only if the manager exists, has interstitial count left, and the
                // board enter count is a multiple of the repeat count; with a repeat count of 3,
                // counts 3, 6 and 9 show it.
                if (null  != _adFullManager && _adFullManager.canShowAdCount_Interstitial(true) > 0 && boardEnterCnt % repeatCnt == 0) {
                    _adFullManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                        @Override
                        public void onAdClose() {
                            // The listener removes itself first, so the editor opens for this one
                            // ad close only.
                            _adFullManager._onAdCompleteMissionListener = null;
                            Intent intent = new Intent();
                            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                            intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
                            // Request code 3333 is matched in onActivityResult to reload the list
                            // after a post is written.
                            startActivityForResult(intent, 3333);
                        }
                    };
                    _adFullManager.showAdOrder_Interstitial();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                    intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
                    intent.setClass(AtvStarRoom.this, AtvStarWrite.class);
                    startActivityForResult(intent, 3333);
                }
            }
        });

        _list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Must run first, because _list.onScroll is what sets the mIsBottom and mIsTop
                // flags read below.
                _list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                if (_list.mIsBottom) {
                    // Paging is skipped while the sort is "st"; otherwise the bottom of the list
                    // loads the next page.
                    if (!_sort.equals("st")) {
                        callApi_board_listing(false);
                    }
                }
                else if (_list.mIsTop){
                }
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter gListAdapter, final int position, View rowView, ViewGroup viewGroup) {
        // The row's JSON and post number are final so the click listeners below can use them.
        final JSONObject json = gListAdapter.getItem(position);
        final int no =  MediaSessionCompat.getInteger(json, "no");

        ImageView img01 = rowView.findViewById(R.id.img01);
        TextView txtNickname = rowView.findViewById(R.id.txtNickname);
        TextView txtMessage = rowView.findViewById(R.id.txtMessage);
        TextView txtDate = rowView.findViewById(R.id.txtDate);
        TextView txtLike = rowView.findViewById(R.id.txtLike);
        TextView txtHate = rowView.findViewById(R.id.txtHate);
        TextView txtComment = rowView.findViewById(R.id.txtComment);
        View baseLeft = rowView.findViewById(R.id.baseLeft);
        View baseRight = rowView.findViewById(R.id.baseRight);

        String _strImg01 = MediaSessionCompat.getStringUrl(json, "img01");
        final int myLikeCnt =  MediaSessionCompat.getInteger(json, "my_like_cnt", 0);

        baseLeft.setVisibility(View.GONE);
        baseRight.setVisibility(View.VISIBLE);

        String _strMessage = MediaSessionCompat.getString(json, "cont");
        _strMessage = FormatUtil.replaceTag(_strMessage);
        String _strDate = MediaSessionCompat.getString(json, "reg_dttm");
        // A nick of "abc" and a lv of "3" give "abc Lv.3".
        String _strNick =  MediaSessionCompat.getString(json, "nick")+ " Lv." +  MediaSessionCompat.getString(json, "lv");
        String _strLikeCount = "좋아요 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "like_cnt"));
        String _strHateCount = "싫어요 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "hate_cnt"));
        String _strCommentCount = "댓글 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "comment_cnt"));

        txtNickname.setText(_strNick);
        txtMessage.setText(Html.fromHtml(_strMessage));
        txtDate.setText(FormatUtil.convertDateAmPmRemoveToday(_strDate));

        // A positive my_like_cnt means the user already liked the post: the count text is wrapped
        // in bold tags and the filled heart is used.
        if (myLikeCnt > 0){
            _strLikeCount = "좋아요 <b>"+ FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "like_cnt")) +"<b>";
            txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0,0,0);
        } else {
            txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0,0,0);
        }
        txtLike.setText(Html.fromHtml(_strLikeCount));
        txtHate.setText(_strHateCount);
        txtComment.setText(_strCommentCount);
        // The image view is shown only for a non-empty URL; the rounded background with
        // setClipToOutline clips the picture to its corners.
        if (!FormatUtil.isNullorEmpty(_strImg01)) {
            img01.setBackground(getDrawable(R.drawable._s_background_rounding));
            img01.setClipToOutline(true);

            Picasso.with(AtvStarRoom.this)
                    .load(_strImg01)
                    .fit()
                    .placeholder(R.drawable.img_noimg)
                    .into(img01);
            img01.setVisibility(View.VISIBLE);
        } else {
            img01.setVisibility(View.GONE);
        }
        //별방 싫어요는 숨김
        txtHate.setVisibility(View.GONE);

        View adViewBody = rowView.findViewById(R.id.adViewBody);

        //24개마다 광고 보이는 곳 처리
        if (position % 24 == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(this)){
            adViewBody.setVisibility(View.VISIBLE);

            final FrameLayout adViewContainer = rowView.findViewById(R.id.adViewContainer);
            AdView adView = new AdView(this);
            adView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000");

            // Clearing the container keeps a reused row from stacking several banners.
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSizeInfo());
            adView.loadAd(adRequest);
        } else {
            adViewBody.setVisibility(View.GONE);
        }

        //좋아요.
        txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The like request is sent and its reply is ignored; the screen is updated
                    // straight away below.
                    final Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).boardStar_inc_like(SPUtil.getInstance().getUserNoEnc(AtvStarRoom.this), no, _artist_board_id);
                    call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoom.this, call.toString()) {
                        @Override
                        public void onResponse(int statusCode, String response, JSONObject result) {
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) { }
                    });
                    //응답을 기다리지 않고 화면을 먼저 Update.
                    JSONObject jsonItem = _list.getItem(position);
                    int likeCount = MediaSessionCompat.getInteger(jsonItem, "like_cnt");
                    int selectYn = MediaSessionCompat.getInteger(jsonItem, "my_like_cnt", 0);
                    if (selectYn < 1) {
                        selectYn = 1;
                        likeCount++;
                    } else {
                        selectYn = 0;
                        likeCount--;
                    }
                    MediaSessionCompat.puts(jsonItem, "like_cnt", likeCount);
                    MediaSessionCompat.puts(jsonItem, "my_like_cnt", selectYn);
                    // Redrawing runs makeView again, which picks the heart and bold text from the
                    // new my_like_cnt.
                    _list.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        /**
         * row 터치 이벤트
         */
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so the 7419 result can find this row again.
                _position = position;
                final Intent _i = new Intent();
                _i.setClass(AtvStarRoom.this, AtvStarRoomInfo.class);
                _i.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                // The whole post goes to the detail screen as a JSON string, so it can show it
                // without another request.
                _i.putExtra("EXTRAS_JSON_STRING", json.toString());
                startActivityForResult(_i, 7419);
            }
        });

        return rowView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Results other than RESULT_OK, such as a cancelled write, leave the list as it is.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 3333) {
                try {
                    // Paging state is reset because _is_more_data may already be false; otherwise
                    // the guard in callApi_board_listing would block the reload.
                    _sort = "recent";
                    _is_more_data = true;
                    _last_no = "-1";

                    callApi_board_listing(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 7419) {
                try {
                    // The detail screen returns the post's updated state as a JSON string in the
                    // same extra key that was used to send it.
                    JSONObject _jsonRet = MediaSessionCompat.createObject(dataIntent.getStringExtra("EXTRAS_JSON_STRING"));
                    JSONObject jsonItem = _list.getAdapter().getItem(_position);

                    int isIlike = MediaSessionCompat.getInteger(_jsonRet, "is_ilike");
                    int likeCount = MediaSessionCompat.getInteger(_jsonRet,"like_cnt");
                    int commentCount= MediaSessionCompat.getInteger(_jsonRet,"comment_cnt");
                    String delYn = MediaSessionCompat.getString(_jsonRet,"del_yn");

                    // A post deleted in the detail screen ("Y") is removed from the adapter;
                    // otherwise its like and comment numbers are copied in.
                    if ("Y".equals(delYn)) {
                        _list.getAdapter().remove(jsonItem);
                    } else {
                        MediaSessionCompat.puts(jsonItem, "is_ilike", isIlike);
                        // is_ilike is also written to my_like_cnt, because makeView reads
                        // my_like_cnt to choose the heart icon.
                        MediaSessionCompat.puts(jsonItem, "my_like_cnt", isIlike);
                        MediaSessionCompat.puts(jsonItem, "like_cnt", likeCount);
                        MediaSessionCompat.puts(jsonItem, "comment_cnt", commentCount);
                    }

                    _list.getAdapter().notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
