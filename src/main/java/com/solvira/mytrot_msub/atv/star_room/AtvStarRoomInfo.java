/*
 * Shows one star-room board post with its comments: a header view holding the post's images,
 * counters and text sits above a GListView whose rows are the comments, built by makeView.
 * getBundle reads the post JSON and board number from the launching Intent. init wires the list
 * and calls callApi_board_view, whose response replaces _json and the comment array and then
 * rebinds the header through setDataBinding. The helper handler and listener classes in this
 * package read the public fields _json, _board_no, _artist_board_id and _list, and call back into
 * this activity after sending, deleting, reporting or downloading. finishInfo hands the possibly
 * updated _json back to the caller as the activity result.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.annotation.SuppressLint;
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
 * Implements GListView.IMakeView so the list calls makeView for every comment row, using the
 * row_comment layout registered in init.
 */
public class AtvStarRoomInfo extends AtvBase implements GListView.IMakeView {
    /**
     * Inflated in findView and added as the list header in init, so the post itself scrolls
     * together with its comments.
     */
    public View _header = null;
    /**
     * Report control inside the header, sent with type "M"; setDataBinding hides it when the
     * viewer is the post's author.
     */
    public View _baseReport = null;
    public EditText _edtReply = null;
    public Button _btnSend = null;

    /**
     * Shown by setDataBinding only for category 2 posts when the full-screen ad setting is "Y";
     * tapping it starts the count, ad and save flow in configureListener.
     */
    public TextView _txtDownload = null;
    /**
     * Header banner; setDataBinding shows either it or _itemNativeAd, depending on how many
     * entries the list holds.
     */
    public AdView _adView = null;
    public ItemNativeAd _itemNativeAd = null;


    /**
     * Hidden in init and shown again after a load once the list reports at least one row.
     */
    public View _baseBoardLine = null;
    public GListView _list = null;
    /**
     * Current post data: first parsed from the Intent, then replaced by the server's view_data.
     * Keys such as is_ilike, del_yn and download_cnt are written into it, and finishInfo returns
     * it to the caller.
     */
    public JSONObject _json = null;
    /**
     * Author's member number, refreshed from member_info on each load and compared in
     * setDataBinding with the viewer's encoded user number to choose owner or visitor controls.
     */
    public String _star_member_no = "";
    /**
     * Viewer's encoded user number, read once in init and compared with each comment's member_no
     * in makeView.
     */
    public String _enter_member_no = "";
    /**
     * Starts as -1 in getBundle; setDataBinding re-reads it with default 1, and only the value 2
     * enables the download button.
     */
    public int _category = -1;

    public SquareImageView _img01 = null;
    public SquareImageView _img02 = null;
    public SquareImageView _img03 = null;

    public ImageView _imgHeart = null;

    public TextView _txtLike = null;   //최애 수
    public TextView _txtRead = null;   //읽은 수
    public TextView _txtContent = null;    //최애 글
    public TextView _txtNick = null;
    public TextView _txtDate = null;

    /**
     * After a successful load this holds at least one entry, because an empty or missing list is
     * replaced by a single placeholder row.
     */
    public JSONArray _jsonArrayComment = null;
    public BoardViewUtil _boardViewUtil = null;

    /**
     * Board id taken only from the Intent and passed to every API call in this package.
     */
    public String _artist_board_id = "";
    /**
     * -1 means unknown; getBundle reports success only when this ends up positive.
     */
    public int _board_no = -1;

    /**
     * Recreated on every download tap; InterstitialAdListener reads it to show the ad, and clears
     * it when the ad fails to load.
     */
    public InterstitialAd _interstitialAd;

    @Override
    public void findView() {
        // The list, input box and send button belong to the activity layout set by setView, unlike
        // the header widgets below.
        _list = findViewById(R.id.list);
        _edtReply = findViewById(R.id.edtReply);
        _btnSend = findViewById(R.id.btnSend);

        // 헤더 부분 정의
        _header = View.inflate(this, R.layout.row_star_info, null);
        // Every header widget is looked up through _header, because the inflated row_star_info
        // view is not part of the activity layout until init adds it to the list.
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

    /**
     * Returns true only when a positive board number is known. A positive EXTRAS_BOARD_NO
     * overrides the JSON "no": for example, JSON no 15 with extra 0 keeps 15 and returns true,
     * JSON no 15 with extra 40 gives 40, and 0 with 0 returns false.
     */
    @Override
    public boolean getBundle() {
        // Post Intent로 전달된 값을 받아와 변수에 대입한다.
        _json = MediaSessionCompat.createObject(getIntent().getStringExtra("EXTRAS_JSON_STRING"));
        _board_no = MediaSessionCompat.getInteger(_json, "no");
        _star_member_no = MediaSessionCompat.getString(_json, "member_no");
        // -1 marks the category as unset here; setDataBinding later re-reads it with its own
        // default.
        _category = MediaSessionCompat.getInteger(_json, "category", -1);


        // artist_board_id 별도로 추출함.
        {
            _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");
            // A missing extra reads as 0, which the check below treats as absent so the JSON value
            // stays.
            int boardNo = getIntent().getIntExtra("EXTRAS_BOARD_NO", 0);
            if (boardNo > 0) {
                _board_no = boardNo;
            }
        }

        return _board_no > 0;
    }


    @Override
    public void setView() {
        setView(R.layout.atv_star_info);
    }


    @Override
    public void init() {
        _txtTopTitle.setText("갤러리");

        _baseTopBottom.setVisibility(View.GONE);
        _baseBoardLine.setVisibility(View.GONE);

        _btnTopBack.setVisibility(View.VISIBLE);

        _txtTopRight.setText("\u302e\u302e\u302e");
        _txtTopRight.setVisibility(View.VISIBLE);
        _txtTopRight.setVisibility(View.GONE);

        _btnTopRight.setImageResource(R.drawable.option);
        _btnTopRight.setBackgroundResource(R.drawable._s_btn_basic);
        _btnTopRight.setVisibility(View.VISIBLE);

        // The header is attached before the row maker is registered and before any comments are
        // loaded.
        _list.addHeaderView(_header);
        _list.setViewMaker(R.layout.row_comment, this);

        // Must exist before setDataBinding runs below, since that method calls setViewEvent on it.
        _boardViewUtil = new BoardViewUtil();

        // Read before the first rows are bound so makeView can tell the viewer's own comments
        // apart.
        _enter_member_no = SPUtil.getInstance().getUserNoEnc(this);

        // The first bind uses the JSON passed in the Intent, so the header shows that data while
        // the server request is pending.
        setDataBinding();

        // false: the first load does not scroll the list.
        callApi_board_view(false);
    }

    /**
     * Fetches the post and its comments with the viewer's number, _board_no, _artist_board_id and
     * the fixed arguments -1, 2000 and "recent". The response rebuilds _json, _star_member_no and
     * the comment rows, then rebinds the header. init calls this with false;
     * CommentSendResponseHandler calls _list.removeAll() first and then calls this with true.
     */
    public final void callApi_board_view(final boolean is_scroll_bottom) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<JsonObject> call = apiInterface.boardStar_view(
                SPUtil.getInstance().getUserNoEnc(this),
                _board_no,
                _artist_board_id,
                -1,
                2000,
                "recent"
        );


        // The loading dialog is dismissed in both callbacks, so every path through the request
        // closes it.
        final Dialog dialog = MediaSessionCompat.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog closes; the header and rows keep whatever they showed
                // before.
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int status, String msg, JSONObject jsonObject) {
                MediaSessionCompat.dismiss(dialog);

                JSONObject jsonObjectData = MediaSessionCompat.getJSONObject(jsonObject, "data");
                int is_i_love = MediaSessionCompat.getInteger(jsonObjectData, "is_ilike");

                // _json is replaced wholesale by view_data, so values from the Intent survive only
                // if the server sends them again. is_ilike lives in the outer data object and is
                // copied into the new _json right after.
                _json = MediaSessionCompat.getJSONObject(jsonObjectData, "view_data");

                JSONObject jsonObjectMemberInfo = MediaSessionCompat.getJSONObject(_json, "member_info");
                // The owner check in setDataBinding and the post reports use this server-provided
                // author number.
                _star_member_no = MediaSessionCompat.getString(jsonObjectMemberInfo, "member_no");

                //좋아요 있는지 없는지 네트워크에서 확인 한다.
                MediaSessionCompat.puts(_json, "is_ilike", is_i_love);

                JSONObject jsonObjectComment = MediaSessionCompat.getJSONObject(jsonObjectData, "comment_data");
                _jsonArrayComment = MediaSessionCompat.getJSONArray(jsonObjectComment, "list_data");

                // With no comments, one row is built whose cont is the invite text and whose
                // IS_NO_DATA is "Y"; makeView renders that row as a single notice instead of a
                // comment.
                if (_jsonArrayComment == null || _jsonArrayComment.length() < 1) {
                    JSONObject jsonObjectComment2 = new JSONObject();
                    MediaSessionCompat.puts(jsonObjectComment2, "cont", "첫 번째 댓글을 남겨주세요~");
                    MediaSessionCompat.puts(jsonObjectComment2, "IS_NO_DATA", "Y");
                    _jsonArrayComment = new JSONArray();
                    _jsonArrayComment.put(jsonObjectComment2);
                }

                _list.addItems(_jsonArrayComment);

                // Runs after addItems because setDataBinding checks _list.getCountAll() to choose
                // between the native ad and the banner.
                setDataBinding();

                // Only the reload after sending a comment passes true; the list then moves to
                // position 1 half a second later.
                if (is_scroll_bottom) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            _list.smoothScrollToPosition(1);
                        }
                    }, 500);
                }

                _baseBoardLine.setVisibility(_list.getCount() < 1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Binds one comment row. The placeholder row shows only its notice text. A real comment shows
     * "nick Lv.lv", its formatted date and its HTML content with clickable links. It also shows
     * the option button for the viewer's own comment, or the report button for anyone else's. Each
     * real row may also carry a banner ad.
     */
    @Override
    public View makeView(GListView.GListAdapter adapter, int position, View v, ViewGroup parent) {
        JSONObject json = adapter.getItem(position);
        JSONObject memberInfo = MediaSessionCompat.getJSONObject(json, "member_info");

        // Only the placeholder built in callApi_board_view sets IS_NO_DATA to "Y".
        String strIsNodata = MediaSessionCompat.getString(json, "IS_NO_DATA");

        TextView txtUserName = v.findViewById(R.id.txtUserName);
        TextView txtComment = v.findViewById(R.id.txtComment);
        TextView txtDate = v.findViewById(R.id.txtDate);
        TextView txtNoData = v.findViewById(R.id.txtNoData);

        ImageButton btnOption = v.findViewById(R.id.btnOption);
        ImageButton btnReportComment = v.findViewById(R.id.btnReportComment);
        View adViewBody = v.findViewById(R.id.adViewBody);
        AdView adView = v.findViewById(R.id.adView);
        View baseLine = v.findViewById(R.id.baseLine);

        // Both buttons are reset on every bind, so a row shows at most one of them: none for the
        // placeholder, option for own comments, report otherwise.
        btnOption.setVisibility(View.GONE);
        btnReportComment.setVisibility(View.GONE);

        // Read for every row and captured by both click listeners; the delete and comment-report
        // requests use it.
        final int commentNo = MediaSessionCompat.getInteger(json, "no");
        if (strIsNodata.equals("Y")) {
            txtUserName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtComment.setVisibility(View.GONE);

            txtNoData.setText(MediaSessionCompat.getString(json, "cont"));
            txtNoData.setVisibility(View.VISIBLE);
            adViewBody.setVisibility(View.GONE);
        } else {
            String memberNo = MediaSessionCompat.getString(memberInfo, "member_no");

            // For example, nick "kim" with lv "3" shows "kim Lv.3".
            txtUserName.setText(MediaSessionCompat.getString(memberInfo, "nick") + " Lv." + MediaSessionCompat.getString(memberInfo, "lv"));

            String dateString = FormatUtil.getReplyDateFormat(MediaSessionCompat.getString(json, "reg_dttm"));
            txtDate.setText(dateString);

            txtUserName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtComment.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);

            //댓글인 경우만 실행
            txtComment.setLinksClickable(true);
            // The movement method makes links produced by Html.fromHtml in the comment text
            // tappable.
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());
            txtComment.setText(Html.fromHtml(MediaSessionCompat.getString(json, "cont")));


            // A banner goes in rows whose position leaves remainder 2 when divided by 24, i.e.
            // positions 2, 26, 50 and so on; all other rows hide it.
            if (position % 24 == 2)
            {

                // Users who own the ad-removal item get no in-row banners.
                if (!SPUtil.getInstance().getIsHaveAdRemoveItem(this)) {
                    adViewBody.setVisibility(View.VISIBLE);
                    adView.loadAd(new AdRequest.Builder().build());
                } else {
                    adViewBody.setVisibility(View.GONE);
                }

            } else {
                adViewBody.setVisibility(View.GONE);
            }


            // Ownership is decided by matching the comment's member_no against the viewer's
            // encoded number.
            if (memberNo.equals(_enter_member_no)) {
                btnOption.setVisibility(View.VISIBLE);
            } else {
                btnReportComment.setVisibility(View.VISIBLE);
            }
        }

        // Line
        if (position >= adapter.getCount() - 1) {
            // INVISIBLE hides the last row's divider but keeps its space, so row heights stay
            // equal.
            baseLine.setVisibility(View.INVISIBLE);
        } else {
            baseLine.setVisibility(View.VISIBLE);
        }
        // Created for every row, even when the button is hidden, and carries this row's position
        // and comment number into the delete flow.
        btnOption.setOnClickListener(new CommentOptionClickListener(this, position, commentNo));

        btnReportComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int which, String result) {
                        // A negative choice means the report dialog was cancelled, so nothing is
                        // sent.
                        if (which < 0) {
                            return;
                        }

                        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                        // A comment report targets the comment's author with type "C" and includes
                        // commentNo; the post reports below send -1 in that slot.
                        Call<JsonObject> call = apiInterface.accuse_ins_direct(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                MediaSessionCompat.getString(memberInfo, "member_no"),
                                "C",
                                "99",
                                result,
                                _board_no,
                                _artist_board_id,
                                commentNo);

                        final Dialog dialog = MediaSessionCompat.show(AtvStarRoomInfo.this, null);
                        // ReportResponseHandler closes the dialog and shows the server's answer.
                        call.enqueue(new ReportResponseHandler(AtvStarRoomInfo.this, AtvStarRoomInfo.this, call.toString(), dialog));
                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });

        return v;
    }


    @Override
    public void configureListener() {
        _btnTopBack.setOnClickListener(null);
        // The top back button and the system back key both end in finishInfo, so the caller
        // receives the current _json either way.
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishInfo();
            }
        });

        // 자기 글인 경우만 보이는 옵션 버튼: 삭제
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the post takes two dialogs: choice 0 in the first list opens a
                // confirmation, and only answer 1 there sends boardStar_del.
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which) {
                        // Index 0 is the first list entry, the delete item; index 1 (cancel) and
                        // any other value stop here.
                        if (which != 0) return;
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                if (which != 1) return;
                                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                                        .boardStar_del(SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this), _board_no, _artist_board_id);
                                final Dialog dialog0 = MediaSessionCompat.show(AtvStarRoomInfo.this, null);
                                call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomInfo.this, call.toString()) {
                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        MediaSessionCompat.dismiss(dialog0);
                                    }

                                    @Override
                                    public void onResponse(int resultCode, String resultString, JSONObject jsonObject) {
                                        MediaSessionCompat.dismiss(dialog0);
                                        // del_yn is set before finishInfo copies _json into the
                                        // result, so the caller can see that the post was removed.
                                        MediaSessionCompat.puts(_json, "del_yn", "Y");
                                        finishInfo();
                                    }
                                });
                            }
                        };
                        alert.showAlert(AtvStarRoomInfo.this, "삭제 하시겠습니까?");
                    }
                };
                alert.showSeletItem(AtvStarRoomInfo.this, new String[] {"삭제하기", "취소"});
            }
        });

        // Reports the post with type "B"; setDataBinding hides this control.
        _baseReportRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int which, String result) {
                        if (which < 0) {
                            return;
                        }

                        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> call = apiInterface.accuse_ins_direct(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                _star_member_no,
                                "B",
                                "99",
                                result,
                                _board_no,
                                _artist_board_id,
                                -1);

                        final Dialog dialog = MediaSessionCompat.show(AtvStarRoomInfo.this, null);
                        call.enqueue(new ReportResponseHandler(AtvStarRoomInfo.this, AtvStarRoomInfo.this, call.toString(), dialog));
                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });

        // Header report: same request as above, but with type "M".
        _baseReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AlertReport alertReport = new AlertReport();
                alertReport._stringListener = new InterfaceSet.OnStringListener() {
                    @Override
                    public void onClose(DialogInterface dialogInterface, int which, String result) {
                        if (which < 0) {
                            return;
                        }

                        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> call = apiInterface.accuse_ins_direct(
                                SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                                _star_member_no,
                                "M",
                                "99",
                                result,
                                _board_no,
                                _artist_board_id,
                                -1);

                        final Dialog dialog = MediaSessionCompat.show(AtvStarRoomInfo.this, null);
                        call.enqueue(new ReportResponseHandler(AtvStarRoomInfo.this, AtvStarRoomInfo.this, call.toString(), dialog));

                    }
                };
                alertReport.showReport(AtvStarRoomInfo.this);
            }
        });

        // Tapping download sends a count request that runs on its own, shows a loading dialog and
        // loads a new interstitial ad. InterstitialAdListener starts the image save and closes the
        // dialog when the ad either loads or fails, so the save waits for one of those callbacks.
        _txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the "no" inside the current _json rather than _board_no.
                int boardNo = MediaSessionCompat.getInteger(_json, "no");

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> call = apiInterface.boardStar_inc_download(
                        SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                        boardNo,
                        _artist_board_id
                );
                call.enqueue(new DownloadCountResponseHandler(AtvStarRoomInfo.this, AtvStarRoomInfo.this, call.toString()));

                final Dialog dialog = MediaSessionCompat.show(AtvStarRoomInfo.this, null);
                _interstitialAd = null;

                _interstitialAd = new InterstitialAd(AtvStarRoomInfo.this);
                _interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                _interstitialAd.loadAd(new AdRequest.Builder().build());
                _interstitialAd.setAdListener(new InterstitialAdListener(AtvStarRoomInfo.this, dialog));
            }
        });

        // 답변 보내기
        _btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of spaces counts as empty and is rejected
                // below.
                String strReply = _edtReply.getText().toString().trim();
                // 입력내용을 공백제거까지해서 입력했는데 빈값이 넘어온다면
                if (FormatUtil.isNullorEmpty(strReply)) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvStarRoomInfo.this, "내용을 입력해 주세요.");
                    return;
                }
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                int boardNo = MediaSessionCompat.getInteger(_json, "no");
                Call<JsonObject> call = apiInterface.boardStar_cmt_ins(
                        SPUtil.getInstance().getUserNoEnc(AtvStarRoomInfo.this),
                        boardNo,
                        _artist_board_id,
                        strReply
                );

                final Dialog dialog = MediaSessionCompat.show(AtvStarRoomInfo.this, null, false);

                // On success, CommentSendResponseHandler clears the box, empties the list and
                // reloads with scrolling.
                call.enqueue(new CommentSendResponseHandler(AtvStarRoomInfo.this, AtvStarRoomInfo.this, call.toString(), dialog));
            }
        });
    }


    /**
     * Rebinds the header from _json through BoardViewUtil. It then sets the title, the download
     * button, the ad views and the owner controls. Callers are init, each completed load, and
     * DownloadCountResponseHandler after it bumps download_cnt.
     */
    public final void setDataBinding() {
        _boardViewUtil.setViewEvent(this, _json, _header, _list.getAdapter(), true, _artist_board_id);

        // Re-read on every bind, with default 1 here; only category 2 shows the download button.
        _category = MediaSessionCompat.getInteger(_json, "category", 1);

        _txtTopTitle.setText("별방 이야기");
        if (_category == 2) {

            // AOS 광고항목 전체화면일때만 다운로드 버튼을 출력합니다.

            if (SPUtil.getInstance().getAdFullScreen(AtvStarRoomInfo.this).equals("Y")) {
                // Download is offered only when the stored full-screen ad setting is exactly "Y",
                // since the save flow runs through an interstitial ad.
                _txtDownload.setVisibility(View.VISIBLE);
            } else {
                _txtDownload.setVisibility(View.GONE);
            }

        } else {
            _txtDownload.setVisibility(View.GONE);
        }


        if (!SPUtil.getInstance().getIsHaveAdRemoveItem(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            _adView.loadAd(adRequest);
            _adView.setVisibility(View.VISIBLE);

            // With more than one list entry the native ad replaces the banner; with one entry or
            // none the banner stays.
            if (_list.getCountAll() > 1) {
                _adView.setVisibility(View.GONE);
                _itemNativeAd.setVisibility(View.VISIBLE);
            } else {
                _adView.setVisibility(View.VISIBLE);
                _itemNativeAd.setVisibility(View.GONE);
            }

        } else {
            _adView.setVisibility(View.GONE);
        }
        _baseReportRight.setVisibility(View.GONE);

        // The author gets the top-right delete option and loses the header report button; other
        // viewers lose the top-right button.
        if (_star_member_no.equals(SPUtil.getInstance().getUserNoEnc(this))) {
            _baseReport.setVisibility(View.GONE);
            _btnTopRight.setVisibility(View.VISIBLE);
        } else {
            _btnTopRight.setVisibility(View.GONE);
        }

    }

    /**
     * Returns _json as EXTRAS_JSON_STRING with RESULT_OK when it exists. Otherwise it finishes
     * with no result. Any exception while building the result is printed, and the activity still
     * finishes.
     */
    public final void finishInfo() {
        try {
            if (_json != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRAS_JSON_STRING", _json.toString());
                this.setResult(RESULT_OK, intent);
                finish();
            }
            else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the top back button.
        finishInfo();
    }

    //다운로드
    @SuppressLint("StaticFieldLeak")
    public class ImageDownload extends AsyncTask<String, Void, Void> {
        /**
         * Set in doInBackground and reused by onPostExecute to rebuild the same path for the media
         * scan.
         */
        public String fileName;
        /**
         * Becomes true only after the whole stream has been copied; onPostExecute reports failure
         * otherwise.
         */
        public boolean saved = false;

        @Override
        protected Void doInBackground(String... strings) {
            // Files go to a save_folder directory under the external storage root, which is
            // created if missing.
            String str_folder = Environment.getExternalStorageDirectory().toString() + "/save_folder";
            File folder = new File(str_folder);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // 파일 이름 날짜로 변경하기
            Date currentTime = new Date();
            // Names have one-second precision, so two saves within the same second write to the
            // same file and the later one replaces it.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
            fileName = formatter.format(currentTime);

            String strURL = strings[0];
            String strFile = str_folder + "/" + fileName + ".jpg";

            URL imgUrl = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                imgUrl = new URL(strURL);
                conn = (HttpURLConnection)imgUrl.openConnection();
                int len = conn.getContentLength();
                // Without a length (a chunked answer) the image is read through an 8 KB buffer.
                byte[] tmpByte = new byte[len > 0 ? len : 8192];
                is = conn.getInputStream();
                // The target file is created only after the connection's input stream has opened.
                fos = new FileOutputStream(new File(strFile));
                for(;;)
                {
                    int read = is.read(tmpByte);
                    // read returns -1 at end of stream, which ends the copy.
                    if(read <= 0)
                        break;
                    fos.write(tmpByte, 0, read); // 버퍼에 읽은 만큼 저장공간에 저장한다.
                }
                is.close();
                fos.close();

                conn.disconnect();
                saved = true;
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Also releases the streams and the connection when an exception skips the closes
                // above.
                try { if (is != null) is.close(); if (fos != null) fos.close(); } catch (Exception ignored) { }
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        //다운로드 후 저장소 연결
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception in doInBackground leaves saved false, and the user sees a failure
            // toast.
            if (!saved) {
                Alert.toast(AtvStarRoomInfo.this, "저장 실패 했습니다.", 2);
                return;
            }

            String str_folder = Environment.getExternalStorageDirectory().toString() + "/save_folder";

            File file = new File(str_folder + "/" + fileName +".jpg");
            // The media scan broadcast lets gallery apps list the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
            Alert.toast(AtvStarRoomInfo.this, "갤러리에 다운로드 되었습니다.", 2);

        }
    }


}
