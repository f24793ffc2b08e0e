/*
 * Video list for one artist, fetched 30 rows at a time and shown in a GListView under a header of
 * four sort tabs. Tapping a tab stores its sort key, resets the cursor and the more-data flag,
 * highlights only that tab and reloads with isClear true; reaching the bottom while no request is
 * in flight loads the next page. Every loaded row is also appended to _jsonVodList, which a row
 * tap saves through SPUtil before opening AtvVod, after a policy popup when today's date string
 * differs from the saved one. Once a page comes back empty, _is_more_data stops further requests
 * until a tab tap or refresh resets it.
 */
package com.solvira.mytrot_msub.frg.artist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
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

@SuppressLint("ValidFragment")
public class FrgTrot extends FrgBase implements GListView.IMakeView{

	public GListView _list									= null;
	public View _header									= null;
	public TextView _txtSeqRecent							= null;
	public TextView _txtSeqName							= null;
	public TextView _txtSeqPlay							= null;
	public TextView _txtSeqScore							= null;
	/**
	 * Paging cursor kept as a string: "-1" asks for the start, and later values come from the
	 * response's last_no.
	 */
	public String _last_no									= "-1";
	/**
	 * Sort key sent with each request: "recent", "title", "play" or "editor_score".
	 */
	public String _sort									= "recent";

	public VodBindUtil _vodBindUtil						= null;
	/**
	 * Stays null until the first response, and is emptied along with the list on every isClear
	 * load.
	 */
	public JSONArray _jsonVodList							= null;
	
	/**
	 * Artist filter for each request; the first request goes out from init during onCreate, so a
	 * value set after that only affects later requests.
	 */
	public int _artist_no									= -1;
	/**
	 * False after an empty page, which makes callApi_artistvod_listing return without sending a
	 * request.
	 */
	public boolean _is_more_data							= true;
	public boolean _is_call_api_ing						= false;

	public FrgTrot(){}

	/********************************************************************************************
	 * Implement of super class
	 ********************************************************************************************/
	@Override
	public void findView() {
		_list = (GListView) findViewById(R.id.list);
		_header = MediaSessionCompat.inflate(getContext(), R.layout.header_trot, null);
		_txtSeqRecent = _header.findViewById(R.id.txtSeqRecent);
		_txtSeqName = _header.findViewById(R.id.txtSeqName);
		_txtSeqPlay = _header.findViewById(R.id.txtSeqPlay);
		_txtSeqScore = (TextView) _header.findViewById(R.id.txtSeqScore);
		_list.addHeaderView(_header);
	}

	@Override
	public void init() {
		_txtSeqScore.setVisibility(View.VISIBLE);
		_list.setViewMaker(R.layout.row_vod, this);
		_vodBindUtil = new VodBindUtil();

		// The first page loads here during onCreate; onResume does not reload, unlike FrgArtist.
		callApi_artistvod_listing(true);
	}

	@Override
	public void configureListener() {
		_txtSeqRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tab resets the cursor and the more-data flag before calling, because the
				// call returns at once while _is_more_data is false and sends _last_no as it
				// stands.
				_sort = "recent";
				_is_more_data = true;
				_last_no = "-1";
				// Only the tapped tab gets the highlight background; the other three tabs are
				// cleared.
				_txtSeqRecent.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqName.setBackground(null);
				_txtSeqPlay.setBackground(null);
				_txtSeqScore.setBackground(null);
				callApi_artistvod_listing(true);
			}
		});
		_txtSeqName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "title";
				_is_more_data = true;
				_last_no = "-1";
				_txtSeqName.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqPlay.setBackground(null);
				_txtSeqScore.setBackground(null);
				callApi_artistvod_listing(true);
			}
		});
		_txtSeqPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "play";
				_is_more_data = true;
				_last_no = "-1";
				_txtSeqPlay.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqName.setBackground(null);
				_txtSeqScore.setBackground(null);
				callApi_artistvod_listing(true);
			}
		});
		_txtSeqScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_sort = "editor_score";
				_is_more_data = true;
				_last_no = "-1";
				_txtSeqScore.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_txtSeqRecent.setBackground(null);
				_txtSeqName.setBackground(null);
				_txtSeqPlay.setBackground(null);
				callApi_artistvod_listing(true);
			}
		});

		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				boolean ret_bottom = _list.mIsBottom;
				
				// No further page while one is in flight, so the same cursor is not sent twice.
				if (ret_bottom && !_is_call_api_ing){
					callApi_artistvod_listing(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	@Override
	public void setView() {
		// Shares the frg_artist layout, so findView finds the same list id; only the header
		// differs.
		this.setView(R.layout.frg_artist);
	}

	@Override
	public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
		final JSONObject json = adapter.getItem(position);
		final int vod_no = MediaSessionCompat.getInteger(json, "no");

		////////////////////////////////
		// Binding
		_vodBindUtil.setViewEvent(getContext(), json, _jsonVodList, convertView, position, _list.getAdapter(), -1, true);
		////////////////////////////////
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dates are compared as strings. When today's date differs from the saved one, the
				// popup shows, and only closing it saves today's date, saves the queue and opens
				// the video.
				final String todayDate = FormatUtil.getCurrentDate();
				String saveDate = SPUtil.getInstance().getYoutubeAlertDate(getContext());
				if (!todayDate.equals(saveDate)) {
					// 약관 보여주기
					AlertPop pop = new AlertPop();
					pop._closeListener = new InterfaceSet.OnCloseListener() {
						@Override
						public void onClose(DialogInterface dialog, int which) {
							// 오늘 본 날짜를 저장
							SPUtil.getInstance().setYoutubeAlertDate(getContext(), todayDate);
							// VOD 리스트를 저장한다.
							SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);
							
							// VOD로 이동
							Intent intent = new Intent();
							intent.setClass(getContext(), AtvVod.class);
							intent.putExtra("EXTRAS_VOD_NO", vod_no);
							intent.putExtra("EXTRAS_TITLE", "");
							startActivity(intent);
						}
					};
					pop.showYoutudePolicy(getContext());
				} else {
					// VOD 리스트를 저장한다.
					SPUtil.getInstance().setYoutubeJsonArray(getContext(), _jsonVodList);
					
					// VOD로 이동
					Intent intent = new Intent();
					intent.setClass(getContext(), AtvVod.class);
					intent.putExtra("EXTRAS_VOD_NO", vod_no);
					intent.putExtra("EXTRAS_TITLE", "");
					startActivity(intent);
				}
			}
		});
		
		return convertView;
	}	
	
	
	/********************************************************************************************
	 * JSON : Call
	 ********************************************************************************************/

	@Override
	public void onResume() {
		super.onResume();
	}

	public final void callApi_artistvod_listing(final boolean isClear) {
		if (!_is_more_data){
			return;
		}
		
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		// Requests 30 rows after cursor _last_no, in order _sort, for _artist_no.
		Call<JsonObject> call = apiService.artistvod_listing(SPUtil.getInstance().getUserNoEnc(getContext()), _artist_no, "", _sort, 30, _last_no, "", "");
		
		// Both callbacks dismiss the progress dialog and clear the in-flight flag.
		final Dialog dialog = MediaSessionCompat.show(getContext(), null);
		_is_call_api_ing = true;
		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
			@Override
			public void onResponse(int statusCode, String responseString, JSONObject jsonResult) {
				_is_call_api_ing = false;
				MediaSessionCompat.dismiss(dialog);
				JSONObject respEntity = MediaSessionCompat.getJSONObject(jsonResult, "data");
				JSONArray page = MediaSessionCompat.getJSONArray(respEntity, "list_data");
				// _jsonVodList holds every loaded page, as the play queue of a row tap.
				if (isClear || _jsonVodList == null){
					// Old rows and the queue are dropped before the empty-page check, so an empty
					// first page still leaves the list cleared.
					_list.removeAll();
					_jsonVodList = new JSONArray();
				}
				if (page.length() < 1){
					_is_more_data = false;
					return;
				}
					
				// The next cursor falls back to an empty string when the response has no last_no.
				_last_no = MediaSessionCompat.getString(respEntity, "last_no", "");
					
				// Rows go into the queue in the order they go into the list, so the queue matches
				// the rows shown since the last clear.
				for (int i = 0; i < page.length(); i++) _jsonVodList.put(MediaSessionCompat.getJSONObject(page, i));
				_list.addItems(page);
				_list.setNoDataVisibility(_list.getCountAll() < 1);
				if (isClear){
					// After a clearing load, the list scrolls back to the top 500 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							_list.smoothScrollToPosition(0);
						}
					}, 500);
				}
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				_is_call_api_ing = false;
				MediaSessionCompat.dismiss(dialog);
			}
		});
	}

	@Override
	public void refresh(){
		_is_more_data = true;
		_last_no = "-1";

		if(_list == null){
			// If refresh arrives before findView has run, the views are looked up first so that
			// _list is not null.
			findView();
		}
		// Rows are removed now, and again on response because isClear is true.
		_list.removeAll();
		callApi_artistvod_listing(true);
	}
}
