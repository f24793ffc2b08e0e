/*
 * Shows the gallery board as a paged two-column list of posts, with sort tabs, an artist filter, a
 * write button and banner ads every 24 rows. callApi_list records the sort, highlights its tab and
 * calls callApi_boardlist(true), which clears the list and requests the first page of 30.
 * Scrolling to the bottom calls callApi_boardlist(false) for the next page, using the last_no
 * cursor from the previous response. _is_more_data, _is_call_api_ing and _call are shared between
 * these calls and their callbacks to prevent duplicate requests and to drop stale answers.
 * makeView and setViewBinding bind each row's two posts, and onActivityResult reloads or patches
 * the list after the write and detail screens return.
 */
package com.solvira.mytrot_msub.atv.star;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.Constants;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GMultiListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStar extends AtvBase implements GMultiListView.IMakeView {
    // -------------------------------------------------
    // View Declare
    // -------------------------------------------------
    public GMultiListView _multiList = null;       // GMultiListView(스크롤 끝까지 자동), GListViewEx(스크롤 끝에 푸터 추가)
    public View _header = null;                    // 헤더 정보

    public TextView _txtFilter = null;             // 필터링 텍스트뷰
    public TextView _txtSeqRecent = null;          // 최신글
    public TextView _txtSeqComment = null;         // 댓글많은글
    public TextView _txtSeqLike = null;            // 인기글

    public SliderListView _sliderList;

    // -------------------------------------------------
    // Vars Declare & Constant
    // -------------------------------------------------
    public String _last_no = "-1";                 // 마지막 게시글 번호
    public String _sort = "recent";                // 정렬 리스트
    public int _artist_no = -1;                    // 가수 번호
    public boolean _is_more_data = true;          // 게시글 데이터 존재 여부
    public boolean _is_call_api_ing = false;       // API 호출중 여부(중복호출 방지)
    /**
     * Post bound to the most recently tapped image; onActivityResult writes updated counts back
     * into this same object when the detail screen returns.
     */
    public JSONObject _selectedJson = null;
    public Call<JsonObject> _call = null;          // 마지막으로 보낸 리스트 요청


    // -------------------------------------------------
    // Custom Method
    // -------------------------------------------------


    /**
     * 갤러리 리스트 가져오기 api호출
     */
    public final void callApi_boardlist(boolean isProgress) {
        // A forced reload resets paging and clears the rows before the guard, so the first page is
        // always requested again, even while an earlier request is in flight (its answer is dropped).
        if (isProgress) {
            _is_more_data = true;
            _last_no = "-1";
            _is_call_api_ing = false;
            _multiList.removeAll();
        }

        // Only one page request runs at a time, and none runs once an empty page has been seen. A
        // bottom scroll while a request is pending is simply ignored.
        if (_is_more_data && !_is_call_api_ing) {
            _is_call_api_ing = true;

            APIInterface apiService = APIClient.getClient().create(APIInterface.class);

            Call<JsonObject> call;
            // With no artist chosen (_artist_no below 1) the artist argument is an empty string;
            // otherwise it is the number as text. Each page asks for 30 posts using the _last_no
            // cursor, which is "-1" for the first page.
            if (_artist_no < 1)
                call = apiService.board_listing(SPUtil.getInstance().getUserNoEnc(this), _sort, 30, String.valueOf(_last_no), 2, "");
            else
                call = apiService.board_listing(SPUtil.getInstance().getUserNoEnc(this), _sort, 30, String.valueOf(_last_no), 2, String.valueOf(_artist_no));

            // Execute the call asynchronously.
            _call = call;
            // The dialog is dismissed on every path of both callbacks, including dropped stale
            // answers, so it cannot stay on screen.
            final Dialog dialog = MediaSessionCompat.show(this, null);
            call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // The busy flag must be cleared on failure too, or scrolling to the bottom
                    // would never request again; a replaced request leaves it to the newer one.
                    if (call == _call) _is_call_api_ing = false;           // loading 비활성화
                    MediaSessionCompat.dismiss(dialog);
                }

                @Override
                public void onResponse(int statusCode, String message, JSONObject response) {
                    // The answer to a request that a later sort or filter change replaced is dropped.
                    if (call != _call) { MediaSessionCompat.dismiss(dialog); return; }
                    _is_call_api_ing = false;           // loading 비활성화
                    MediaSessionCompat.dismiss(dialog);

                    // A nonzero status is an error from the server. Its message is shown and the
                    // paging state is left unchanged, so the next bottom scroll retries the same
                    // cursor.
                    if (statusCode != 0) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvStar.this, message);
                    } else {
                        JSONObject data = MediaSessionCompat.getJSONObject(response, "data");

                        JSONArray list_data = MediaSessionCompat.getJSONArray(data, "list_data");
                        // An empty page ends paging: _is_more_data becomes false, and later bottom
                        // scrolls send nothing until callApi_boardlist(true) resets it.
                        if (list_data.length() < 1) {
                            _is_more_data = false;
                            return;
                        }

                        // The server supplies the cursor for the next page. For example, if it
                        // returns "1200", the next scroll request sends "1200" as its last number.
                        _last_no = MediaSessionCompat.getString(data, "last_no");

                        // New rows are appended to those already shown, because only a forced
                        // reload clears the list.
                        _multiList.addItems(list_data);
                    }
                }
            });
        }
    }

    /**
     * 갤러리 리스트 요청 초기설정
     *
     * @param sort
     */
    public final void callApi_list(String sort) {
        // 정렬 셋팅
        _sort = sort;
        _is_more_data = true;   // 다시 더보기 시작
        _last_no = "-1";

        // 정렬 레이아웃 처리
        _txtSeqRecent.setBackground(null);
        _txtSeqComment.setBackground(null);
        _txtSeqLike.setBackground(null);
        // Only the three known sort names highlight a tab and send a request. Any other string
        // clears all highlights and leaves the current rows and requests as they are.
        if (_sort.equals("recent")) {
            _txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            callApi_boardlist(true);
        }
        if (_sort.equals("comment")) {
            _txtSeqComment.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            callApi_boardlist(true);
        }
        if (_sort.equals("popular")) {
            _txtSeqLike.setBackground(getDrawable(R.drawable.bg_typebox_ent));
            callApi_boardlist(true);
        }
    }

    // -------------------------------------------------
    // Overriding Method
    // -------------------------------------------------

    @Override
    public void configureListener() {
        // -------------------------------------------------
        // 게시글 추가하기
        // -------------------------------------------------
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Interstitial 광고 처리하기
                int count = SPUtil.getInstance().getBoardEnterCount(AtvStar.this);
                int repeatAdStarWriteEnterCount = SPUtil.getInstance().getRepeatPpomkkiAd(AtvStar.this);
                // The interstitial is shown before opening the writer only when the ad manager
                // reports an available ad and the stored board-entry count is a multiple of the
                // repeat setting. For example, with a repeat of 3, counts 3, 6 and 9 show the ad;
                // otherwise the writer opens directly.
                if ((_adFullManager != null && _adFullManager.canShowAdCount_Interstitial(true) > 0) && count % repeatAdStarWriteEnterCount == 0) {
                    _adFullManager._onAdCompleteMissionListener = new InterfaceSet.OnAdCompleteListener() {
                        @Override
                        public void onAdClose() {
                            // The listener is cleared first so that a later ad close does not open
                            // the writer a second time.
                            _adFullManager._onAdCompleteMissionListener = null;

                            Intent intent = new Intent();
                            intent.setClass(AtvStar.this, AtvStarWrite.class);

                            // Request code 3333 makes onActivityResult reload the newest posts
                            // when the writer returns RESULT_OK.
                            startActivityForResult(intent, 3333);
                        }
                    };

                    _adFullManager.showAdOrder_Interstitial();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AtvStar.this, AtvStarWrite.class);

                    startActivityForResult(intent, 3333);
                }
            }
        });

        // -------------------------------------------------
        // 필터 텍스트 클릭 하기
        // -------------------------------------------------
        _txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The filter label toggles: with no artist chosen it opens the artist picker, and
                // with one chosen it clears the filter.
                if (_artist_no < 1) {
                    AlertPop pop = new AlertPop();
                    pop._jsonListener = new InterfaceSet.OnClickJsonListener() {
                        @Override
                        public void onClick(View view, int position, JSONObject item) {
                            // A null item leaves the filter as it was, but the list is still
                            // reloaded by newest.
                            if (item != null) {

                                // The picked item's no and name become the artist number sent with
                                // each request and the filter label.
                                _artist_no = MediaSessionCompat.getInteger(item, "no");
                                String name = MediaSessionCompat.getString(item, "name");

                                // The trailing X marks that a second tap clears this filter.
                                _txtFilter.setText(name + " X");
                            }
                            // 선택한 가수로 다시 조회
                            callApi_list("recent");
                        }
                    };
                    pop.showVoteArtist(AtvStar.this, false, "", true);
                } else {
                    // 전체글로 초기화 처리
                    _artist_no = -1;
                    // Resetting _artist_no below 1 makes the next requests send an empty artist
                    // argument.
                    _txtFilter.setText("전체");
                    callApi_list("recent");
                }

            }
        });

        // -------------------------------------------------
        // 최신글 클릭 하기
        // -------------------------------------------------
        _txtSeqRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_list("recent");
            }
        });

        // -------------------------------------------------
        // 댓글많은글 클릭 하기
        // -------------------------------------------------
        _txtSeqComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_list("comment");
            }
        });

        // -------------------------------------------------
        // 인기글 클릭 하기
        // -------------------------------------------------
        _txtSeqLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApi_list("popular");
            }
        });

        // -------------------------------------------------
        // Scroll Event 클래스 실행하기
        // -------------------------------------------------
        _multiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // GMultiListView's own onScroll updates mIsBottom, so it must run before the check
                // below.
                _multiList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                if (_multiList.mIsBottom) {
                    // This runs on every scroll event at the bottom; the busy and end flags in
                    // callApi_boardlist keep it to one request per page.
                    callApi_boardlist(false);
                }
            }
        });
    }

    @Override
    public void findView() {
        // -------------------------------------------------
        // 리스트 뷰 연결하기
        // -------------------------------------------------

        _sliderList = findViewById(R.id.sliderList);

        _multiList = findViewById(R.id.multiList);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _header = inflater.inflate(R.layout.header_gallery, null);
        // The header holding the filter and sort tabs scrolls with the list as its first item.
        _multiList.addHeaderView(_header);


        // -------------------------------------------------
        // 헤더 컨트롤 연결하기
        // -------------------------------------------------
        _txtFilter = _header.findViewById(R.id.txtFilter);
        _txtSeqRecent = _header.findViewById(R.id.txtSeqRecent);
        _txtSeqComment = _header.findViewById(R.id.txtSeqComment);
        _txtSeqLike = _header.findViewById(R.id.txtSeqLike);
    }

    @Override
    public void init() {
        // -------------------------------------------------
        // 액티비티 초기 설정
        // -------------------------------------------------
        _canFinish = true;
        _menuIndex = 3; // 현재 액티비티의 메뉴 인덱스
        _txtTopTitle.setText("갤러리");
        _txtFilter.setVisibility(View.VISIBLE);

        // -------------------------------------------------
        // 게시글 리스트 설정하기
        // -------------------------------------------------
        _multiList.setRowItemCounts(2);

        // Each row uses row_star and is built by this activity's makeView, which binds up to two
        // posts per row.
        _multiList.mResourceID = R.layout.row_star;
        _multiList.mMv = this;

        // -------------------------------------------------
        // 정렬별 갤러리 리스트 가져오기 (기본값:최신순)
        // -------------------------------------------------
        callApi_list("recent");

        // ★★★ InterstitialAdManager (넣기) ★★★
        _adFullManager.initAd_Only_Interstitial(Constants.enum_ad.none);
    }

    /**
     * 리스트 데이터 셋팅하기
     *
     * @param adapter
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View makeView(GMultiListView.GListAdapter adapter,final int position, View convertView, ViewGroup parent) {
        // Each adapter position holds a group of up to two posts. A short last group gives null
        // for the missing post, and setViewBinding then hides that half.
        ArrayList<JSONObject> array  = adapter.getItem(position);
        // convertView is used as is, so it must already contain the row_star views looked up
        // below.
        final View view = convertView;

        final JSONObject jsonTemp01 = array.size() > 0 ? array.get(0) : null;
        final JSONObject jsonTemp02 = array.size() > 1 ? array.get(1) : null;

        // -------------------------------------------------
        // 바인딩 처리하기
        // -------------------------------------------------
        SquareImageView img01View  = view.findViewById(R.id.img01);
        SquareImageView img02View  = view.findViewById(R.id.img02);

        TextView txtInfo01  = view.findViewById(R.id.txtInfo01);
        TextView txtInfo02  = view.findViewById(R.id.txtInfo02);

        setViewBinding(img01View, txtInfo01, jsonTemp01);
        setViewBinding(img02View, txtInfo02, jsonTemp02);

        // AdMob
        final FrameLayout adViewContainer = view.findViewById(R.id.adViewContainer);
        // A banner slot opens on rows 2, 26, 50 and so on, one every 24 rows, but only if the user
        // has no ad-removal item and the stored ad setting is "Y". Other rows hide the container
        // so that a recycled row does not keep a banner.
        if ((position % 24) == 2) {
            boolean isRemoveAd = SPUtil.getInstance().getIsHaveAdRemoveItem(this);
            String adMobDisplayYn = SPUtil.getInstance().getAdFullScreen(this);
            if (!isRemoveAd && adMobDisplayYn.equals("Y")) {

                adViewContainer.setVisibility(View.VISIBLE);
                AdView adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                // A new AdView is added each time this row is bound, in place of the one a
                // recycled row already holds.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                final AdRequest adRequest = builder.build();

                // The ad size is set before loadAd is called on the new view.
                adView.setAdSize(getAdSizeInfo());
                adView.loadAd(adRequest);
            } else {
                adViewContainer.setVisibility(View.GONE);
            }
        } else {
            adViewContainer.setVisibility(View.GONE);
        }

        return view;
    }

    public final void setViewBinding(SquareImageView viewImg, TextView txtInfo, final JSONObject item) {

        // When img01 is null or empty by FormatUtil.isNullorEmpty, both the image and its info
        // line are hidden, and no new click handler or text is set.
        String img01 = MediaSessionCompat.getString(item, "img01");

        if (!FormatUtil.isNullorEmpty(img01)) {
            // Relative image paths are prefixed with the media host; values that already start
            // with http are used unchanged.
            if (!img01.startsWith("http"))
                img01 = "https://media-bucket.example" + img01;

        } else {
            viewImg.setVisibility(View.INVISIBLE);
            txtInfo.setVisibility(View.INVISIBLE);
            return;
        }

        // clipToOutline - Outline 으로 들어온 path 처리하는 옵션, min version 21 이상만 사용 가능
        viewImg.setBackground(getDrawable(R.drawable._s_background_rounding));
        viewImg.setClipToOutline(true);
        // Picasso shows img_noimg until the image loads, and fit() scales the image to the view's
        // measured size.
        Picasso.with(this)
                .load(img01)
                .fit()
                .placeholder(R.drawable.img_noimg)
                .into(viewImg);

        // Visibility is restored because a recycled row may have been hidden by an earlier empty
        // post.
        viewImg.setVisibility(View.VISIBLE);
        viewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped post is kept so that its counts can be updated in place when the
                // detail screen returns with request code 7419.
                _selectedJson = item;

                Intent intent = new Intent();
                intent.setClass(AtvStar.this, AtvStarInfo.class);
                intent.putExtra("EXTRAS_JSON_STRING", item.toString());

                startActivityForResult(intent, 7419);
            }
        });


        // Each count passes through FormatUtil.toPriceFormat before it is placed in the like,
        // comment and view line.
        String st = String.format("좋아요 %s | 댓글 %s | 조회 %s"
                , FormatUtil.toPriceFormat(MediaSessionCompat.getString(item, "like_cnt"))
                , FormatUtil.toPriceFormat(MediaSessionCompat.getString(item, "comment_cnt"))
                , FormatUtil.toPriceFormat(MediaSessionCompat.getString(item, "read_cnt"))
        );

        txtInfo.setText(st);
        txtInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 게시글 등록/조회 후 호출 callback (갤러리 리스트 재조회 또는 정보 갱신)
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. Any exception during handling, such as one
        // caused by a null result intent, is printed and swallowed.
        if (resultCode == RESULT_OK) {
            try {

                /******************************************
                 * 글 추가 및 수정
                 ******************************************/
                if (requestCode == 3333) {
                    callApi_list("recent");
                }

                /******************************************
                 * 선택한 글 읽었을 경우(삭제, 읽음)
                 ******************************************/
                if (requestCode == 7419) {

                    // The detail screen returns the post as a JSON string under the same key that
                    // was used to open it.
                    String allAttributes = data.getStringExtra("EXTRAS_JSON_STRING");
                    JSONObject json = MediaSessionCompat.createObject(allAttributes);

                    String del_yn       = MediaSessionCompat.getString(json, "del_yn");
                    int no              = MediaSessionCompat.getInteger(json, "no");
                    int read_cnt        = MediaSessionCompat.getInteger(json, "read_cnt");
                    int comment_cnt     = MediaSessionCompat.getInteger(json, "comment_cnt");
                    int like_cnt        = MediaSessionCompat.getInteger(json, "like_cnt");

                    // 삭제한 경우
                    if ("Y".equals(del_yn)) {
                        callApi_list("recent");
                    }

                    // 변경된 정보 업데이트
                    else {
                        // Otherwise the new like, comment and read counts are written into
                        // _selectedJson and the adapter rebinds its rows, with no network request.
                        // Nothing changes if no post was tapped.
                        if (_selectedJson != null){
                            MediaSessionCompat.puts(_selectedJson, "like_cnt", like_cnt);
                            MediaSessionCompat.puts(_selectedJson, "comment_cnt", comment_cnt);
                            MediaSessionCompat.puts(_selectedJson, "read_cnt", read_cnt);
                            _multiList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setView() {
        setView(R.layout.atv_star);
    }

}
