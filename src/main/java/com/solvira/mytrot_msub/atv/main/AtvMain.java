/*
 * Main screen that lists videos for one artist, reloaded from the server with a sort order the
 * user picks from a list header. Four sort buttons each set _sort, highlight themselves and call
 * callApi_artistvod_listing, which replaces the list contents and keeps them in _jsonVodList.
 * makeView binds each row and, on tap, opens AtvVod for that video, first showing a YouTube policy
 * notice once per calendar day. When the user is not logged in, init looks up the member by the
 * device ID. onResume also reloads the list, so it is refreshed each time the screen returns.
 */
package com.solvira.mytrot_msub.atv.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.SnsLoginHandler;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.VodBindUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMain extends AtvBase implements GListView.IMakeView {

	public GListView _list = null;
	public View _baseNoData = null;
	public View _header = null;

	public TextView _txtSeqRecent = null;
	public TextView _txtSeqName = null;
	public TextView _txtSeqPlay = null;
	public TextView _txtSeqScore = null;


	public int _artist_no = 81;
	/**
	 * Passed to the listing request unchanged; nothing on this screen changes it, so it stays
	 * empty.
	 */
	public String _keyword = "";
	/**
	 * One of "recent", "title", "play" or "editor_score", as set by the header buttons and sent as
	 * the sort parameter.
	 */
	public String _sort = "recent";

	public VodBindUtil _vodBindUtil = null;
	/**
	 * Replaced on every successful listing response; it is passed to the row binder and saved to
	 * preferences before AtvVod is opened.
	 */
	public JSONArray _jsonVodList = null;

	
	@Override
	public void setView() {
		setView(R.layout.atv_artist_vod);
	}

	
	
	
	@Override
	public void configureListener() {
		_btnTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopSearch();
			}
		});


		//최신순
		_txtSeqRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each sort button follows the same steps: store the sort key, highlight itself,
				// clear the other three backgrounds, then reload from the server.
				_sort = "recent";

				_txtSeqRecent.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqName.setBackground(null);
				_txtSeqPlay.setBackground(null);
				_txtSeqScore.setBackground(null);

				callApi_artistvod_listing();
			}
		});


		//가나다순
		_txtSeqName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "title";

				_txtSeqName.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqPlay.setBackground(null);
				_txtSeqScore.setBackground(null);

				callApi_artistvod_listing();
			}
		});


		//스트리밍순
		_txtSeqPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "play";

				_txtSeqPlay.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqName.setBackground(null);
				_txtSeqScore.setBackground(null);

				callApi_artistvod_listing();
			}
		});


		//인기순
		_txtSeqScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "editor_score";

				_txtSeqScore.setBackground(getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqName.setBackground(null);
				_txtSeqPlay.setBackground(null);

				callApi_artistvod_listing();
			}
		});
	}


	@Override
	public void findView() {
		_list = (GListView) findViewById(R.id.list);
		_baseNoData = findViewById(R.id.baseNoData);

		// Inflated with no parent and added as a list header, so the sort buttons scroll with the
		// rows; the buttons are found through _header, not the activity layout.
		_header = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_trot, null);

		_txtSeqRecent = _header.findViewById(R.id.txtSeqRecent);
		_txtSeqName = _header.findViewById(R.id.txtSeqName);
		_txtSeqPlay = _header.findViewById(R.id.txtSeqPlay);
		_txtSeqScore = _header.findViewById(R.id.txtSeqScore);

		_list.addHeaderView(_header);
	}

	
	@Override
	public void init() {
		_menuIndex = 0;
		_canFinish = true;


		_btnTopBack.setVisibility(View.GONE);
		_btnTopRight.setImageResource(R.drawable._s_btn_find);
		_btnTopRight.setVisibility(View.VISIBLE);
		_txtSeqScore.setVisibility(View.VISIBLE);

		_list.setNoData(_baseNoData);
		_list.setViewMaker(R.layout.row_vod, this);

		_vodBindUtil = new VodBindUtil();

		// 비로그인 상태면 기기 ID로 회원 조회
		if(!SPUtil.getInstance().getIsLogin(this)){
			String id = SPUtil.getInstance().getAndroidID(this);
			APIInterface apiService = APIClient.getClient().create(APIInterface.class);
			Call<JsonObject> call = apiService.member_get_by_email(id);
			call.enqueue(new SnsLoginHandler(this, this, call.toString(), id, id, "A"));
		}
	}


	@Override
	public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {

		JSONObject jo = adapter.getItem(position);
		// Kept final so the click listener below can use it after makeView returns.
		final int vod_no = MediaSessionCompat.getInteger(jo, "no");

		_vodBindUtil.setViewEvent(this, jo, _jsonVodList, convertView, position, _list.getAdapter(), -1, false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String todayDate = FormatUtil.getCurrentDate();

				// 유튜브 정책 안내는 하루에 한 번만 표시
				String alertYDate = SPUtil.getInstance().readString(AtvMain.this,"spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", "");
				// The stored date is compared as a string with today's date; an empty default
				// means the notice is shown on first use, and after that only when the date
				// differs.
				if(!todayDate.equals(alertYDate)){
					AlertPop alertPop = new AlertPop();
					// The date is saved and the player opened only when the notice is closed, so
					// the notice comes back on the next tap until it is closed.
					alertPop._closeListener = new InterfaceSet.OnCloseListener() {
						@Override
						public void onClose(DialogInterface dialog, int which) {
							SPUtil.getInstance().writeString(AtvMain.this,"spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", todayDate);
							SPUtil.getInstance().writeJSONArray(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList);
							Intent intent = new Intent();
							intent.setClass(AtvMain.this, AtvVod.class);
							intent.putExtra("EXTRAS_VOD_NO", vod_no);
							startActivity(intent);
						}
					};

					alertPop.showYoutudePolicy(AtvMain.this);
				}else{
					// Same steps as the close handler, without the notice, for taps later on a day
					// when it was already shown.
					SPUtil.getInstance().writeJSONArray(AtvMain.this, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY", _jsonVodList);
					Intent intent = new Intent();
					intent.setClass(AtvMain.this, AtvVod.class);
					intent.putExtra("EXTRAS_VOD_NO", vod_no);
					startActivity(intent);
				}

			}
		});

		return convertView;
	}


	@Override
	public void onResume() {
		super.onResume();
		callApi_artistvod_listing();
	}




	public final void callApi_artistvod_listing(){
		// The current field values are copied into locals at call time, so a later sort change
		// does not alter a request already built.
		int artist_no = _artist_no;
		String keyword = _keyword;
		String sort = _sort;
		int last_no = 99999;
		String artist_use = "-1";
		String vod_type = "";
		String vod_filter = "";


		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		Call<JsonObject> call = apiService.artistvod_listing(SPUtil.getInstance().getUserNoEnc(this),
				artist_no,
				keyword,
				sort,
				last_no,
				artist_use,
				vod_type,
				vod_filter
		);
		// The progress dialog is dismissed in both onResponse and onFailure, so it closes whether
		// or not the request succeeds.
		final Dialog dialog = MediaSessionCompat.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {
			@Override
			public void onResponse(int resultCode, String response_str, JSONObject response) {
				MediaSessionCompat.dismiss(dialog);

				JSONObject jo = MediaSessionCompat.getJSONObject(response, "data");
				_jsonVodList = MediaSessionCompat.getJSONArray(jo, "list_data");

				// The list is cleared before adding the new items, so each response replaces the
				// rows instead of appending to them; with zero items the no-data view is shown.
				_list.removeAll();
				_list.addItems(_jsonVodList);
				_list.setNoDataVisibility(_list.getCountAll() < 1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// On failure the list and _jsonVodList keep their earlier contents.
				MediaSessionCompat.dismiss(dialog);
			}
		});
	}

}
