/*
 * Lists the user's liked videos (kind "V") and plays them starting from the tapped one. Each
 * onResume or refresh fetches the bookmarks and keeps the response array in _jsonVodList as well
 * as in the rows. makeView hands that array to VodBindUtil for each row. A row tap stores it
 * through SPUtil and opens AtvVod at that row's video number with a fixed play-all title. Because
 * the field is replaced on each response, a tap queues the most recently fetched list.
 */
package com.solvira.mytrot_msub.frg.like;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.VodBindUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 *
 * 좋아요 영상
 *
 */
@SuppressLint("ValidFragment")
public class FrgLikeVod extends FrgBase implements GListView.IMakeView {
    public SliderListView _sliderList;

    /**
     * Bookmark kind for the list request; "V" selects videos, where FrgLikeArtist sends "A" to the
     * same request.
     */
    public String _gb = "V";					// 영상
    /**
     * Last fetched list, shared by makeView and the click handler; null until the first response
     * arrives.
     */
    public JSONArray _jsonVodList = null;
    public VodBindUtil _vodBindUtil = null;
    public GListView _list = null;
    public View _baseNoData = null;

    @SuppressLint("ValidFragment")
    public FrgLikeVod() {}

    @Override
    public void setView() {
        // Reuses the artist screen's layout, which provides sliderList, list and baseNoData.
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

        // A single VodBindUtil is created per init and reused for every row.
        _vodBindUtil = new VodBindUtil();
        _list.setViewMaker(R.layout.row_vod, this);
        _list.setNoData(_baseNoData);
    }

    @Override
    public View makeView(GListView.GListAdapter adapter, int pos, View baseView, ViewGroup parent) {
        // global 참조
        final JSONObject json = adapter.getItem(pos);
        // Read before the listener so the click passes this row's video number to the player as
        // its starting point, by the row's key column as the player matches it.
        final int vod_no = MediaSessionCompat.getInteger(json, "vod_no".equals(MediaSessionCompat.getString(json, "vod_no_col_name")) ? "vod_no" : "no");

        // Hands the full list, the row position and the list adapter to VodBindUtil along with the
        // row view; -1 and true are passed as given.
        _vodBindUtil.setViewEvent(getContext(), json, _jsonVodList, baseView, pos, _list.getAdapter(), -1, true);

        // Event
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View Update
                SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);

                Intent intent = new Intent();
                intent.setClass(getContext(), AtvVod.class);
                // vod_no was captured when the row was built, so the player starts at this row's
                // video.
                intent.putExtra("EXTRAS_VOD_NO", vod_no);
                // Fixed title "보관함 전체 재생", since the queue is the whole liked list and not one
                // artist.
                intent.putExtra("EXTRAS_TITLE", "보관함 전체 재생");

                startActivity(intent);
            }
        });

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        callApi_memberBookmark_get_all();
    }

    /* Method : 외부에서 새로고침 할때 사용 */
    // : 외부에서 호출할 때는 list 생성후 호출할 것
    @Override
    public void refresh() {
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
                // Stored in the field before the rows are added, so taps queue the same array the
                // rows were filled from.
                _jsonVodList = MediaSessionCompat.getJSONArray(data, "list");

                // Clearing before adding makes each response replace the rows, so overlapping
                // resume and refresh calls do not duplicate entries.
                _list.removeAll();
                _list.addItems(_jsonVodList);
            }

        });
    }
}
