/*
 * Binds one board post, given as a JSONObject, onto a row or detail view, and wires up its like
 * actions. setViewEvent reads the post fields and the author data, which comes either from a
 * nested member_info object or from flat member_* keys. It fills in the text and up to three
 * images, and in list mode it makes the whole view open AtvStarInfo. The heart image and the
 * like-count text share one flow: check ownership, pick an endpoint, show a progress dialog, send
 * the call, then write the toggled state back into the same JSON and refresh the views. The
 * instance fields are overwritten on every setViewEvent call and read later by those callbacks.
 */
package com.solvira.mytrot_msub.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import retrofit2.Call;

public class BoardViewUtil {

    /**
     * Context from the latest setViewEvent call, used by the listeners to start activities, show
     * alerts and the dialog, and read stored user data.
     */
    public Context _context = null;
    /**
     * Heart and count views of the most recently bound view; the like callbacks read these fields
     * when the response arrives, so they update whichever view this instance bound last.
     */
    public ImageView _imgHeart = null;
    public TextView _txtLike = null;
    public View _baseNoticeHeart = null;
    /**
     * When not blank, likes go to the star-board endpoint with this id instead of the board or
     * promo endpoints.
     */
    public String _artist_board_id = "";

    /**
     * Fills view from json and returns that same view, which must contain every id looked up
     * below. isDetail false means list mode. adapter may be null; when given, it is notified after
     * a successful like toggle.
     */
    public View setViewEvent(Context context, final JSONObject json, final View view, final GListView.GListAdapter adapter, boolean isDetail, String artist_board_id) {
        { //init
            _context = context;
            _artist_board_id = artist_board_id;
        }

        // Author data is read from this nested object when present; otherwise the flat member_*
        // keys of json are used.
        final JSONObject member_info = MediaSessionCompat.getJSONObject(json, "member_info");

        final ImageView img01 = view.findViewById(R.id.img01);
        final ImageView img02 = view.findViewById(R.id.img02);
        final ImageView img03 = view.findViewById(R.id.img03);
        _imgHeart = view.findViewById(R.id.imgHeart);
        _txtLike = view.findViewById(R.id.txtLike);

        TextView txtNick = view.findViewById(R.id.txtNick);
        TextView txtDate = view.findViewById(R.id.txtDate);
        TextView txtRead = view.findViewById(R.id.txtRead);
        TextView txtContent = view.findViewById(R.id.txtContent);

        View baseDetail = view.findViewById(R.id.baseDetail);

        int category = MediaSessionCompat.getInteger(json, "category");
        String img01Url = MediaSessionCompat.getStringUrl(json, "img01");
        String img02Url = MediaSessionCompat.getStringUrl(json, "img02");
        String img03Url = MediaSessionCompat.getStringUrl(json, "img03");
        String content = MediaSessionCompat.getString(json, "cont");
        String reg_dttm = MediaSessionCompat.getString(json, "reg_dttm");
        // Keeps the first 16 characters, which for a yyyy-MM-dd HH:mm:ss value leaves the date,
        // hours and minutes without seconds; blank values are left as they are.
        if( !FormatUtil.isNullorEmpty(reg_dttm) ) {
            reg_dttm = reg_dttm.substring(0,16);
        }
        int is_ilike = MediaSessionCompat.getInteger(json, "is_ilike");
        int idx = MediaSessionCompat.getInteger(json, "no");

        //닉넴...
        final String _nick;
        final String _member_no;
        final String _pic1;
        final String _pic2;
        final String _pic3;
        final String _pic4;
        if(member_info != null) {
            // The " Lv." suffix with the level is appended only when the stored getAdFullScreen
            // setting equals "Y".
            _nick = SPUtil.getInstance().getAdFullScreen(_context).equals("Y") ? MediaSessionCompat.getString(member_info, "nick")+" Lv."+MediaSessionCompat.getString(member_info, "lv") : MediaSessionCompat.getString(member_info, "nick");
            _member_no = MediaSessionCompat.getString(member_info, "member_no");
            _pic1 = MediaSessionCompat.getStringUrl(member_info, "pic1");
            _pic2 = MediaSessionCompat.getStringUrl(member_info, "pic2");
            _pic3 = MediaSessionCompat.getStringUrl(member_info, "pic3");
            _pic4 = MediaSessionCompat.getStringUrl(member_info, "pic4");
        } else {
            _nick = SPUtil.getInstance().getAdFullScreen(_context).equals("Y") ? MediaSessionCompat.getString(json, "member_nick")+" Lv."+MediaSessionCompat.getString(json, "lv") : MediaSessionCompat.getString(json, "member_nick");
            _member_no = MediaSessionCompat.getString(json, "member_no");
            _pic1 = MediaSessionCompat.getStringUrl(json, "member_pic1");
            _pic2 = MediaSessionCompat.getStringUrl(json, "member_pic2");
            _pic3 = MediaSessionCompat.getStringUrl(json, "member_pic3");
            _pic4 = MediaSessionCompat.getStringUrl(json, "member_pic4");
        }
        // Any positive is_ilike shows the filled heart; any other value shows the empty one.
        _imgHeart.setImageResource((is_ilike > 0) ? R.drawable.bt_heart_on : R.drawable.bt_heart_off);
        txtNick.setText(_nick);
        txtDate.setText(reg_dttm);

        //사진0
        {
            // Only the first image gets the rounded background with outline clipping, so only its
            // corners are drawn rounded.
            img01.setBackground(context.getDrawable(R.drawable._s_background_rounding));
            img01.setClipToOutline(true);

            // Each image slot is set to GONE when its URL is blank, so it takes no space;
            // otherwise Picasso loads it with img_noimg shown until the load finishes.
            if (!FormatUtil.isNullorEmpty(img01Url)) {
                RequestCreator rc = Picasso.with(context).load(img01Url);
                rc.placeholder(R.drawable.img_noimg);
                rc.into(img01, null);
                img01.setVisibility(View.VISIBLE);
            } else {
                img01.setVisibility(View.GONE);
            }
        }
        //사진1
        if (!FormatUtil.isNullorEmpty(img02Url)) {
            RequestCreator rc = Picasso.with(context).load(img02Url);
            rc.placeholder(R.drawable.img_noimg);
            rc.into(img02, null);
            img02.setVisibility(View.VISIBLE);
        } else {
            img02.setVisibility(View.GONE);
        }
        //사진2
        if (!FormatUtil.isNullorEmpty(img03Url)) {
            RequestCreator rc = Picasso.with(context).load(img03Url);
            rc.placeholder(R.drawable.img_noimg);
            rc.into(img03, null);
            img03.setVisibility(View.VISIBLE);
        } else {
            img03.setVisibility(View.GONE);
        }

        // Newlines become <br> and <p> tags are removed before Html.fromHtml, which treats plain
        // newlines as spaces; LinkMovementMethod lets links in the text receive taps.
        content = FormatUtil.replaceTag(content);
        txtContent.setLinksClickable(true);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        txtContent.setText(Html.fromHtml(content));

        _txtLike.setText(String.format("%d명 좋아요", MediaSessionCompat.getInteger(json, "like_cnt", 0)));

        // Categories 1 and 3 show only the read count; any other category also shows the download
        // count. toPriceFormat turns "12345" into "12,345" and leaves non-numeric text unchanged.
        if (category == 1 || category == 3) {
            //조회:0
            txtRead.setText(String.format("조회 %s", FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "read_cnt", "0"))));
        }else {
            //저장:0  / 조회 : 0
            txtRead.setText(String.format("저장 %s | 조회 %s", FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "download_cnt", "0")), FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "read_cnt", "0"))));
        }

        //상세뷰면 상관없음
        if (isDetail == false) {
            // List mode only: the detail area is hidden and a tap anywhere on the view opens
            // AtvStarInfo with the whole post as a string under EXTRAS_JSON_STRING.
            baseDetail.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(_context, AtvStarInfo.class);
                    intent.putExtra("EXTRAS_JSON_STRING", json.toString());
                    _context.startActivity(intent);
                }
            });
        }


        // Values are re-read from json at click time, so they reflect earlier toggles that were
        // written back into it.
        _txtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int no = MediaSessionCompat.getInteger(json, "no");
                int category = MediaSessionCompat.getInteger(json, "category");
                String member_no = MediaSessionCompat.getString(json, "member_no");
                String my_member_no = SPUtil.getInstance().getUserNoEnc(_context);
                // In categories 2 and 3 the author cannot like their own post: the post's
                // member_no is compared with the stored encoded user number, and an alert replaces
                // the request.
                if ((category == 2 || category == 3) && member_no.equals(my_member_no)) {
                    new Alert().showAlert(_context, "본인 작성한 글은 좋아요 할 수 없습니다.");
                    return;
                }
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // The endpoint is chosen with later assignments winning: board by default, promo
                // for category 3, and star-board whenever _artist_board_id is set, whatever the
                // category. Only the final call is enqueued.
                Call<JsonObject> param = apiInterface.board_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no);
                if (category == 3) {
                    param = apiInterface.boardPromo_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no);
                }
                if(FormatUtil.isNullorEmpty(_artist_board_id) == false) {
                    param = apiInterface.boardStar_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no, _artist_board_id);
                }
                // The dialog is shown before enqueue and dismissed first in both onFailure and
                // onResponse, so it closes on success, on a server error and on a network failure
                // alike.
                final Dialog dialog = MediaSessionCompat.show(_context, null);
                //------------------------------------------------------------------------------------------
                param.enqueue(new CustomJsonHttpResponseHandler(_context, param.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int code, String res, JSONObject resObj) {
                        try {
                            MediaSessionCompat.dismiss(dialog);
                            // Code 0 is success. The server's data field sets the new state, not
                            // the old is_ilike: "inc" means liked and a count one higher, and any
                            // other value means unliked and one lower. For example, like_cnt 5
                            // with "inc" stores is_ilike 1, my_like_cnt 1 and like_cnt 6.
                            if (code == 0) {
                                String data = MediaSessionCompat.getString(resObj, "data");
                                int is_ilike = MediaSessionCompat.getInteger(json, "is_ilike");
                                int like_cnt = MediaSessionCompat.getInteger(json, "like_cnt");
                                int inc_like = (data.equals("inc")) ? 1 : 0;
                                like_cnt = (data.equals("inc")) ? (like_cnt + 1) : (like_cnt - 1);
                                // Writing back into json keeps later clicks, and any later binding
                                // of this same object, consistent with what is shown.
                                MediaSessionCompat.puts(json, "is_ilike", inc_like); //좋아요 값 변경
                                MediaSessionCompat.puts(json, "my_like_cnt", inc_like);
                                MediaSessionCompat.puts(json, "like_cnt", like_cnt);

                                _imgHeart.setImageResource((inc_like > 0) ? R.drawable.bt_heart_on : R.drawable.bt_heart_off);
                                _txtLike.setText(String.format("%d명 좋아요", like_cnt));

                                if (adapter != null) adapter.notifyDataSetChanged();
                            } else {
                                // A nonzero code shows the raw response text and leaves json and
                                // the views unchanged.
                                new Alert().showAlert(_context, res);
                            }
                        } catch (Exception e) {
                            // Errors while reading the response are only logged; the dialog has
                            // already been dismissed.
                            e.printStackTrace();
                        }
                    }
                });
                //------------------------------------------------------------------------------------------
            }
        });
        // Runs the same like flow as the count text, triggered from the heart image; a change to
        // one flow needs the same change in the other.
        _imgHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int no = MediaSessionCompat.getInteger(json, "no");
                int category = MediaSessionCompat.getInteger(json, "category");
                String member_no = MediaSessionCompat.getString(json, "member_no");
                String my_member_no = SPUtil.getInstance().getUserNoEnc(_context);
                if ((category == 2 || category == 3) && member_no.equals(my_member_no)) {
                    new Alert().showAlert(_context, "본인 작성한 글은 좋아요 할 수 없습니다.");
                    return;
                }
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<JsonObject> param = apiInterface.board_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no);
                if (category == 3) {
                    param = apiInterface.boardPromo_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no);
                }
                if(FormatUtil.isNullorEmpty(_artist_board_id) == false) {
                    param = apiInterface.boardStar_inc_like(SPUtil.getInstance().getUserNoEnc(_context), no, _artist_board_id);
                }
                final Dialog dialog = MediaSessionCompat.show(_context, null);
                //------------------------------------------------------------------------------------------
                param.enqueue(new CustomJsonHttpResponseHandler(_context, param.toString()) {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MediaSessionCompat.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int code, String res, JSONObject resObj) {
                        try {
                            MediaSessionCompat.dismiss(dialog);
                            if (code == 0) {
                                String data = MediaSessionCompat.getString(resObj, "data");
                                int is_ilike = MediaSessionCompat.getInteger(json, "is_ilike");
                                int like_cnt = MediaSessionCompat.getInteger(json, "like_cnt");
                                int inc_like = (data.equals("inc")) ? 1 : 0;
                                like_cnt = (data.equals("inc")) ? (like_cnt + 1) : (like_cnt - 1);
                                MediaSessionCompat.puts(json, "is_ilike", inc_like); //좋아요 값 변경
                                MediaSessionCompat.puts(json, "my_like_cnt", inc_like);
                                MediaSessionCompat.puts(json, "like_cnt", like_cnt);

                                _imgHeart.setImageResource((inc_like > 0) ? R.drawable.bt_heart_on : R.drawable.bt_heart_off);
                                _txtLike.setText(String.format("%d명 좋아요", like_cnt));

                                if (adapter != null) adapter.notifyDataSetChanged();
                            } else {
                                new Alert().showAlert(_context, res);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //------------------------------------------------------------------------------------------
            }
        });

        return view;
    }
}
