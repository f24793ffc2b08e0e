/*
 * Shows a paged list of notices or FAQ entries, chosen by the EXTRAS_TYPE intent extra. init loads
 * the first page, and each time the list is scrolled to the bottom the next page is requested.
 * _last_no works as the cursor and _is_more_data stops requests once an empty page comes back.
 * makeView draws each row as an expandable item, with the expanded flag stored inside the row's
 * JSON. Tapping a row title either opens AtvWeb or toggles the row, reporting a read to the server
 * the first time a closed row is opened.
 */
package com.solvira.mytrot_msub.atv.more;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;
import com.solvira.mytrot_msub.view.SliderListView;
import com.solvira.mytrot_msub.view.SquareImageView;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AtvMoreNotice extends AtvBase implements GListView.IMakeView {

	public SliderListView _sliderList = null;
	public GListView _list = null;
	public View _baseNoData = null;
	
	/** 리스트 마지막 번호 */
	public int _last_no = -1;
	
	/** 리스틀 데이터 있는지 여부 */
	public boolean _is_more_data = true;
	
	/** 타입(notice, faq) */
	public String _type = "notice";
	
	@Override
	public boolean getBundle() {
		// A missing or empty extra makes getBundle return false. Any other value that is not
		// "notice" is treated as FAQ in every branch.
		_type = getIntent().getStringExtra("EXTRAS_TYPE");
		if( FormatUtil.isNullorEmpty(_type))
			return false;
		return true;
	}
	
	@Override
	public void configureListener() {
		//리스트 스크롤(하단)
		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// GListView.onScroll must run first because it sets mIsBottom. Every scroll event
				// at the bottom calls for the next page, and callApi_notice_listing returns early
				// once paging has ended.
				_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if( _list.mIsBottom ) {
					callApi_notice_listing(false);
				}
			}
		});
	}

	@Override
	public void findView() {
		_sliderList = (SliderListView)this.findViewById(R.id.sliderList);
		_list = (GListView)this.findViewById(R.id.list);
		_baseNoData = this.findViewById(R.id.baseNoData);
	}

	@Override
	public void init() {
		_txtTopTitle.setText(_type.equals("notice") ? "공지사항" : "FAQ");
		_btnTopBack.setVisibility(View.VISIBLE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_list.setViewMaker(R.layout.row_notice, this);
		_list.setNoData(_baseNoData);
		
		callApi_notice_listing(true);
		
	}
	
	public final void callApi_notice_listing(final boolean is_clear) {
		// A cleared load turns paging back on; _last_no is not reset here.
		if( is_clear )
			_is_more_data = true;
		if( !_is_more_data ) {
			return;
		}
		// The type picks the endpoint. The request sends the cursor _last_no (-1 on the first
		// call), a page size of 30 and a fixed "Y".
		String transform = _type.equals("notice") ? "notice.listing" : "faq.listing";
		Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).notice_listing(
				transform
				, SPUtil.getInstance().getUserNoEnc(this)
				, _last_no, 30, "Y");
		final Dialog dialog = MediaSessionCompat.show(this, null);
		call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString()) {

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				MediaSessionCompat.dismiss(dialog);
			}

			@Override
			public void onResponse(int result, String msg, JSONObject data) {
				MediaSessionCompat.dismiss(dialog);
				
				if( result != 0) {
					new Alert().showAlert(AtvMoreNotice.this, msg);
					return;
				}
				
				JSONObject json = MediaSessionCompat.getJSONObject(data, "data");
				JSONArray list_data = MediaSessionCompat.getJSONArray(json, "list_data");
				JSONArray blog_data = MediaSessionCompat.getJSONArray(json, "blog_data");
				
				
				if( is_clear) 
					_list.removeAll();
				// On the first notice page, while _last_no is still below 1, the "no" of the first
				// row is saved to preferences as the latest notice viewed.
				if(_last_no < 1 && _type.equals("notice")) {
					int lastest_no = MediaSessionCompat.getInteger(MediaSessionCompat.getJSONObject(list_data, 0), "no");
					SPUtil.getInstance().writeInt(AtvMoreNotice.this, "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO_VIEWED", lastest_no);
				}
				
				// The cursor moves to the "no" of the page's last row. For example, a page ending
				// with row 91 sets _last_no to 91 for the next request.
				if( list_data.length() > 0 ) {
					JSONObject tmp = MediaSessionCompat.getJSONObject(list_data, list_data.length() - 1);
					_last_no = MediaSessionCompat.getInteger(tmp, "no");
				}
				
				// An empty page ends paging and returns before adding rows or updating the no-data
				// view.
				if( list_data.length() < 1 ) {
					_is_more_data = false;
					return;
				}
				// Blog rows, when present, are added ahead of this page's list rows.
				if( blog_data != null && blog_data.length() > 0 )
					_list.addItems(blog_data);
				_list.addItems(list_data);
				
				_list.setNoDataVisibility(_list.getCountAll() < 1);
			}
		});
	}
	
	
	@Override
	public void setView() {
		setView(R.layout.atv_alrim);
	}

	@Override
	public View makeView(final GListView.GListAdapter adapter, final int pos, View convertView, ViewGroup parent) {
		final JSONObject item = adapter.getItem(pos);
		
		RelativeLayout baseTitle = (RelativeLayout)convertView.findViewById(R.id.baseTitle);
		TextView txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
		TextView txtDate = (TextView)convertView.findViewById(R.id.txtDate);
		ImageView imgArrow = (ImageView)convertView.findViewById(R.id.imgArrow);
		View baseLine = convertView.findViewById(R.id.baseLine);	
		
		LinearLayout baseDetail = (LinearLayout)convertView.findViewById(R.id.baseDetail);
		TextView txtContent = (TextView)convertView.findViewById(R.id.txtContent);					
		SquareImageView imgContent = (SquareImageView)convertView.findViewById(R.id.imgContent);
		
		// IS_OPEN lives in the item JSON, defaulting to "N", so a row's expanded state stays with
		// its data when views are recycled.
		final String IS_OPEN = MediaSessionCompat.getString(item, "IS_OPEN", "N");
		final int no = MediaSessionCompat.getInteger(item, "no", 0);
		final int b_no = MediaSessionCompat.getInteger(item, "b_no", 0);
		String img_path = MediaSessionCompat.getString(item, "img_path");
		final String url = MediaSessionCompat.getString(item, "url");
		
		String reg_dttm = MediaSessionCompat.getString(item, "reg_dttm");
		
		
		// The timestamp is cut to its first 10 characters and dashes become dots, so "yyyy-MM-dd
		// hh:mm" becomes "yyyy.MM.dd". A value of 10 characters or fewer is replaced by the
		// current date from FormatUtil.
		if( reg_dttm.length() > 10)
			reg_dttm = reg_dttm.substring(0, 10);
		else
			reg_dttm = FormatUtil.getCurrentDate();
		reg_dttm = reg_dttm.replace("-", ".");
		
		// Newlines become <br> so that Html.fromHtml keeps the line breaks, and LinkMovementMethod
		// makes links in the content tappable.
		String content = MediaSessionCompat.getString(item, "cont").replaceAll("\n", "<br>");
		baseDetail.setVisibility(IS_OPEN.equals("Y") ? View.VISIBLE : View.GONE);
		txtTitle.setText(MediaSessionCompat.getString(item, "subject"));
		
		txtContent.setLinksClickable(true);
		txtContent.setMovementMethod(LinkMovementMethod.getInstance());
		txtContent.setText(Html.fromHtml(content));
		txtDate.setText(reg_dttm);
		imgArrow.setImageResource(IS_OPEN.equals("Y") ? R.drawable.btn_img_up : R.drawable.btn_img_down );
		
		// The image is loaded with a placeholder only when img_path is non-empty; otherwise the
		// image view is hidden.
		if( !FormatUtil.isNullorEmpty(img_path)) {
			Picasso picasso = Picasso.with(AtvMoreNotice.this);
			RequestCreator creator = picasso.load(img_path);
			creator.placeholder(R.drawable.img_noimg);
			creator.into(imgContent, null);
			imgContent.setVisibility(View.VISIBLE);
		} else {
			imgContent.setVisibility(View.GONE);
		}

		//해당 클릭
		baseTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A row with a positive b_no or a non-empty url opens AtvWeb as type "blog" with
				// that url and never expands inline.
				if( b_no > 0 || !FormatUtil.isNullorEmpty(url) ) {
					Intent it = new Intent();
					it.setClass(AtvMoreNotice.this, AtvWeb.class);
					it.putExtra("EXTRAS_TYPE", "blog");
					it.putExtra("EXTRAS_URL", url);
					startActivity(it);
				} else {
					try {
						// The read call is made only when a closed row is opened, and its response
						// is ignored.
						if( IS_OPEN.equals("N") ) {
							Call<JsonObject> call = APIClient.getClient().create(APIInterface.class).notice_read(
									_type.equals("notice") ? "notice.read" : "faq.read"
									, SPUtil.getInstance().getUserNoEnc(AtvMoreNotice.this)
									, no);
							call.enqueue(new CustomJsonHttpResponseHandler(AtvMoreNotice.this, call.toString()) {

								@Override
								public void onFailure(Call<JsonObject> call, Throwable t) {}

								@Override
								public void onResponse(int result, String msg, JSONObject data) {
									
								}
							});
						}
						
						// The flag is flipped in the item itself ("Y" becomes "N", "N" becomes
						// "Y"). notifyDataSetChanged then redraws the row with the matching detail
						// visibility and arrow.
						MediaSessionCompat.puts(item, "IS_OPEN", "Y".endsWith(IS_OPEN) ? "N" : "Y");
						adapter.notifyDataSetChanged();
					} catch( Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return convertView;
	}
}
