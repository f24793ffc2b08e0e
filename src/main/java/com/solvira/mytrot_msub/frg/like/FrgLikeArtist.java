/*
 * Lists the user's liked artists (kind "A") and turns a tap on an artist into a video queue. Each
 * onResume or refresh asks memberBookmark_get_all for the user's bookmarks of kind _gb and
 * replaces the rows with the result. Tapping a row makes a second request of kind "V", filtered by
 * that artist's number. It stores the returned list through SPUtil.setYoutubeJsonArray, then opens
 * AtvVod at vod number -1 with the artist's name as title. The list is stored before the activity
 * is started.
 */
package com.solvira.mytrot_msub.frg.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 보관함 > 좋아요 > 가수
 */
@SuppressLint("ValidFragment")
public class FrgLikeArtist extends FrgBase implements GListView.IMakeView {
    public SliderListView _sliderList;

    /**
     * Bookmark kind sent with the list request; "A" selects artists, while a row tap requests kind
     * "V".
     */
    public String _gb = "A";					// 가수
    public GListView _list = null;
    public View _baseNoData = null;

    @SuppressLint("ValidFragment")
    public FrgLikeArtist() {}

    @Override
    public void setView() {
        setView(R.layout.frg_like_artist);
    }

    @Override
    public void findView() {
        _sliderList = (SliderListView)findViewById(R.id.sliderList);
        _list = (GListView) findViewById(R.id.list);

        _baseNoData = findViewById(R.id.baseNoData);
    }

    @Override
    public void configureListener() {}

    @Override
    public void init() {
        _list.setViewMaker(R.layout.row_like_artist, this);
        _list.setNoData(_baseNoData);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int pos, View baseView, ViewGroup parent) {
        // global 참조
        final JSONObject json = adapter.getItem(pos);

        // View 참조
        CircleImageView imgProfile = (CircleImageView) baseView.findViewById(R.id.imgProfile);
        TextView txtArtist = (TextView) baseView.findViewById(R.id.txtArtist);
        TextView txtLikeCount = (TextView)baseView.findViewById(R.id.txtLikeCount);

        // View Update
        txtArtist.setText(MediaSessionCompat.getString(json, "name"));
        // cnt is read as a string and then passed through toPriceFormat.
        txtLikeCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "cnt")));

        // Picasso's fit() scales the image to the view's size; the placeholder shows until the
        // load completes.
        String URL = MediaSessionCompat.getStringUrl(json, "artist_pic");
        Picasso.with(getContext())
                .load(URL)
                .fit()
                .placeholder(R.drawable.img_noimg)
                .into(imgProfile);

        // Event
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are read from the row JSON captured when the view was built. The
                // handler's own json parameter below shadows it, so artist_name is copied out
                // first.
                int artist_no = MediaSessionCompat.getInteger(json, "artist_no");
                final String artist_name = MediaSessionCompat.getString(json, "name");

                // 로딩바 시작
                final Dialog dialog = MediaSessionCompat.show(getContext(), null);

                // Arguments are the user number, kind "V", this artist's number, 99999 and -1. The
                // list request instead passes _gb as the kind and -1 in the artist slot.
                Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                        .memberBookmark_get_all(
                                SPUtil.getInstance().getUserNoEnc(getContext()),
                                "V", artist_no, 99999, -1);
                call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        // 로딩바 종료
                        MediaSessionCompat.dismiss(dialog);
                    }

                    @Override
                    public void onResponse(int resultCode, String msg, JSONObject json) {
                        // 로딩바 종료
                        MediaSessionCompat.dismiss(dialog);

                        // An error result shows the server's message and leaves the player queue
                        // as it was.
                        if (resultCode != 0) {
                            new Alert().showAlert(FrgLikeArtist.this.getContext(), msg);
                            return;
                        }
                        JSONObject data = MediaSessionCompat.getJSONObject(json, "data");
                        JSONArray list = MediaSessionCompat.getJSONArray(data, "list");

                        // View Update
                        SPUtil.getInstance().setYoutubeJsonArray(FrgLikeArtist.this.getContext(), list);

                        Intent intent = new Intent();
                        intent.setClass(FrgLikeArtist.this.getContext(), AtvVod.class);
                        // Passes -1 as the vod number, unlike FrgLikeVod, which passes the tapped
                        // video's number.
                        intent.putExtra("EXTRAS_VOD_NO", -1);
                        intent.putExtra("EXTRAS_TITLE", artist_name);
                        FrgLikeArtist.this.startActivity(intent);
                    }
                });
            }
        });

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the bookmark list from the server.
        callApi_memberBookmark_get_all();
    }

    /* Method : 외부에서 새로고침 할때 사용 */
    // : 외부에서 호출할 때는 list 생성후 호출할 것
    @Override
    public void refresh() {
        // Clears the rows at once so old entries disappear while the request runs; the callback
        // clears again before adding.
        _list.removeAll();
        callApi_memberBookmark_get_all();
    }

    /*
     * 보관함 리스트 조회
     */
    public final void callApi_memberBookmark_get_all() {

        // 로딩바 시작
        final Dialog dialog = MediaSessionCompat.show(getContext(), null);

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .memberBookmark_get_all(
                        SPUtil.getInstance().getUserNoEnc(getContext()),
                        _gb, -1, 99999, -1);
        call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // 로딩바 종료
                MediaSessionCompat.dismiss(dialog);
            }

            @Override
            public void onResponse(int resultCode, String msg, JSONObject json) {

                // 로딩바 종료
                MediaSessionCompat.dismiss(dialog);

                JSONObject data = MediaSessionCompat.getJSONObject(json, "data");
                JSONArray list = MediaSessionCompat.getJSONArray(data, "list");

                // Clearing right before adding means each response replaces the rows. If resume
                // and refresh both fire, the last response to arrive is what shows, and the lists
                // do not stack.
                _list.removeAll();
                _list.addItems(list);
            }

        });
    }
}
