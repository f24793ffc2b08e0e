/*
 * Activity for one artist's star room hub. It works out which artist to show from the intent
 * extras, or from the stored user info when the extras are incomplete, then fetches the hub data
 * from the server each time the screen resumes. The response fills the main photo, the photo
 * gallery, the recent posts and four Top3 ranking cards. The artist fields and the like and
 * comment thresholds are shared with the click listeners, which open the post detail, full list
 * and ranking screens for the same artist.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.solvira.mytrot_msub.widget.ItemPicLike;
import com.solvira.mytrot_msub.widget.ItemStarRoom;
import com.solvira.mytrot_msub.widget.ItemStarRoomTop;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvStarRoomMain extends AtvBase {

    /**
     * Starts at -1 so that an unresolved artist fails the positive check at the end of getBundle.
     */
    public int _artist_no = -1;
    public String _artist_name = "";
    public String _artist_board_id = "";

    /**
     * Defaults shown in the tip dialog until a server response overwrites them with like_cnt and
     * comment_cnt.
     */
    public int _like_cnt       = 5;
    public int _comment_cnt    = 5;

    public SquareImageView _img01           = null;
    public TextView _txtTip                 = null;
    public LinearLayout _baseImgList        = null;
    public LinearLayout _baseStarRoomBody   = null;

    public ItemStarRoomTop _item_rank_01    = null;
    public ItemStarRoomTop _item_rank_02    = null;
    public ItemStarRoomTop _item_rank_03    = null;
    public ItemStarRoomTop _item_rank_04    = null;

    /**
     * Current user's nickname, passed to every ranking card along with its list.
     */
    public String _myNick = "";

    @Override
    public void setView() { setView(R.layout.atv_star_room_main); }

    @Override
    public void findView() {
        _img01 = findViewById(R.id.img01);
        _txtTip = findViewById(R.id.txtTip);
        _baseImgList = findViewById(R.id.baseImgList);
        _baseStarRoomBody = findViewById(R.id.baseStarRoomBody);

        _item_rank_01 = findViewById(R.id.item_rank_01);
        _item_rank_02 = findViewById(R.id.item_rank_02);
        _item_rank_03 = findViewById(R.id.item_rank_03);
        _item_rank_04 = findViewById(R.id.item_rank_04);
    }

    @Override
    public boolean getBundle() {
        // Returns -1 when the extra is absent, while the two string extras come back null in that
        // case.
        _artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
        _artist_name = getIntent().getStringExtra("EXTRAS_ARTIST_NAME");
        _artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

        // Fall back to the stored user info when the intent is incomplete
        if (_artist_no < 1 || FormatUtil.isNullorEmpty(_artist_name) || FormatUtil.isNullorEmpty(_artist_board_id)){
            // If any one of the three values is missing, all three are replaced. For example, an
            // intent with artist number 7 and a name but no board id ends up using the stored
            // artist_no, artist_name and artist_board_id instead.
            JSONObject json = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");

            _artist_no = MediaSessionCompat.getInteger(json, "artist_no");
            _artist_name = MediaSessionCompat.getString(json, "artist_name");
            _artist_board_id = MediaSessionCompat.getString(json, "artist_board_id");
        }

        // Only a positive artist number is accepted, whichever source supplied it.
        if (_artist_no <= 0) return false;

        return true;
    }

    @Override
    public void init() {
        // The title is the artist name followed by the star room suffix, using whatever name
        // getBundle resolved.
        _txtTopTitle.setText(_artist_name + " 별방");
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        _item_rank_01.setTitle("이번달 별방 Top3");
        _item_rank_02.setTitle("이번달 영상재생 Top3");
        _item_rank_03.setTitle("이번달 투표 Top3");
        _item_rank_04.setTitle("이번달 기부 Top3");

        // Stored user info is read again here, this time only for the nickname.
        JSONObject json = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        _myNick = MediaSessionCompat.getString(json, "nick");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is made in onResume rather than init, so the hub is reloaded every time the
        // user comes back from a screen it opened.
        APIInterface apis = APIClient.getClient().create(APIInterface.class);
        final Call<JsonObject> call = apis.boardStar_get_starroom_main_data(SPUtil.getInstance().getUserNoEnc(this), _artist_no);

        // The loading dialog is dismissed in both the success and the failure callback.
        final Dialog dialogLoading = MediaSessionCompat.show(this, null);

        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
            @Override
            public void onResponse(int code, String message, JSONObject response) {

                MediaSessionCompat.dismiss(dialogLoading);

                JSONObject jsonData = MediaSessionCompat.getJSONObject(response, "data");

                JSONObject jsonListArtistPic = MediaSessionCompat.getJSONObject(jsonData, "list_artist_pic");
                JSONArray arrListArtistPic = MediaSessionCompat.getJSONArray(jsonListArtistPic, "list");
                JSONObject jsonLastBoardStar = MediaSessionCompat.getJSONObject(jsonData, "last_board_star");
                JSONArray arrLastBoardStar = MediaSessionCompat.getJSONArray(jsonLastBoardStar, "list_data");

                // These counts replace the defaults and are read later, when the tip text is
                // built.
                _like_cnt = MediaSessionCompat.getInteger(jsonData, "like_cnt");
                _comment_cnt = MediaSessionCompat.getInteger(jsonData, "comment_cnt");

                JSONObject jsonTopStarroom = MediaSessionCompat.getJSONObject(jsonData, "top_starroom");
                JSONObject jsonTopVod = MediaSessionCompat.getJSONObject(jsonData, "top_vod");
                JSONObject jsonTopVote = MediaSessionCompat.getJSONObject(jsonData, "top_vote");
                JSONObject jsonTopDonate = MediaSessionCompat.getJSONObject(jsonData, "top_donate");

                JSONArray arrTopStarRoom = MediaSessionCompat.getJSONArray(jsonTopStarroom, "list");
                JSONArray arrTopVod = MediaSessionCompat.getJSONArray(jsonTopVod, "list");
                JSONArray arrTopVote = MediaSessionCompat.getJSONArray(jsonTopVote, "list");
                JSONArray arrTopDonate = MediaSessionCompat.getJSONArray(jsonTopDonate, "list");

                // Earlier thumbnails are removed because each resume rebuilds the gallery, and
                // without this they would pile up as duplicates.
                _baseImgList.removeAllViews();
                _img01.setBackground(getDrawable(R.drawable._s_background_rounding));
                _img01.setClipToOutline(true);

                for (int i = 0; i < arrListArtistPic.length(); i++){
                    JSONObject jsonArtistPic = MediaSessionCompat.getJSONObject(arrListArtistPic, i);
                    String main_yn = MediaSessionCompat.getString(jsonArtistPic, "main_yn");

                    // A picture flagged main_yn "Y" is loaded into the large image. If several are
                    // flagged, each one loads into the same view and the last request wins. Every
                    // picture, flagged or not, is also added to the gallery row.
                    if (main_yn.equals("Y")){
                        String imgPath = MediaSessionCompat.getStringUrl(jsonArtistPic, "path");
                        Picasso.with(AtvStarRoomMain.this).load(imgPath).fit().placeholder(R.drawable.img_noimg).into(_img01);
                    }

                    ItemPicLike itemPic = new ItemPicLike(AtvStarRoomMain.this);
                    itemPic.setData(jsonArtistPic);
                    _baseImgList.addView(itemPic);
                }

                // The post area is cleared only when new posts arrived, so an empty list leaves
                // the existing content in place.
                if (arrLastBoardStar.length() > 0) _baseStarRoomBody.removeAllViews();

                for (int i = 0; i < arrLastBoardStar.length(); i++){
                    // Declared final so that each row's click listener keeps its own post, which
                    // it passes on as a JSON string.
                    final JSONObject jsonBoard = MediaSessionCompat.getJSONObject(arrLastBoardStar, i);

                    ItemStarRoom itemStarRoom = new ItemStarRoom(AtvStarRoomMain.this);
                    itemStarRoom.setData(jsonBoard);
                    // The separator is hidden only on the last row. With three posts, the row at
                    // index 2 has no line.
                    if (i == arrLastBoardStar.length() - 1) itemStarRoom.setVisibleRowLine(false);

                    itemStarRoom.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
                        @Override
                        public void onClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(AtvStarRoomMain.this, AtvStarRoomInfo.class);
                            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
                            intent.putExtra("EXTRAS_JSON_STRING", jsonBoard.toString());

                            AtvStarRoomMain.this.startActivity(intent);
                        }
                    });
                    _baseStarRoomBody.addView(itemStarRoom);
                }

                // Each card gets its own list in the same order as the titles set in init: star
                // room, video play, vote, donate.
                _item_rank_01.setData(arrTopStarRoom, _myNick);
                _item_rank_02.setData(arrTopVod, _myNick);
                _item_rank_03.setData(arrTopVote, _myNick);
                _item_rank_04.setData(arrTopDonate, _myNick);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                // On failure the dialog is simply closed, and the views keep whatever they showed
                // before.
                MediaSessionCompat.dismiss(dialogLoading);
            }
        });
    }

    @Override
    public void configureListener() {
        _txtTip.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            // The message is built at click time, so it shows the counts from the latest response,
            // or the defaults of 5 if none has arrived.
            String msg = "1. 갤러리에 이미지를 등록해주세요. \n좋아요 "+_like_cnt+"개, 댓글 "+_comment_cnt+"개가 등록되면 메인 사진 후보에 등록됩니다.\n추후에 별방 이야기의 이미지도 추가될 예정입니다.\n\n2. 후보 사진 중에 맘에 드는 사진을 좋아요 눌러주세요. 1인 1회만 좋아요 가능합니다.\n\n3. 매시각마다 좋아요를 가장 많이 받은 Top10 중에 한장이 랜덤으로 메인 사진으로 등록됩니다.\n\n4. 후보 사진은 무제한으로 등록 가능하지만, 중복사진이나 양호하지 않은 사진은 관리자가 삭제할 수 있습니다.\n\n5. 매달 1일에는 후보 사진 Top5 를 제외한 나머지 후보 사진은 자동으로 삭제 됩니다. ";
            new Alert().showAlert(AtvStarRoomMain.this, msg);
        }});
        // Opens the full star room list with the same three extras that getBundle reads, so the
        // next screen sees the same artist.
        findViewById(R.id.baseStarRoom).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            Intent intent = new Intent();

            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
            intent.putExtra("EXTRAS_ARTIST_NAME", _artist_name);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);

            intent.setClass(AtvStarRoomMain.this, AtvStarRoom.class);
            startActivity(intent);
        }});
        // The four ranking listeners share one rank screen and differ only in the EXTRAS_TYPE
        // constant, which matches each card's title.
        _item_rank_01.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            Intent intent = new Intent();

            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
            intent.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_STARROOM);

            intent.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
            startActivity(intent);
        }});
        _item_rank_02.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            Intent intent = new Intent();

            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
            intent.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_VOD);

            intent.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
            startActivity(intent);
        }});
        _item_rank_03.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            Intent intent = new Intent();

            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
            intent.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_VOTE);

            intent.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
            startActivity(intent);
        }});
        _item_rank_04.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            Intent intent = new Intent();

            intent.putExtra("EXTRAS_ARTIST_NO", _artist_no);
            intent.putExtra("EXTRAS_ARTIST_BOARD_ID", _artist_board_id);
            intent.putExtra("EXTRAS_TYPE", AtvStarRoomRank.TYPE_DONATE);

            intent.setClass(AtvStarRoomMain.this, AtvStarRoomRank.class);
            startActivity(intent);
        }});
    }

}
