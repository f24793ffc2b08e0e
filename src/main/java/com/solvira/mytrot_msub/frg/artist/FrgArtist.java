/*
 * Artist list screen: a GListView with a header, where each row shows an artist's name, three
 * formatted video counts and a profile picture, and a tap opens AtvArtistVod with that artist's
 * data. Rows arrive in pages from callApi_artist_vote_listing, which sends the cursor _last_no and
 * appends the returned list_data. It runs on every onResume, when a scroll reaches the bottom
 * while no request is in flight, and from refresh, which resets the cursor and clears the list.
 * _is_call_api_ing is set before each request and cleared in both callbacks.
 */
package com.solvira.mytrot_msub.frg.artist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.artist.AtvArtistVod;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressLint("ValidFragment")
public class FrgArtist extends FrgBase implements GListView.IMakeView{

	public GListView _list									= null;
	public View _header									= null;
	/**
	 * Paging cursor: -1 asks for the start, and it is replaced by the response's last_no only when
	 * a page has rows.
	 */
	public int _last_no									= -1;
	/**
	 * True from sending a request until its response or failure arrives; only the scroll listener
	 * checks it.
	 */
	public boolean _is_call_api_ing						= false;

	public FrgArtist(){}

	/********************************************************************************************
	 * Implement of super class
	 ********************************************************************************************/
	@Override
	public void findView() {
		_list = (GListView) findViewById(R.id.list);
		_header = MediaSessionCompat.inflate(getContext(), R.layout.header_artist, null);
		_list.addHeaderView(_header);
	}

	@Override
	public void init() {
		_list.setViewMaker(R.layout.row_artist, this);
	}

	@Override
	public void configureListener() {
		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwarded first so GListView sees the event before mIsBottom is read on the next
				// line.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				boolean ret_bottom = _list.mIsBottom;
				
				// A scroll event at the bottom starts a request only when none is in flight, so
				// several events do not send the same cursor twice.
				if (ret_bottom && !_is_call_api_ing){
					callApi_artist_vote_listing(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}
	
	@Override
	public void setView() {
		this.setView(R.layout.frg_artist);
	}

	@Override
	public View makeView(final GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent){
		final JSONObject json = adapter.getItem(position);
		
		CircleImageView imgProfile = (CircleImageView) convertView.findViewById(R.id.imgProfile);
		TextView txtArtist = (TextView) convertView.findViewById(R.id.txtArtist);
		TextView txtTrotCount = (TextView) convertView.findViewById(R.id.txtTrotCount);
		TextView txtEntCount = (TextView) convertView.findViewById(R.id.txtEntCount);
		TextView txtEtcCount = (TextView) convertView.findViewById(R.id.txtEtcCount);
		
		txtArtist.setText(MediaSessionCompat.getString(json, "name"));
		txtTrotCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "vod_tro_cnt")));
		txtEntCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "vod_ent_cnt")));
		txtEtcCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(json, "vod_etc_cnt")));
		
		String artistImg = MediaSessionCompat.getStringUrl(json, "pic");

		View adViewBody =  convertView.findViewById(R.id.adViewBody);
		AdView adView =  (AdView) convertView.findViewById(R.id.adView);

		// An inline banner shows at positions 2, 26, 50 and so on (position % 24 == 2), only when
		// the user has no ad-removal item and the ad setting is "Y". Every other row hides it,
		// which also hides it on a recycled row that showed one.
		if((position % 24) == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(getContext()) && SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y"))
		{

			adViewBody.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
		}
		else
		{
			adViewBody.setVisibility(View.GONE);
		}
		// No image load is started for an empty or null URL.
		if (!FormatUtil.isNullorEmpty(artistImg)){
			Picasso.with(getContext())
					.load(artistImg)
					.fit()
					.placeholder(R.drawable.img_noimg)
					.into(imgProfile);
		}
		
		// The listener is set on each bind so it captures this row's json, not the one a recycled
		// view was first bound to.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), AtvArtistVod.class);
				intent.putExtra("EXTRAS_JSON_STRING", json.toString());
				intent.putExtra("EXTRAS_ARTIST_NO", MediaSessionCompat.getInteger(json, "no"));
				intent.putExtra("EXTRAS_TITLE", MediaSessionCompat.getString(json, "name"));
				startActivity(intent);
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
		
		// Each resume sends the current cursor with isClear false, so the returned page is
		// appended to the rows already shown.
		callApi_artist_vote_listing(false);
	}
	@Override
	public void refresh() {
		try {
			if (_list != null) {
				_list.removeAll();
			}
			// The cursor is reset before the request so the server returns the first page; isClear
			// also clears the rows again when that page arrives.
			_last_no = -1;
			callApi_artist_vote_listing(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void callApi_artist_vote_listing(final boolean isClear) {
		APIInterface apiService = APIClient.getClient().create(APIInterface.class);
		// Sends the encoded user number, the fixed value 99999, the cursor and the sort key
		// "vod_cnt".
		Call<JsonObject> call = apiService.artist_vote_listing(SPUtil.getInstance().getUserNoEnc(getContext()), 99999, _last_no, "vod_cnt", "");
		_is_call_api_ing = true;
		
		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
			@Override
			public void onResponse(int statusCode, String responseString, JSONObject jsonResult) {
				_is_call_api_ing = false;
				JSONObject respEntity = MediaSessionCompat.getJSONObject(jsonResult, "data");
				JSONArray list_data = MediaSessionCompat.getJSONArray(respEntity, "list_data");

				// An empty page keeps the old cursor, so a later bottom scroll asks again from the
				// same point.
				if (list_data.length() > 0){
					_last_no = MediaSessionCompat.getInteger(respEntity, "last_no");
				}
				
				if (_list != null){
					// Clearing here, together with adding the new rows, replaces the list in one
					// step on refresh.
					if (isClear){
						_list.removeAll();
					}
					_list.addItems(list_data);
				}
			}
			
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Failure only clears the flag and leaves the cursor as it was, so the next bottom
				// scroll retries the same page.
				_is_call_api_ing = false;
			}
		});
	}
}
