/*
 * Binds one video row of a GListView. It fills the type label, thumbnail, title, play counts and
 * duration from the row's JSONObject, decides whether the row's banner ad shows, and wires the
 * heart and YouTube buttons. setViewEvent keeps the context and adapter in fields so the heart
 * handler can later change the adapter's item through setListBookmark. A bookmark change is shown
 * in the list first and then sent to the server, and a network failure rolls the row back.
 */
package com.solvira.mytrot_msub.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class VodBindUtil {

    // vod listitem 공통 사용을 위한 make

    public Context _context = null;

    /**
     * Holds the adapter from the most recent setViewEvent call, and setListBookmark edits items
     * through it.
     */
    public GListView.GListAdapter _adapter = null;

    /**
     * Writes is_bookmark into the adapter item at position and refreshes the list. Any exception,
     * such as a bad position or a null adapter before setViewEvent has run, is printed and
     * dropped.
     */
    public final void setListBookmark(int position, int bookmark) {
        try {
            JSONObject jObj = _adapter.getItem(position);
            MediaSessionCompat.puts(jObj, "is_bookmark", bookmark);
            _adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the given row view and returns that same view. isForcedHiddenAdView hides the ad
     * whatever the settings. Otherwise an ad can show only when the full-screen ad setting is Y
     * and the user lacks the ad-removal item.
     */
    public View setViewEvent(Context context,
                             JSONObject jObj,
                             JSONArray jArray,
                             View view,
                             final int position,
                             GListView.GListAdapter adapter,
                             int adPosition/* ad position이 고정되면 넣을 것, 아닌 경우 -1*/,
                             boolean isForcedHiddenAdView)
    {
         // These fields are overwritten on each bind, so every row's handlers use the context and
         // adapter of the latest call.
         _context = context;
        _adapter = adapter;

        String gubun = MediaSessionCompat.getString(jObj, "gb");
        String imgURL = MediaSessionCompat.getStringUrl(jObj, "img01");

        String colName = MediaSessionCompat.getString(jObj, "vod_no_col_name");
        final String youtube_id = MediaSessionCompat.getString(jObj, "youtube_id");
        // The number key is chosen per row: vod_no when vod_no_col_name says vod_no, otherwise no.
        // The literal is on the left of equals, so any other value selects no.
        final int vod_no = MediaSessionCompat.getInteger(jObj, "vod_no".equals(colName) ? "vod_no" : "no");
        final int artist_no = MediaSessionCompat.getInteger(jObj, "artist_no");
        // A row without is_bookmark reads as -1 and is then treated as bookmarked (1).
        int is_bookmark = MediaSessionCompat.getInteger(jObj, "is_bookmark", -1);
        if(is_bookmark < 0)
            is_bookmark = 1;

        View baseLine;

        TextView txtType;
        TextView txtName;

        ImageView imgYoutube;

        TextView txtPlayCount;
        TextView txtPlayCountMy;
        TextView txtPlayMinute;
        ImageButton btnHeart;

        // AdView
        View adViewBody;
        AdView adView;

        Button btnYoutube;

        baseLine = view.findViewById(R.id.baseLine);
        // AdView
        adViewBody = view.findViewById(R.id.adViewBody);
        adView = view.findViewById(R.id.adView);

        txtType = view.findViewById(R.id.txtType);
        txtName = view.findViewById(R.id.txtName);
        imgYoutube = view.findViewById(R.id.imgYoutube);
        txtPlayCount = view.findViewById(R.id.txtPlayCount);
        txtPlayCountMy = view.findViewById(R.id.txtPlayCountMy);
        txtPlayMinute = view.findViewById(R.id.txtPlayMinute);
        btnHeart = view.findViewById(R.id.btnHeart);
        btnYoutube = view.findViewById(R.id.btnYoutube);

        // AdView
        if(isForcedHiddenAdView == true) {
            adViewBody.setVisibility(View.GONE);
        }
        else if(SPUtil.getInstance().getAdFullScreen(_context).equals("Y") && !SPUtil.getInstance().getIsHaveAdRemoveItem(_context)) {
            // Without a fixed slot, the ad shows at positions 2, 26, 50 and so on (position % 24
            // == 2). With a fixed slot, it shows only at adPosition. A new ad request is made each
            // time such a row is bound.
            if( (adPosition < 0 && (position % 24 == 2)) || (adPosition >= 0 && position == adPosition) ) {
                adViewBody.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                adViewBody.setVisibility(View.GONE);
            }
        }
        else {
            adViewBody.setVisibility(View.GONE);
        }

        // 하트 버튼 선택 상태
        btnHeart.setSelected(is_bookmark == 1);

        // Only TRO, ENT and ETC change the type label. For any other value, txtType keeps whatever
        // it showed before.
        if(gubun.equals("TRO")) // 트롯
        {
            txtType.setText("트롯");
            txtType.setBackgroundResource(R.drawable.bg_type_sing);
            txtType.setTextColor(_context.getResources().getColor(R.color.purpley));
        }
        else if(gubun.equals("ENT")) // 예능
        {
            txtType.setText("예능");
            txtType.setBackgroundResource(R.drawable.bg_type_ent);
            txtType.setTextColor(_context.getResources().getColor(R.color.tangerine));
        }
        else if(gubun.equals("ETC")) // 기타
        {
            txtType.setText("기타");
            txtType.setBackgroundResource(R.drawable.bg_type_etc);
            txtType.setTextColor(_context.getResources().getColor(R.color.apple_green));
        }

        if(!FormatUtil.isNullorEmpty(imgURL))
            Picasso.with(_context).load(imgURL).fit().placeholder(R.drawable.img_noimg).into(imgYoutube);

        // Titles arrive HTML-escaped. Only &amp; is unescaped here; other entities are shown as
        // they are.
        txtName.setText(MediaSessionCompat.getString(jObj, "title").replace("&amp;", "&"));
        // Counts arrive as strings and go through FormatUtil.toPriceFormat. The duration is
        // vod_min:vod_sec, each part passed through FormatUtil.twoNumber.
        txtPlayCount.setText("총 재생 : " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(jObj, "play_cnt")));
        txtPlayCountMy.setText("My 재생 : " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(jObj, "my_play_cnt")));
        txtPlayMinute.setText(FormatUtil.twoNumber(MediaSessionCompat.getInteger(jObj, "vod_min")) + ":" + FormatUtil.twoNumber(MediaSessionCompat.getInteger(jObj, "vod_sec")));
        // A final copy of the bookmark state at bind time, because the listener needs a final
        // value. Each click decides add or remove from it.
        final int is_bookmark2 = is_bookmark;
        btnHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest gets only a login alert, and nothing else changes.
                if(SPUtil.getInstance().getIsLogin(_context) == false) {
                    Alert alert = new Alert();
                    alert.showAlert(_context, "로그인 이후에 이용할 수 있습니다.");
                    return;
                }
                else {
                    if (is_bookmark2 == 0) {
                        // The list shows the new state before the request is sent. onFailure puts
                        // back 0, while a non-zero result code only shows the server message and
                        // keeps the change.
                        setListBookmark(position, 1);

                        APIInterface api = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> apiCall = api.memberBookmark_set(SPUtil.getInstance().getUserNoEnc(_context), artist_no, vod_no);
                        apiCall.enqueue(new CustomJsonHttpResponseHandler(_context, apiCall.toString()) {
                            @Override
                            public void onResponse(int code, String msg, JSONObject jObj) {
                                switch (code) {
                                    case 0:
                                        break;
                                    default:
                                        Alert alert = new Alert();
                                        alert.showAlert(_context, msg);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                setListBookmark(position, 0);
                                new Alert().showAlert(_context, _context.getString(R.string.alert_network_error));
                            }
                        });
                    } else {
                        // Mirrors the add path: the bookmark is cleared first and set back to 1 if
                        // the request fails.
                        setListBookmark(position, 0);

                        APIInterface api = APIClient.getClient().create(APIInterface.class);
                        Call<JsonObject> apiCall = api.memberBookmark_del(SPUtil.getInstance().getUserNoEnc(_context), artist_no, vod_no);
                        apiCall.enqueue(new CustomJsonHttpResponseHandler(_context, apiCall.toString()) {
                            @Override
                            public void onResponse(int code, String msg, JSONObject jObj) {
                                switch (code) {
                                    case 0:
                                        break;
                                    default:
                                        Alert alert = new Alert();
                                        alert.showAlert(_context, msg);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                setListBookmark(position, 1);
                                new Alert().showAlert(_context, _context.getString(R.string.alert_network_error));
                            }
                        });
                    }
                }
            }
        });

        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the youtu.be link for youtube_id in whatever app handles it. If none
                    // can, the exception is printed and nothing else happens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/" + youtube_id));
                    _context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }
}
