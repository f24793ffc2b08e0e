/*
 * Shows one board post with its comment list below it, and lets the viewer comment, delete their
 * own post or comments, report or block others, and download the post's first image. findView
 * inflates a separate header view for the post, and init attaches it to the list. init then binds
 * the post JSON that came with the intent, and board_view replaces it with server data and the
 * comment rows. _json is shared by every handler and is changed in place: the server reply
 * replaces it, downloads bump its count, and deletes or blocks set del_yn. finishInfo returns
 * _json as the activity result. makeView builds each comment row and wires its delete or report
 * button.
 */
package com.solvira.mytrot_msub.atv.star;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.etc.AtvReport;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertReport;
import com.solvira.mytrot_msub.util.BoardViewUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.solvira.mytrot_msub.widget.ItemNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements GListView.IMakeView so that the list calls makeView for every comment row, including
 * the placeholder row used when there are no comments.
 */
public class AtvStarInfo extends AtvBase implements GListView.IMakeView {

    /**
     * Post header inflated from row_star_info and added as the list's header. It holds the images,
     * counts, text, download link and both ad slots, so it scrolls together with the comments.
     */
    public View _header = null;
    /**
     * Report area inside the header. setDataBinding hides it when the viewer wrote the post.
     */
    public View _baseReport = null;
    public EditText _edtReply = null;
    public Button _btnSend = null;
    public TextView _txtDownload = null;
    public AdView _adView = null;
    public ItemNativeAd _itemNativeAd = null;
    public View _baseBoardLine = null;
    public SquareImageView _img01, _img02, _img03;
    public ImageView _imgHeart;
    public TextView _txtLike, _txtRead, _txtContent, _txtNick, _txtDate;
    public GListView _list = null;

    /**
     * Post data. It starts from the intent's JSON and is replaced by view_data once board_view
     * answers. Local edits (is_ilike, download_cnt, del_yn) are made on this object, and
     * finishInfo sends it back to the caller.
     */
    public JSONObject _json = null;
    /**
     * Compared with the stored user number to choose the own-post or other-post menu. It is
     * refreshed from member_info when the server data arrives.
     */
    public String _star_member_no = "";  // 게시글 작성자 no
    /**
     * Viewer's number, read once in init. makeView compares it with each comment's member_no to
     * show either the delete button or the report button.
     */
    public String _enter_member_no = "";
    /**
     * Stays -1 until read from the intent. setDataBinding treats a missing category as 1.
     */
    public int _category = -1; // 1:응원, 2:갤러리, 3:홍보인증
    /**
     * Comment rows from the server. When the list is missing or empty, it holds a single
     * placeholder item flagged IS_NO_DATA instead.
     */
    public JSONArray _jsonArrayComment = null;
    public BoardViewUtil _boardViewUtil = null;
    /**
     * Post number sent with every board call. getBundle rejects the screen unless this ends above
     * zero.
     */
    public int _board_no = -1;

    @Override
    public void init() {
        // Temporary title; setDataBinding replaces it according to the category.
        _txtTopTitle.setText("갤러리");
        _baseTopBottom.setVisibility(View.GONE);

        _baseBoardLine.setVisibility(View.GONE);
        _btnTopBack.setVisibility(View.VISIBLE);

        _txtTopRight.setText("〮〮〮");
        _txtTopRight.setVisibility(View.VISIBLE);
        _txtTopRight.setVisibility(View.GONE);
        _btnTopRight.setImageResource(R.drawable.option);
        _btnTopRight.setBackgroundResource(R.drawable._s_btn_basic);
        _btnTopRight.setVisibility(View.VISIBLE);

        // The header must be attached before rows are added so that it stays at list position 0
        // above the comments; setViewMaker routes every row_comment row through makeView.
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_comment, this);

        _boardViewUtil = new BoardViewUtil();

        // Cached here for makeView; the top-right menu instead reads the stored number again on
        // each tap.
        _enter_member_no = SPUtil.getInstance().getUserNoEnc(this);

        // Binds the intent's copy first so the header is filled right away. The server refresh
        // that follows passes false, so it does not scroll.
        setDataBinding();  // 1차 세팅
        callApi_board_view(false);  // 2차 세팅
    }

    @Override
    public void setView() {
        setView( R.layout.atv_star_info);
    }

    /**
     * Depends on the layout already being set, and must run before init because init uses _list
     * and _header. Header views are looked up on the inflated _header, since the header is not
     * part of the activity layout.
     */
    @Override
    public void findView() {
        _list = findViewById(R.id.list);
        _edtReply = findViewById(R.id.edtReply);
        _btnSend = findViewById(R.id.btnSend);

        _header = View.inflate(this, R.layout.row_star_info, null);
        _baseReport = _header.findViewById(R.id.baseReport);
        _img01 = _header.findViewById(R.id.img01);
        _img02 = _header.findViewById(R.id.img02);
        _img03 = _header.findViewById(R.id.img03);

        _imgHeart = _header.findViewById(R.id.imgHeart);
        _txtLike = _header.findViewById(R.id.txtLike);
        _txtRead = _header.findViewById(R.id.txtRead);
        _txtContent = _header.findViewById(R.id.txtContent);
        _txtNick = _header.findViewById(R.id.txtNick);
        _txtDate = _header.findViewById(R.id.txtDate);

        _txtDownload = _header.findViewById(R.id.txtDownload);
        _baseBoardLine = _header.findViewById(R.id.baseBoardLine);

        _adView = _header.findViewById(R.id.adView);
        _itemNativeAd = _header.findViewById(R.id.itemNativeAd);
    }

    @Override
    public boolean getBundle() {
        // Parses the post JSON passed by the opening screen; no, member_no and category are taken
        // from it.
        _json = MediaSessionCompat.createObject(getIntent().getStringExtra("EXTRAS_JSON_STRING"));
        _board_no = MediaSessionCompat.getInteger(_json, "no");

        _star_member_no = MediaSessionCompat.getString(_json, "member_no");
        _category = MediaSessionCompat.getInteger(_json, "category", -1);

        Intent intent = getIntent();
        // A positive EXTRAS_BOARD_NO overrides the JSON number. For example, a JSON no of 5 with
        // an extra of 12 gives 12, while a missing extra (0) keeps 5.
        int board_no = intent.getIntExtra("EXTRAS_BOARD_NO", 0);
        if(board_no > 0){
            _board_no = board_no;
        }

        // The result is true only when a post number above zero was found in either source.
        return (_board_no > 0);
    }

    @Override
    public void configureListener() {
        // Clears any listener set earlier so that back taps go only through finishInfo.
        _btnTopBack.setOnClickListener(null);
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInfo();
            }
        });

        // Top-right menu. The item list and the close handler are picked together by ownership, so
        // each `which` index matches its item's position in that list.
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Alert alert = new Alert();
                String[] items = null;

                // Reads the stored user number again on every tap and compares it with the post
                // author's number.
                if(_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this))){
                    // 자기 글인 경우
                    items = new String[] {
                            "삭제하기",
                            "취소",
                    };

                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    Alert alert = new Alert();
                                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                            // The delete request is sent only when the
                                            // confirmation alert reports index 1; any other choice
                                            // does nothing.
                                            if (which == 1) {
                                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                        .board_del(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                                                _board_no);
                                                Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                                                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                                    @Override
                                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                                        MediaSessionCompat.dismiss(dialog0);
                                                    }

                                                    @Override
                                                    public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                                        MediaSessionCompat.dismiss(dialog0);
                                                        // Sets del_yn to Y before finishing so that the
                                                        // returned JSON tells the caller the post is gone.
                                                        MediaSessionCompat.puts(_json, "del_yn", "Y");
                                                        finishInfo();
                                                    }
                                                });
                                            }
                                        }
                                    };
                                    alert.showAlert(AtvStarInfo.this, "삭제 하시겠습니까?");
                                    break;
                                }
                                case 1:
                                    break;
                            }
                        }
                    };
                }
                else{
                    // 남의 글인 경우
                    items = new String[] {
                            "게시글 신고하기",
                            "작성자의 글 모두 차단하기",
                            "취소",
                    };

                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    // Opens the report screen with the author, the post number and
                                    // accuse type "B".
                                    Intent intent = new Intent();
                                    intent.setClass(AtvStarInfo.this, AtvReport.class);
                                    intent.putExtra("EXTRAS_MEMBER_NO", _star_member_no);
                                    intent.putExtra("EXTRAS_BOARD_NO", _board_no);
                                    intent.putExtra("EXTRAS_ACCUSE_TYPE", "B");
                                    startActivity(intent);
                                    break;
                                }
                                case 1: {
                                    Alert alert = new Alert();
                                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                            // Blocking also proceeds only on index 1. On success
                                            // it marks del_yn as Y, like a delete, so the caller
                                            // can drop the post.
                                            if (which == 1) {
                                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                        .memberBlock_block_by_board(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                                                _board_no, "");
                                                Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                                                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                                    @Override
                                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                                        MediaSessionCompat.dismiss(dialog0);
                                                    }

                                                    @Override
                                                    public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                                        MediaSessionCompat.dismiss(dialog0);
                                                        MediaSessionCompat.puts(_json, "del_yn", "Y");
                                                        finishInfo();
                                                    }
                                                });
                                            }
                                        }
                                    };
                                    alert.showAlert(AtvStarInfo.this, "작성자의 글을 모두 차단 하시겠습니까?");
                                    break;
                                }
                                case 2:
                                    break;
                            }
                        }
                    };
                }

                // The close handler was attached above, so the choice made in this list reaches
                // the matching switch.
                alert.showSeletItem(AtvStarInfo.this, items);
            }
        });

        // Download link. It first records the download on the server, then starts the ad step that
        // in turn saves the image.
        _txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                        .board_inc_download(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                MediaSessionCompat.getInteger(_json, "no"));
                CustomJsonHttpResponseHandler callback = new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                    @Override
                    public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                        // Counts only after a successful reply, treating a missing count as 0. For
                        // example, 7 becomes 8, and setDataBinding then redraws the header. A
                        // failed call changes nothing.
                        int download_cnt = MediaSessionCompat.getInteger(_json, "download_cnt", 0);
                        download_cnt += 1;
                        MediaSessionCompat.puts(_json, "download_cnt", download_cnt);

                        setDataBinding();

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                };
                call.enqueue(callback);

                // The image is saved from the ad listener, whether the ad loads or fails. The
                // returned ad is stored so the onAdLoaded callback can show it.
                _interstitialAd = loadInterstitialAd(AtvStarInfo.this);
            }
        });

        _btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Alert alert = new Alert();
                // Trimmed, so a reply of only spaces counts as empty and no request is sent.
                String content = _edtReply.getText().toString().trim();

                if(FormatUtil.isNullorEmpty(content)){
                    alert.showAlert(AtvStarInfo.this, "내용을 입력해 주세요.");
                    return ;
                }

                callApi_cmt_ins(content);
            }
        });

        // Header report area. AlertReport hands back a choice index and the typed text; a negative
        // index means it was cancelled.
        _baseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertReport alert = new AlertReport();
                alert._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which, String content) {
                        if(which < 0){
                            return ;
                        }

                        // Post report with accuse type "B", the fixed code "99" and the typed
                        // text. The comment number is -1 because no comment is involved.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                .accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        _star_member_no,
                                        "B",
                                        "99",
                                        content, _board_no, "", -1);
                        Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss(dialog0);
                            }

                            @Override
                            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                MediaSessionCompat.dismiss(dialog0);
                                // A non-zero result code shows the server's message. Success shows
                                // the server text, or a fixed default message when that text is
                                // empty.
                                if (resultCode != 0) {
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarInfo.this, resultString);
                                } else {
                                    if (FormatUtil.isNullorEmpty(resultString)) {
                                        resultString = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                    }
                                    Alert _alert = new Alert();
                                    _alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                        }
                                    };
                                    _alert.showAlert(AtvStarInfo.this, resultString);
                                }
                            }
                        });
                    }
                };
                alert.showReport(AtvStarInfo.this);
            }
        });

        // Same report flow, bound to _baseReportRight. setDataBinding keeps that view hidden.
        _baseReportRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertReport alert = new AlertReport();
                alert._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which, String content) {
                        if(which < 0){
                            return ;
                        }

                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                .accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        _star_member_no,
                                        "B",
                                        "99",
                                        content, _board_no, "", -1);
                        Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss(dialog0);
                            }

                            @Override
                            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                MediaSessionCompat.dismiss(dialog0);
                                if (resultCode != 0) {
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarInfo.this, resultString);
                                } else {
                                    if (FormatUtil.isNullorEmpty(resultString)) {
                                        resultString = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                    }
                                    Alert _alert = new Alert();
                                    _alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                        }
                                    };
                                    _alert.showAlert(AtvStarInfo.this, resultString);
                                }
                            }
                        });
                    }
                };
                alert.showReport(AtvStarInfo.this);
            }
        });
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View view, ViewGroup parent) {
        // Row views are recycled, so every visibility below is set on each call to clear the
        // previous row's state.
        JSONObject item = adapter.getItem(position);
        JSONObject member_info = MediaSessionCompat.getJSONObject(item, "member_info");
        // Only the placeholder built in callApi_board_view carries IS_NO_DATA as "Y".
        String is_no_data = MediaSessionCompat.getString(item, "IS_NO_DATA");

        final TextView txtUserName = view.findViewById(R.id.txtUserName);
        final TextView txtComment = view.findViewById(R.id.txtComment);
        final TextView txtDate = view.findViewById(R.id.txtDate);
        final TextView txtNoData = view.findViewById(R.id.txtNoData);

        final ImageButton btnOption = view.findViewById(R.id.btnOption);
        final ImageButton btnReportComment = view.findViewById(R.id.btnReportComment);

        final View adViewBody = view.findViewById(R.id.adViewBody);
        final AdView adView = view.findViewById(R.id.adView);
        final View baseLine = view.findViewById(R.id.baseLine);

        // Both buttons start hidden; only real comments turn one of them back on, so the
        // placeholder shows neither.
        btnOption.setVisibility(View.GONE);
        btnReportComment.setVisibility(View.GONE);

        // Captured for the delete and report listeners below; the placeholder has no "no" field.
        final int comment_no = MediaSessionCompat.getInteger(item, "no");
        if(is_no_data.equals("Y")){
            txtUserName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtComment.setVisibility(View.GONE);

            // The placeholder shows just its message in txtNoData and never shows an ad.
            txtNoData.setText(MediaSessionCompat.getString(item, "cont"));
            txtNoData.setVisibility(View.VISIBLE);

            adViewBody.setVisibility(View.GONE);
        }
        else{
            String member_no = MediaSessionCompat.getString(member_info, "member_no");
            // Adds a level suffix, such as "nick Lv.3", only when the ad full-screen flag is "Y".
            txtUserName.setText(MediaSessionCompat.getString(member_info, "nick") + (SPUtil.getInstance().getAdFullScreen(this).equals("Y") ? " Lv." +
                    MediaSessionCompat.getString(member_info, "lv") : ""));
            txtDate.setText(FormatUtil.getReplyDateFormat(MediaSessionCompat.getString(item, "reg_dttm")));

            txtUserName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);

            txtNoData.setVisibility(View.GONE);

            txtComment.setLinksClickable(true);
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
            // The comment is parsed as HTML, and the link movement method makes the links it
            // contains clickable.
            txtComment.setText(Html.fromHtml(MediaSessionCompat.getString(item, "cont")));

            // 댓글 광고
            if (position % 24 == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(this) && SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
                adViewBody.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adViewBody.setVisibility(View.GONE);
            }

            // The viewer's own comments get the delete option button; other people's comments get
            // the report button.
            if (member_no.equals(_enter_member_no)) {
                btnOption.setVisibility(View.VISIBLE);
            } else {
                btnReportComment.setVisibility(View.VISIBLE);
            }
        }

        baseLine.setVisibility(View.VISIBLE);

        // Listeners are attached even when the button is hidden. They capture this row's position
        // and comment number.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = {
                        "삭제하기",
                        "취소",
                };

                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which) {
                        // Only the first item, delete, leads to the confirmation; cancel does
                        // nothing.
                        if (which == 0) {
                            Alert alert = new Alert();
                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                @Override
                                public void onClose(DialogInterface dialog, int which) {
                                    // The comment is deleted only when the confirmation reports
                                    // index 1.
                                    if (which == 1) {
                                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                                .board_cmt_del(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                                        comment_no);
                                        Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                                            @Override
                                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                                MediaSessionCompat.dismiss(dialog0);
                                            }

                                            @Override
                                            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                                try{
                                                    MediaSessionCompat.dismiss(dialog0);
                                                    // Removes the adapter item at the position captured
                                                    // when the row was bound, then redraws the list. Any
                                                    // exception is printed and ignored, so the list
                                                    // simply stays as it was.
                                                    JSONObject item = (JSONObject) _list.getAdapter().getItem(position);
                                                    _list.getAdapter().remove(item);
                                                    _list.getAdapter().notifyDataSetChanged();
                                                }
                                                catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            alert.showAlert(AtvStarInfo.this, "삭제 하시겠습니까?");
                        }
                    }
                };
                alert.showSeletItem(AtvStarInfo.this, items);
            }
        });

        btnReportComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alert = new AlertReport();
                alert._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which, String content) {
                        if(which < 0){
                            return ;
                        }

                        // Comment report with accuse type "C", the commenter's member_no and the
                        // comment number, along with the post number.
                        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                .accuse_ins_direct(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this),
                                        MediaSessionCompat.getString(member_info, "member_no"),
                                        "C",
                                        "99",
                                        content,
                                        _board_no,
                                        "",
                                        comment_no);
                        Dialog dialog0 = MediaSessionCompat.show(AtvStarInfo.this, null);
                        call.enqueue(new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                MediaSessionCompat.dismiss(dialog0);
                            }

                            @Override
                            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                MediaSessionCompat.dismiss(dialog0);
                                if (resultCode != 0) {
                                    Alert alert = new Alert();
                                    alert.showAlert(AtvStarInfo.this, resultString);
                                } else {
                                    if (FormatUtil.isNullorEmpty(resultString)) {
                                        resultString = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
                                    }
                                    Alert _alert = new Alert();
                                    _alert._closeListener = new InterfaceSet.OnCloseListener() {
                                        @Override
                                        public void onClose(DialogInterface dialog, int which) {
                                        }
                                    };
                                    _alert.showAlert(AtvStarInfo.this, resultString);
                                }
                            }
                        });
                    }
                };
                alert.showReport(AtvStarInfo.this);
            }
        });

        return view;
    }

    // <<<<< ON API CALLBACK
    public final void callApi_board_view(final boolean isNewComment) {
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .board_view(SPUtil.getInstance().getUserNoEnc(AtvStarInfo.this), _board_no,
                        -1, 2000, "recent");
        Dialog dialog = MediaSessionCompat.show(this, null);
        CustomJsonHttpResponseHandler callback = new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
            @Override
            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                MediaSessionCompat.dismiss(dialog);

                JSONObject data = MediaSessionCompat.getJSONObject(jsonObject, "data");
                int is_ilike = MediaSessionCompat.getInteger(data, "is_ilike");
                // Replaces the post JSON with the server's copy. is_ilike is then copied into it
                // so the header binder can see the like state.
                _json = MediaSessionCompat.getJSONObject(data, "view_data");

                JSONObject member_info = MediaSessionCompat.getJSONObject(_json, "member_info");
                // Author number is taken from the server's member_info, so ownership checks use
                // fresh data.
                _star_member_no = MediaSessionCompat.getString(member_info, "member_no");

                MediaSessionCompat.puts(_json, "is_ilike", is_ilike);

                JSONObject comment_data = MediaSessionCompat.getJSONObject(data, "comment_data");
                _jsonArrayComment = MediaSessionCompat.getJSONArray(comment_data, "list_data");

                // A missing or empty list becomes a one-item array holding the placeholder
                // message.
                if(_jsonArrayComment == null || _jsonArrayComment.length() < 1){
                    _jsonArrayComment = new JSONArray();

                    // A new local object that shadows the field, so the post JSON is left
                    // untouched.
                    JSONObject _json = new JSONObject();
                    MediaSessionCompat.puts(_json, "cont", "첫 번째 댓글을 남겨주세요~");
                    MediaSessionCompat.puts(_json, "IS_NO_DATA", "Y");

                    _jsonArrayComment.put(_json);
                }
                // Appends to whatever the list already holds. A full reload must call removeAll
                // first, as callApi_cmt_ins does.
                _list.addItems(_jsonArrayComment);

                // Runs after the rows are added, so the ad choice in setDataBinding sees the real
                // row count.
                setDataBinding();

                if(isNewComment){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a new comment, waits 500 ms and then scrolls to position 1,
                            // the first row below the header.
                            _list.smoothScrollToPosition(1);
                        }
                    }, 500);
                }

                // The divider line shows only when the list count is at least 1.
                _baseBoardLine.setVisibility(_list.getCount() < 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
            }
        };
        call.enqueue(callback);
    }

    private void callApi_cmt_ins(String content) {
        // Shows the progress dialog with a third argument of false; it is dismissed in both
        // callbacks.
        final Dialog dialog = MediaSessionCompat.show(this, null, false);

        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        // The post number is read from _json's "no" here, not from _board_no.
        int board_no = MediaSessionCompat.getInteger(_json, "no");

        Call<JsonObject> call = apii.board_cmt_ins(SPUtil.getInstance().getUserNoEnc(this), board_no, content);
        CustomJsonHttpResponseHandler callback = new CustomJsonHttpResponseHandler(AtvStarInfo.this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                MediaSessionCompat.dismiss(dialog);
                // Any non-empty server message is toasted, whether the insert worked or not.
                if (!FormatUtil.isNullorEmpty(resultString)) {
                    Alert.toast(AtvStarInfo.this, resultString, 2);
                }

                // On failure, returns early so the typed text stays in the box for another try.
                if(resultCode != 0){
                    return ;
                }

                _edtReply.setText("");

                // Clears the list before reloading, because callApi_board_view appends rows. The
                // true argument makes it scroll to the first comment afterwards.
                _list.removeAll();
                callApi_board_view(true);
            }
        };
        call.enqueue(callback);
    }
    // >>>>> ON API CALLBACK

    // << ON BASE
    @Override
    public void onBackPressed() {
        // Back goes through finishInfo, so the caller still gets the updated JSON.
        finishInfo();
    }
    // >> ON BASE

    // << ON PRIVATE
    public final void finishInfo(){
        try{
            if (_json != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRAS_JSON_STRING", _json.toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Redraws the header from _json and may run many times: once at init, after the server load
     * and after each download. BoardViewUtil fills the header and also receives the adapter.
     */
    public final void setDataBinding(){
        _boardViewUtil.setViewEvent(this, _json, _header, _list.getAdapter(), true, "");

        // A missing category defaults to 1 here, while getBundle used -1. The title is then picked
        // from 1, 2 or 3, and any other value keeps the current title.
        _category = MediaSessionCompat.getInteger(_json, "category", 1);
        if(_category == 1){
            _txtTopTitle.setText("응원글");
        }
        else if(_category == 2){
            _txtTopTitle.setText("갤러리");
        }
        else if(_category == 3){
            _txtTopTitle.setText("홍보 인증 상세");
        }

        // The download link is shown only for category 2 and only when the full-screen flag is
        // "Y".
        if(_category == 2 && SPUtil.getInstance().getAdFullScreen(this).equals("Y")){
            _txtDownload.setVisibility(View.VISIBLE);
        }
        else{
            _txtDownload.setVisibility(View.GONE);
        }

        if (!SPUtil.getInstance().getIsHaveAdRemoveItem(this) && SPUtil.getInstance().getAdFullScreen(this).equals("Y")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            _adView.loadAd(adRequest);
            _adView.setVisibility(View.VISIBLE);

            // getCountAll above 1 means more than one comment row, so the native ad replaces the
            // banner. With zero rows, or one row (such as the placeholder), the banner stays.
            if (_list.getCountAll() > 1) {
                _adView.setVisibility(View.GONE);
                _itemNativeAd.setVisibility(View.VISIBLE);
            } else {
                _adView.setVisibility(View.VISIBLE);
                _itemNativeAd.setVisibility(View.GONE);
            }

        } else {
            // With the ad-remove item, or a full-screen flag other than "Y", the banner is hidden
            // and the native ad is left unchanged.
            _adView.setVisibility(View.GONE);
        }


        _baseReportRight.setVisibility(View.GONE);

        // 자기 글인 경우 신고 영역을 숨긴다. 옵션 버튼은 자기 글(삭제)과 남의 글(신고, 차단) 모두 보여준다
        if(_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(this))){
            _baseReport.setVisibility(View.GONE);
        }
        _btnTopRight.setVisibility(View.VISIBLE);
    }

    // << AD
    public InterstitialAd _interstitialAd;

    /**
     * Shows a progress dialog, builds and loads an interstitial, and returns it right away for the
     * caller to store. Both the loaded and the failed-to-load callbacks start the image save and
     * dismiss the dialog, so the image is saved whether or not an ad appears.
     */
    private static InterstitialAd loadInterstitialAd(AtvStarInfo info) {
        final Dialog dialog = MediaSessionCompat.show(info, null);

        info._interstitialAd = null;
        final InterstitialAd interstitialAd = new InterstitialAd(info);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // AdMob 실패해서 interstitial 표시안할때
                info._interstitialAd = null;
                if (info._interstitialAd != null) {
                    info._interstitialAd.show();
                }

                // The image URL comes from img01 in the current post JSON. ImageDownload is
                // created through the activity instance because it is an inner class.
                String url = MediaSessionCompat.getStringUrl(info._json, "img01");
                info.new ImageDownload().execute(url);

                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                // AdMob 클릭함

            }

            @Override
            public void onAdLoaded() {
                // Shows the ad only if the field already holds it. The field is assigned from this
                // method's return value, which happens before this callback can run.
                if (info._interstitialAd != null) {
                    info._interstitialAd.show();
                }

                String url = MediaSessionCompat.getStringUrl(info._json, "img01");
                info.new ImageDownload().execute(url);

                MediaSessionCompat.dismiss(dialog);
            }
        });

        return interstitialAd;
    }

    /**
     * Saves the image at the URL passed as params[0] into save_folder under external storage,
     * naming it with the current time. doInBackground sets saved, and onPostExecute reads it to
     * choose a failure toast or a media scan.
     */
    public class ImageDownload extends AsyncTask {
        public String fileName;
        public boolean saved = false;

        @Override
        public Object doInBackground(Object... params) {

            // 다운로드 폴더 경로 필요시 만들어주기.
            String folder = Environment.getExternalStorageDirectory().toString() + "/" + "save_folder";
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                // Creates the folder and any missing parent folders on the first save.
                folderFile.mkdirs();
            }

            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
            // The pattern gives a name accurate to the second, with ".jpg" added below.
            fileName = sdf.format(d); // 파일이름은 현재시간으로 한다.

            String path = (String) params[0];

            String targetPath = folder + "/" + fileName + ".jpg";


            try {
                URL url = new URL(path);
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                int len = huc.getContentLength();
                // Without a length (a chunked answer) the image is read through an 8 KB buffer.
                byte[] tmpByte = new byte[len > 0 ? len : 8192];
                // Bytes are copied as they arrive until read returns -1 or 0.
                InputStream is = huc.getInputStream();
                File file2 = new File(targetPath);
                FileOutputStream fos = new FileOutputStream(file2);

                int read = 0;
                while ((read = is.read(tmpByte)) > 0) {
                    fos.write(tmpByte, 0, read);
                }

                is.close();
                fos.close();
                huc.disconnect();
                // Set only after the streams close without error; any exception leaves it false,
                // so the failure toast appears.
                saved = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object tmp) {
            super.onPostExecute(tmp);
            // A failed save shows a toast and skips the media scan.
            if (!saved) {
                Alert.toast(AtvStarInfo.this, "저장 실패 했습니다.", 2);
                return;
            }

            String folder = Environment.getExternalStorageDirectory().toString() + "/" + "save_folder";
            folder = folder + "/";
            // Rebuilds the path used in doInBackground. fileName gains the ".jpg" extension here,
            // where before it held only the timestamp.
            fileName = fileName + ".jpg";
            String targetPath = folder + fileName;

            File imgFile = new File(targetPath);
            // Asks the media scanner to index the new file so gallery apps list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));

            Alert.toast(AtvStarInfo.this, "갤러리에 다운로드 되었습니다.", 2);
        }
    }
    // >> AD


    // >> ON PRIVATE
}
