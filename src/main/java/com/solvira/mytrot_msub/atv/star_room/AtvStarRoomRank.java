/*
 * Shows a monthly ranking for one star room, choosing among four rankings (posts, votes,
 * donations, video plays) by the type string from the intent. getBundle reads the artist number,
 * board id and type; findView wires the list and adds an inflated header; init turns the type into
 * a screen title and an API action, then requests up to 100 entries and fills the list and header
 * from the reply. makeView draws each row, picking the sum field and its unit by the same type and
 * highlighting the row whose member number matches the current user's.
 */
package com.solvira.mytrot_msub.atv.star_room;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as the row builder for its own GListView through IMakeView, which init registers with
 * setViewMaker.
 */
public class AtvStarRoomRank extends AtvBase implements GListView.IMakeView {

	/**
	 * The accepted EXTRAS_TYPE values; init and makeView compare _type against each one with
	 * equals.
	 */
	public static String TYPE_STARROOM = "starroom";
	public static String TYPE_VOTE = "vote";
	public static String TYPE_DONATE = "donate";
	public static String TYPE_VOD = "vod";

	public SliderListView _sliderList;

	/**
	 * Stays -1 when the intent has no artist number, and that -1 is then sent as-is in the
	 * request.
	 */
	public int _artist_no = -1;
	public String _artist_board_id = "";

	public String _type = "";
	public String _myUserNoEnc = "";
	public String _myNick = "";
	public String _action = "starroom.ranking_get_all";
	public View _header = null;
	public GListView _list = null;
	public View _baseNoData = null;
	public TextView _txtNoData = null;
	public TextView _txtUpdateDate = null;
	public TextView _txtMyRank = null;

	@Override
	public boolean getBundle() {
		_artist_no = getIntent().getIntExtra("EXTRAS_ARTIST_NO", -1);
		_artist_board_id = getIntent().getStringExtra("EXTRAS_ARTIST_BOARD_ID");

		// init calls equals on _type, so the intent must carry EXTRAS_TYPE.
		_type = getIntent().getStringExtra("EXTRAS_TYPE");
		return true;
	}

	@Override
	public void findView() {
		_sliderList = findViewById(R.id.sliderList);
		_list = findViewById(R.id.list);
		_baseNoData = findViewById(R.id.baseNoData);
		_txtNoData = findViewById(R.id.txtNoData);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a list header in findView, before init gives the
		// list its row maker.
		_header = layoutInflater.inflate(R.layout.header_rank, null);
		_list.addHeaderView(_header);

		// These two header views are filled later by the response handler in init.
		_txtUpdateDate = _header.findViewById(R.id.txtUpdateDate);
		_txtMyRank = _header.findViewById(R.id.txtMyRank);

		_header.findViewById(R.id.baseHeader).setVisibility(View.GONE);
	}

	@Override
	public void init() {


		// Each type sets its title and its action in separate ifs. Since the four constants
		// differ, at most one pair applies.
		if (_type.equals(TYPE_STARROOM)) _txtTopTitle.setText("별방 작성 랭킹"); 	// 별방 작성 랭킹
		// _action starts as the star-room id, so a type matching none of the four constants still
		// requests that ranking, but the title is left unset.
		if (_type.equals(TYPE_STARROOM)) _action = "starroom.ranking_get_all"; 		// 0 : 별방 작성 랭킹


		if (_type.equals(TYPE_VOTE)) _txtTopTitle.setText("별방 투표 랭킹"); 		// 별방 투표 랭킹
		if (_type.equals(TYPE_VOTE)) _action = "vote.ranking_get_all"; 				// 1 : 별방 투표 랭킹


		if (_type.equals(TYPE_DONATE)) _txtTopTitle.setText("별방 기부 랭킹"); 	// 별방 기부 랭킹
		if (_type.equals(TYPE_DONATE)) _action = "donate.ranking_get_all";				// 2 : 별방 기부 랭킹


		if (_type.equals(TYPE_VOD)) _txtTopTitle.setText("별방 영상재생 랭킹");	// 별방 영상재생 랭킹
		if (_type.equals(TYPE_VOD)) _action = "artistVod.ranking_get_all";				// 3 : 별방 영상재생 랭킹

		_baseTopBottom.setVisibility(View.GONE);
		_list.setViewMaker(R.layout.row_point_rank, this);
		_list.setNoData(_baseNoData);
		_txtNoData.setText("등록된 랭킹 정보가 없습니다.");

		// The stored user info supplies the nickname that getMyRank puts in front of the user's
		// own rank.
		JSONObject jObjSP = SPUtil.getInstance().readJSONObject(AtvStarRoomRank.this, "spu.pn.user",
				"SPU_K_USER_INFO");

		_myUserNoEnc = SPUtil.getInstance().getUserNoEnc(this); // 내 정보 USER_NO
		_myNick = MediaSessionCompat.getString(jObjSP, "nick").trim();

		// The arguments are the chosen action, the user's encoded number, a monthly period, "USE",
		// a limit of 100 rows, the artist number and the board id.
		final Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
				.starroom_rank_type(_action   // 랭킹STYPE
						, SPUtil.getInstance().getUserNoEnc(AtvStarRoomRank.this)  // 내 정보 USER_NO
						, "month" // 월간
						, "USE"


						, 100 // 조회 카운트
						, _artist_no        // 별방번호
						, _artist_board_id  // 별방아이디
				);
		// The progress dialog is dismissed on both failure and response; a failure closes it, says
		// so and leaves the list empty.
		final Dialog dialog = MediaSessionCompat.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(AtvStarRoomRank.this, call.toString()) {
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				MediaSessionCompat.dismiss(dialog);
				new Alert().showAlert(AtvStarRoomRank.this, AtvStarRoomRank.this.getString(R.string.alert_network_error));
			}

			@Override
			public void onResponse(int statusCode, String responseString, JSONObject jObj) {
				MediaSessionCompat.dismiss(dialog);

				JSONObject data = MediaSessionCompat.getJSONObject(jObj, "data");
				final JSONObject myRankObj = MediaSessionCompat.getJSONObject(data, "my_ranking");
				JSONArray list = MediaSessionCompat.getJSONArray(data, "list");

				_list.addItems(list); // 목록보이기
				// The update time comes from the first row's reg_dttm. An empty list leaves the
				// header's date text untouched, while the no-data view set in init is shown
				// instead.
				if (list.length() > 0) {
					final String updateDate = MediaSessionCompat.getString(MediaSessionCompat.getJSONObject(list, 0), "reg_dttm"); // 날짜
					final String d = FormatUtil.convertDateAmPm(updateDate,"yyyy-MM-dd a hh:mm");
					final String txt = "순위는 하루 한번씩 업데이트 됩니다.\n최근 업데이트 : "+d;
					_txtUpdateDate.setText(txt);
				}
				// The user's own rank is shown whether or not the list has rows.
				_txtMyRank.setText(Html.fromHtml(getMyRank(myRankObj)));
			}
		});
	}

	/**
	 * Builds HTML for the header line. With rank 3 and nick "kim", the text is "kim" followed by a
	 * bold red "3위". A rank of 0, which is also the fallback passed in when the field is missing,
	 * gives the red no-rank message instead.
	 */
	private String getMyRank(JSONObject o) {
		int rank = MediaSessionCompat.getInteger(o, "rank", 0);
		String txt = "";
		if (rank > 0) {
			txt = _myNick + " <font color='red'><b>" + rank + "위</b></font>";
		} else {
			txt = _myNick + " <font color='red'>등록된 순위가 없습니다.</font>";
		}
		return txt;
	}

	@Override
	public void configureListener() {
	}

	@Override
	public void setView() {
		setView(R.layout.atv_alrim);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
		// Each adapter item is one ranking entry from the list that onResponse added.
		final JSONObject o = adapter.getItem(position);

		final TextView txtRank = convertView.findViewById(R.id.txtRank);
		final TextView txtNick= convertView.findViewById(R.id.txtNick);
		final TextView txtPoint= convertView.findViewById(R.id.txtPoint);

		final String userNoEnc = MediaSessionCompat.getString(o, "member_no"); // 멤버번호

		final String nick = MediaSessionCompat.getString(o, "nick").trim();
		final String lv = MediaSessionCompat.getString(o, "lv");

		// A nick of "kim" with lv "5" becomes "kim Lv.5" before any highlighting.
		String nickStr = nick + " Lv." + lv;

		// highlight the current user's own row
		if (userNoEnc.equals(_myUserNoEnc)) {
			// The row's member_no is compared with the encoded number stored in init, so only the
			// current user's own entry turns orange and bold.
			nickStr = "<font color='#ff9900'><b>" + nickStr + "</b></font>";
		}

		txtRank.setText(MediaSessionCompat.getString(o, "rank"));
		txtNick.setText(Html.fromHtml(nickStr));
		// The unit follows the type: 회 for posts and video plays, 장 for votes, P for donations. If
		// the type matches none of these, txtPoint is not set here.
		if (_type.equals(TYPE_STARROOM)) {
			final int starroomSum = MediaSessionCompat.getInteger(o, "starroom_sum");
			txtPoint.setText( starroomSum + "회" );
		} else if (_type.equals(TYPE_VOTE)) {
			final int voteSum = MediaSessionCompat.getInteger(o, "vote_sum");
			txtPoint.setText(voteSum + "장");

		} else if (_type.equals(TYPE_DONATE)) {
			final int donateSum = MediaSessionCompat.getInteger(o, "donate_sum");
			txtPoint.setText(donateSum + "P");

		} else if (_type.equals(TYPE_VOD)) {
			final int vodSum = MediaSessionCompat.getInteger(o, "vod_sum");
			txtPoint.setText(vodSum + "회");
		}
		return convertView;
	}
}
