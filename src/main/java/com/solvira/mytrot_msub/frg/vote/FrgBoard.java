/*
 * Shows a paged list of board posts under a header of sort tabs, an artist filter and a tip
 * banner, and can switch the same list to per-artist statistics. findView builds the header and
 * attaches it to the list, and it must run before init and configureListener, which use the header
 * views it assigns. Tab, filter and stat-row clicks go through callApi_list, which resets paging
 * and then calls either board_listing or board_artist_stat. Both API callbacks write into shared
 * fields (_sort, _last_no, _is_more_data, the list), and makeView binds each row by _sort. Like,
 * hate and detail-screen results change the row JSON in place and then refresh the adapter.
 */
package com.solvira.mytrot_msub.frg.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertPop;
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

/**
 * The fragment is the row factory for its own GListView, so makeView is called back for rows of
 * both layouts.
 */
@SuppressLint("ValidFragment")
public class FrgBoard extends FrgBase implements GListView.IMakeView {
	/**
	 * Holds either board rows or stat rows; the header is added once in findView and stays for
	 * both.
	 */
	public GListView _list = null;
	public View _header = null;

	public TextView _txtSeqRecent = null;
	public TextView _txtSeqName = null;
	public TextView _txtSeqPlay = null;
	public TextView _txtST = null;
	public TextView _txtFilter = null;
	public TextView _txtTip = null;

	/**
	 * Paging cursor sent to board_listing; "-1" asks for the first page, and each response
	 * replaces it with the server's last_no.
	 */
	public String _last_no = "-1";
	/**
	 * One of "recent", "popular" or "st"; it picks the API, the row layout and whether scrolling
	 * to the bottom loads more.
	 */
	public String _sort = "recent";
	/**
	 * Artist filter; any value below 1 means no filter and is sent to board_listing as an empty
	 * string.
	 */
	public int _artist_no = -1;

	/**
	 * Keeps board_listing to one request at a time; set before enqueue and cleared in both
	 * callbacks.
	 */
	public boolean _is_call_api_ing = false;
	public JSONArray _jsonVodList =null;
	/**
	 * Becomes false once a response has an empty list, which blocks further loads until
	 * callApi_list or refresh sets it back to true.
	 */
	public boolean _is_more_data = true;

	/**
	 * Sent with every board_listing request; category 6 hides the artist filter in init.
	 */
	public int _category = 1;		//게시판카테고리
	/**
	 * Row index of the post opened in the detail screen, read back in onActivityResult to find the
	 * row to update.
	 */
	public int _position = -1;

	@SuppressLint("ValidFragment")
	public FrgBoard() {}
	/**
	 * Empties the list before reloading with the current sort; callApi_list resets the cursor and
	 * more flag again, so the reset here only matters if the call throws first.
	 */
	public void refresh() {
		try
		{
			_is_more_data = true;
			_last_no = "-1";

			if(_list!=null)
				_list.removeAll();
			callApi_list(_sort);
		}
		 catch (Exception e)
		{ e.printStackTrace(); }
	}
	@Override public void configureListener() {

		// Opens the favourite artist's room with the artist values stored in the user info; with
		// no favourite set (artist_no below 1), an alert is shown, and closing it opens AtvMore
		// and calls finishAffinity on the activity.
		_txtTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject objMySet = SPUtil.getInstance().getUserInfo(getContext());
				int artist_no = MediaSessionCompat.getInteger(objMySet, "artist_no");
				String artist_name = MediaSessionCompat.getString(objMySet, "artist_name");
				String artist_board_id = MediaSessionCompat.getString(objMySet, "artist_board_id");
				if (artist_no < 1) {
					Alert alert = new Alert();
					alert._closeListener = new InterfaceSet.OnCloseListener() {
						@Override
						public void onClose(DialogInterface dialog, int position) {
							Intent intent = new Intent();
							intent.setClass(getContext(), AtvMore.class);
							startActivity(intent);
							getActivity().finishAffinity();
						}
					};
					alert.showAlert(getContext(), "최애 가수를 먼저 설정해주세요.");
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("EXTRAS_ARTIST_NO", artist_no);
				intent.putExtra("EXTRAS_ARTIST_NAME", artist_name);
				intent.putExtra("EXTRAS_ARTIST_BOARD_ID", artist_board_id);
				intent.setClass(getContext(), AtvStarRoomMain.class);
				startActivity(intent);
			}
		});

		// When the write popup closes, the artist filter is cleared and the list reloads newest
		// first.
		findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertPop pop = new AlertPop();
				pop._closeListener = new InterfaceSet.OnCloseListener() {
					@Override
					public void onClose(DialogInterface dialog, int position) {
						_artist_no = -1;
						_txtFilter.setText("전체");
						callApi_list("recent");
					}
				};
				pop.showWriteBoard(getContext());
			}
		});

		_txtFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter label toggles: with no filter it opens the artist picker, and with a
				// filter it clears back to the all label. A null pick keeps the current filter but
				// still reloads.
				if (_artist_no < 1) {
					AlertPop pop = new AlertPop();
					pop._jsonListener = new InterfaceSet.OnClickJsonListener() {
						@Override
						public void onClick(View v, int position, JSONObject objJson) {
							if(objJson != null) {
								_artist_no = MediaSessionCompat.getInteger(objJson, "no");
								String artist_name = MediaSessionCompat.getString(objJson, "name");
								_txtFilter.setText(artist_name + " X");
							}
							callApi_list("recent");
						}
					};
					pop.showVoteArtist(getContext());
				} else {
					_artist_no = -1;
					_txtFilter.setText("전체");
					callApi_list("recent");
				}
			}
		});

		_txtSeqRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_txtFilter.setVisibility(View.VISIBLE);
				callApi_list("recent");
			}
		});
		_txtSeqPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_txtFilter.setVisibility(View.VISIBLE);
				callApi_list("popular");
			}
		});
		// The stat view takes no artist filter, so the filter is reset and its label hidden before
		// loading.
		_txtST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_artist_no = -1;
				_txtFilter.setText("전체");
				_txtFilter.setVisibility(View.GONE);
				callApi_list("st");
			}
		});

		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwarded so GListView can update mIsBottom, which is read on the next line.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				boolean isBottom = _list.mIsBottom;

				// load the next page when the end of the list is reached
				if(isBottom && !_sort.equals("st")) {
					// The stat view is not paged, so it never loads more here. Repeated bottom
					// events are dropped by the guards in callApi_board_listing while a page is
					// loading or after the last page.
					callApi_board_listing(false);
				}
			}
		});

	}
	/**
	 * Sets the board row layout and loads the first page with the default sort "recent" and
	 * isClear true. The tab highlight is not set here, only in callApi_list.
	 */
	@Override public void init() {
		_list.setViewMaker(R.layout.row_board, this);
		_txtFilter.setVisibility(View.VISIBLE);
		if(_category == 6) {
			_txtFilter.setVisibility(View.GONE);
		}

		_txtSeqName.setVisibility(View.GONE);
		_txtST.setVisibility(View.VISIBLE);

		// Html.fromHtml renders the line break and the underlined, bold, coloured link text.
		_txtTip.setText(Html.fromHtml("최애가수 팬들끼리만 이야기할 수 있는 별방이 생겼어요.<br>"+"<u><b><font color='#e49115'>바로 이동하기</font></b></u>"));
		_txtTip.setVisibility(View.VISIBLE);

		callApi_board_listing(true);
	}
	@Override public void setView() {
		setView(R.layout.frg_borad);
	}
	/**
	 * The header is inflated on its own and added as a list header, so the tabs and tip scroll
	 * with the rows.
	 */
	@Override public void findView() {
		_list = (GListView) findViewById(R.id.list);

		_header = MediaSessionCompat.inflate(getContext(), R.layout.header_trot, null);
		_txtSeqRecent = (TextView)_header.findViewById(R.id.txtSeqRecent);
		_txtSeqName = (TextView)_header.findViewById(R.id.txtSeqName);
		_txtSeqPlay = (TextView)_header.findViewById(R.id.txtSeqPlay);
		_txtST = (TextView)_header.findViewById(R.id.txtST);
		_txtFilter = (TextView)_header.findViewById(R.id.txtFilter);
		_txtTip = (TextView)_header.findViewById(R.id.txtTip);

		_list.addHeaderView(_header);
	}

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * Each sort change resets the cursor and the more flag so the loaders' guards pass. It clears
	 * all four tab backgrounds and then highlights only the chosen one. A sort string other than
	 * the three known ones clears the highlights and loads nothing.
	 */
	public final void callApi_list(String sort) {
		try
		{
			_sort = sort;
			_is_more_data = true;
			_last_no = "-1";
			_txtSeqRecent.setBackground(null);
			_txtSeqName.setBackground(null);
			_txtSeqPlay.setBackground(null);
			_txtST.setBackground(null);

			if (_sort.equals("recent")) {
				_txtSeqRecent.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				// The view maker is set again for each sort because makeView binds different view
				// ids for row_board and row_board_st.
				_list.setViewMaker(R.layout.row_board, this);
				callApi_board_listing(true);
			}

			if (_sort.equals("popular")) {
				_txtSeqPlay.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_list.setViewMaker(R.layout.row_board, this);
				callApi_board_listing(true);
			}

			if (_sort.equals("st")) {
				_txtST.setBackground(getContext().getDrawable(R.drawable.bg_typebox_ent));
				_list.setViewMaker(R.layout.row_board_st, this);
				callApi_board_artist_stat(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads one page of 30 posts after _last_no. isClear true replaces the rows and false appends
	 * them. For example, the first call sends "-1", and the next scroll call sends the last_no
	 * that response returned.
	 */
	public final void callApi_board_listing(final boolean isClear) {
		if (!_is_more_data || _is_call_api_ing) {
			return;
		}

		_is_call_api_ing = true;

		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
														.board_listing(SPUtil.getInstance().getUserNoEnc(getContext())
														, _sort
														, 30
														, _last_no
														, _category
														, _artist_no < 1 ? "" : String.valueOf(_artist_no));

		//loading show
		final Dialog dialog = MediaSessionCompat.show(getContext(), null);

		// Both callbacks clear the in-flight flag and dismiss the loading dialog, so a failed
		// request does not block later loads.
		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {

				_is_call_api_ing = false;

				//loading hide
				MediaSessionCompat.dismiss(dialog);
			}

			@Override
			public void onResponse(int returnCode, String message, JSONObject data) {
				try {
					_is_call_api_ing = false;

					//loading hide
					MediaSessionCompat.dismiss(dialog);

					// The page comes from data.list_data and the next cursor from data.last_no.
					JSONObject objData = MediaSessionCompat.getJSONObject(data, "data");
					_jsonVodList = MediaSessionCompat.getJSONArray(objData, "list_data");
					_last_no = MediaSessionCompat.getString(objData, "last_no");
					// Old rows are cleared only when the response arrives, so they stay visible
					// while loading.
					if (isClear) _list.removeAll();

					// An empty page ends paging and returns before the no-data view is updated or
					// the list is scrolled.
					if (_jsonVodList.length() < 1) {
						_is_more_data = false;
						return;
					}

					_list.addItems(_jsonVodList);
					_list.setNoDataVisibility((_list.getCountAll() < 1));

					// After a replacement, the list scrolls smoothly to the top after a 500 ms
					// delay posted through a Handler.
					if(isClear) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								_list.smoothScrollToPosition(0);
							}
						}, 500);
					}
				}
				catch(Exception ex) { ex.printStackTrace(); }
			}
		});
	}
	/**
	 * Fetches all artist stats in one request with a size of 99999, so there is no paging and
	 * onScroll never calls it. Unlike board_listing, it does not use the in-flight flag.
	 */
	public final void callApi_board_artist_stat(final boolean isClear) {
		if(!_is_more_data) return;

		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
											.board_artist_stat(SPUtil.getInstance().getUserNoEnc(getContext())
															, 99999);
		//loading show
		final Dialog dialog = MediaSessionCompat.show(getContext(), null);

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {

				//loading hide
				MediaSessionCompat.dismiss(dialog);
			}

			@Override
			public void onResponse(int returnCode, String message, JSONObject data) {
				try {

					//loading hide
					MediaSessionCompat.dismiss(dialog);

					JSONObject objData = MediaSessionCompat.getJSONObject(data, "data");
					_jsonVodList = MediaSessionCompat.getJSONArray(objData, "list_data");
					_last_no = MediaSessionCompat.getString(objData, "last_no");
					if (isClear) _list.removeAll();

					if (_jsonVodList.length() < 1) {
						_is_more_data = false;
						return;
					}

					_list.addItems(_jsonVodList);
					_list.setNoDataVisibility((_list.getCountAll() < 1));

					if(isClear) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								_list.smoothScrollToPosition(0);
							}
						}, 500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Binds straight into convertView without inflating, so the view must match the layout set
	 * through setViewMaker for the current _sort. Stat rows and post rows read different JSON
	 * keys.
	 */
	@Override public View makeView(GListView.GListAdapter adapter, final int position, View convertView, ViewGroup parent) {
		final JSONObject data = adapter.getItem(position);
		View v = convertView;
		if(!_sort.equals("st")) {
			// The post id taken from "no" is the one sent by the like and hate calls.
			final int bbs_no = MediaSessionCompat.getInteger(data, "no");
			CircleImageView imgProfile = (CircleImageView) v.findViewById(R.id.imgProfile);
			TextView txtNickname = (TextView) v.findViewById(R.id.txtNickname);
			TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
			TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			TextView txtLike = (TextView) v.findViewById(R.id.txtLike);
			TextView txtHate = (TextView) v.findViewById(R.id.txtHate);
			TextView txtComment = (TextView) v.findViewById(R.id.txtComment);

			String artist_pic = MediaSessionCompat.getStringUrl(data, "artist_pic");
			// my_like_cnt defaults to 0, and any positive value shows the row as liked by this
			// user.
			int is_ilike = MediaSessionCompat.getInteger(data, "my_like_cnt", 0);
			final int board_no = MediaSessionCompat.getInteger(data, "board_no");

			String cont = MediaSessionCompat.getString(data, "cont");
			String reg_dttm = MediaSessionCompat.getString(data, "reg_dttm");

			cont = FormatUtil.replaceTag(cont);

			// The level is appended only when the ad full-screen setting is "Y", for example "nick
			// Lv.3".
			if(SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y")) {
				txtNickname.setText(MediaSessionCompat.getString(data, "nick")
								+ " Lv."
								+ MediaSessionCompat.getString(data, "lv"));
				
			} else {
				txtNickname.setText(MediaSessionCompat.getString(data, "nick"));
			}
			txtMessage.setText(Html.fromHtml(cont));
			txtDate.setText(FormatUtil.convertDateAmPmRemoveToday(reg_dttm));
			// A liked row shows its count in bold with the filled heart; otherwise plain text with
			// the empty heart.
			if (is_ilike > 0) {
				txtLike.setText(Html.fromHtml("좋아요 <b>" + FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "like_cnt")) + "<b>"));
				txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_on, 0, 0, 0);
			} else {
				txtLike.setText(Html.fromHtml("좋아요 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "like_cnt"))));
				txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_heart_off, 0, 0, 0);
			}
			txtHate.setText("싫어요 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "hate_cnt")));
			txtComment.setText("댓글 " + FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "comment_cnt")));

			if (!FormatUtil.isNullorEmpty(artist_pic)) {
				Picasso.with(getContext()).load(artist_pic).fit().placeholder(R.drawable.img_noimg).into(imgProfile);

			} else {
				Picasso.with(getContext()).load(R.drawable.img_noimg).fit().into(imgProfile);
			}

			// Board rows always hide the hate counter.
			txtHate.setVisibility(View.GONE);

			//광고
			View adViewBody = v.findViewById(R.id.adViewBody);
			// An ad slot shows on positions 2, 26, 50 and so on, every 24 rows, unless the user
			// owns the ad-remove item. Each time such a row is bound, a new AdView replaces the one in
			// its container.
			if (position % 24 == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(getContext())) {
				adViewBody.setVisibility(View.VISIBLE);

				FrameLayout adViewContainer = (FrameLayout) v.findViewById(R.id.adViewContainer);
				AdView adViewNew = new AdView(getContext());
				//adUnitId 입력
				adViewNew.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adViewContainer.removeAllViews();
				adViewContainer.addView(adViewNew);
				AdRequest adRequest = new AdRequest.Builder().build();
				//adView 사이즈 지정
				adViewNew.setAdSize(getAdSizeInfo());
				//adView 불러옴
				adViewNew.loadAd(adRequest);
			} else {
				adViewBody.setVisibility(View.GONE);
			}

			// Updates the row right away without waiting for the server: incLike is sent, then
			// my_like_cnt flips and like_cnt moves by one. For example, like_cnt 10 with
			// my_like_cnt 0 becomes 11 and 1, and a second tap makes it 10 and 0. Exceptions are
			// ignored.
			txtLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						incLike(bbs_no);

						JSONObject obj = _list.getItem(position);
						int like_cnt = MediaSessionCompat.getInteger(obj, "like_cnt");
						int is_ilike = MediaSessionCompat.getInteger(obj, "my_like_cnt", 0);
						if (is_ilike < 1) {
							like_cnt += 1;
							is_ilike = 1;
						} else {
							like_cnt += -1;
							is_ilike = 0;
						}
						MediaSessionCompat.puts(obj, "like_cnt", like_cnt);
						MediaSessionCompat.puts(obj, "my_like_cnt", is_ilike);
						_list.getAdapter().notifyDataSetChanged();
					}
					catch (Exception e) {}
				}
			});

			txtHate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					incHate(bbs_no, position);
				}
			});

			// Remembers the position and opens the detail screen with the row JSON under request
			// code 7419, which onActivityResult checks.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_position = position;

					Intent intent = new Intent();
					intent.setClass(getContext(), AtvStarInfo.class);
					intent.putExtra("EXTRAS_JSON_STRING", data.toString());
					startActivityForResult(intent, 7419);
				}
			});
		} else {
			TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
			CircleImageView imgProfile = (CircleImageView) v.findViewById(R.id.imgProfile);
			TextView txtArtist = (TextView) v.findViewById(R.id.txtArtist);
			TextView txtBoardCount = (TextView) v.findViewById(R.id.txtBoardCount);
			TextView txtBoardCountMy = (TextView) v.findViewById(R.id.txtBoardCountMy);
			TextView txtLikeCount = (TextView) v.findViewById(R.id.txtLikeCount);
			TextView txtLikeCountMy = (TextView) v.findViewById(R.id.txtLikeCountMy);
			TextView txtHateCount = (TextView) v.findViewById(R.id.txtHateCount);
			TextView txtHateCountMy = (TextView) v.findViewById(R.id.txtHateCountMy);

			txtHateCount.setVisibility(View.GONE);
			txtHateCountMy.setVisibility(View.GONE);

			//광고
			View adViewBody = v.findViewById(R.id.adViewBody);
			// Stat rows add one more condition for the ad slot: the ad full-screen setting must
			// also be "Y".
			if (position % 24 == 2 && !SPUtil.getInstance().getIsHaveAdRemoveItem(getContext())
					&& SPUtil.getInstance().getAdFullScreen(getContext()).equals("Y")) {
				adViewBody.setVisibility(View.VISIBLE);

				FrameLayout adViewContainer = (FrameLayout) v.findViewById(R.id.adViewContainer);
				AdView adViewNew = new AdView(getContext());
				//adUnitId 입력
				adViewNew.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adViewContainer.removeAllViews();
				adViewContainer.addView(adViewNew);
				AdRequest adRequest = new AdRequest.Builder().build();
				//adView 사이즈 지정
				adViewNew.setAdSize(getAdSizeInfo());
				//adView 불러옴
				adViewNew.loadAd(adRequest);
			} else {
				adViewBody.setVisibility(View.GONE);
			}

			final int artist_no = MediaSessionCompat.getInteger(data, "no");
			final String artist_name = MediaSessionCompat.getString(data, "name");

			// The picture falls back from "pic" to "artist_pic"; if both are empty, the image is
			// hidden instead of showing a placeholder.
			String artist_pic = MediaSessionCompat.getStringUrl(data, "pic");
			if(FormatUtil.isNullorEmpty(artist_pic)) {
				artist_pic = MediaSessionCompat.getStringUrl(data, "artist_pic");
			}

			// Rank is the position plus one, e.g. position 0 shows "1", so it follows the order
			// the server returned.
			txtRank.setText(FormatUtil.toPriceFormat(position + 1));
			txtArtist.setText(artist_name);
			txtBoardCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "bbs_cnt", "0")));
			txtBoardCountMy.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "my_bbs_cnt", "0")));
			txtLikeCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "like_cnt", "0")));
			txtLikeCountMy.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "my_like_cnt", "0")));
			txtHateCount.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "hate_cnt", "0")));
			txtHateCountMy.setText(FormatUtil.toPriceFormat(MediaSessionCompat.getString(data, "my_hate_cnt", "0")));

			if (!FormatUtil.isNullorEmpty(artist_pic)) {
				Picasso.with(getContext()).load(artist_pic).fit().placeholder(R.drawable.img_noimg).into(imgProfile);
				imgProfile.setVisibility(View.VISIBLE);
			} else {
				imgProfile.setVisibility(View.GONE);
			}

			// Tapping an artist's stat row switches to the recent board filtered to that artist,
			// with the filter label showing the name and an X.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_artist_no = artist_no;
					_txtFilter.setText(artist_name + " X");
					_txtFilter.setVisibility(View.VISIBLE);
					callApi_list("recent");

				}
			});
		}
		return v;
	}



	/**
	 * For request 7419 with RESULT_OK, reads the returned JSON and finds the row through
	 * _position. If del_yn is "Y", the row is removed; otherwise is_ilike is copied into both
	 * is_ilike and my_like_cnt, so makeView's heart matches, along with the like and comment
	 * counts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 7419) {
				try {
					JSONObject objData = MediaSessionCompat.createObject(data.getStringExtra("EXTRAS_JSON_STRING"));
					JSONObject item = _list.getAdapter().getItem(_position);

					int is_ilike = MediaSessionCompat.getInteger(objData, "is_ilike");
					int like_cnt = MediaSessionCompat.getInteger(objData, "like_cnt");
					int comment_cnt = MediaSessionCompat.getInteger(objData, "comment_cnt");

					if("Y".equals(MediaSessionCompat.getString(objData, "del_yn"))) {
						_list.getAdapter().remove(item);
					}
					else {
						MediaSessionCompat.puts(item, "is_ilike", is_ilike);
						MediaSessionCompat.puts(item, "my_like_cnt", is_ilike);
						MediaSessionCompat.puts(item, "like_cnt", like_cnt);
						MediaSessionCompat.puts(item, "comment_cnt", comment_cnt);
					}

					_list.getAdapter().notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fire-and-forget: both callbacks are empty, and the click handler has already changed the
	 * local count.
	 */
	public void incLike(int bbs_no) {
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
				.board_inc_like(SPUtil.getInstance().getUserNoEnc(getContext())
						, bbs_no);

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {}

			@Override
			public void onResponse(int returnCode, String message, JSONObject data) {

			}

		});
	}

	/**
	 * On returnCode 0, a data value of "inc" raises hate_cnt by one and any other value lowers it;
	 * e.g. 4 with "inc" becomes 5. A non-zero code shows the server message if it is not empty.
	 */
	public void incHate(int bbs_no, final int position) {
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
				.board_inc_hate(SPUtil.getInstance().getUserNoEnc(getContext())
						, bbs_no);

		call.enqueue(new CustomJsonHttpResponseHandler(getContext(), call.toString()) {

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {}

			@Override
			public void onResponse(int returnCode, String message, JSONObject data) {
				try {
					if (returnCode == 0) {
						String result = MediaSessionCompat.getString(data, "data");
						// The row is looked up by the position captured when the row was bound, so
						// the count changes on whatever item is at that position when the response
						// arrives.
						final JSONObject item = _list.getItem(position);
						int hate_cnt = MediaSessionCompat.getInteger(item, "hate_cnt");
						if (result.equals("inc")) {
							hate_cnt++;
						} else {
							hate_cnt--;
						}
						MediaSessionCompat.puts(item, "hate_cnt", hate_cnt);
						_list.getAdapter().notifyDataSetChanged();
					} else if (!FormatUtil.isNullorEmpty(message)) {
						new Alert().showAlert(FrgBoard.this.getContext(), message);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});
	}
}
