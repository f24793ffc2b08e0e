/*
 * Shows JSONObject items in a ListView with several items per row. addItems packs incoming items
 * into row lists of mRowItemCounts each, and each row list is one adapter entry. A row layout from
 * mResourceID is inflated and handed, with the row position, to the IMakeView. That view maker is
 * set through setCount or through the chaining setters setResourceID and setMakeView. mTotalCount
 * counts single items while the adapter counts rows; the two stay in step only through addItems,
 * removeAll and setCount. Like GListView, this view toggles an optional no-data view and tracks
 * mIsTop and mIsBottom from its own scroll events.
 */
package com.solvira.mytrot_msub.view;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GMultiListView extends ListView implements AbsListView.OnScrollListener{
	
	public interface IMakeView {
		/**
		 * position is a row index; adapter.getItem(position) gives that row's list of up to
		 * mRowItemCounts items.
		 */
		public View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
	}
	
	public GListAdapter mAdapter = null;
	
	public int mResourceID;
	
	public boolean mHasMore		= true;
	
	public View mNoData 			= null;			// 데이터 없는 경우 나오는 레이아웃
	
	public boolean mIsTop			= true;
	public boolean mIsBottom		= false;
	
	/**
	 * Number of single items added since the last reset, used to find where the next item goes.
	 */
	public int mTotalCount			= 0;
	
	/**
	 * Items per row, two by default. addItems assumes each earlier row was filled with this same
	 * count.
	 */
	public int mRowItemCounts		= 2;

	public IMakeView		mMv = null;
	/*========================================================================================================*/
	/*	Constructor																								  */
	/*========================================================================================================*/
	public GMultiListView(Context context) {
		super(context);
		initialize();
	}

	public GMultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public GMultiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}	
	
	/*========================================================================================================*/
	/*	Initialize																								  */
	/*========================================================================================================*/
	public final void initialize() {
		setCacheColorHint(0x00000000);
        
		mAdapter = new GListAdapter(getContext(), new ArrayList<ArrayList<JSONObject>>());
        
        setAdapter(mAdapter);
        
        setOnScrollListener( this );
	}
	
	/*========================================================================================================*/
	/*	Override																								  */
	/*========================================================================================================*/
	@Override
	public void addFooterView(View footer) {
		// Detaching and reattaching the adapter lets headers and footers be added after setup on
		// releases that only accept them before setAdapter.
		setAdapter(null);
		super.addFooterView(footer);
		setAdapter(mAdapter);
	}

	@Override
	public void addHeaderView(View header) {
		setAdapter(null);
		super.addHeaderView(header);
		setAdapter(mAdapter);
	}
	
	@Override
	public GListAdapter getAdapter() {
		// Returns the row adapter, not a header-wrapping one, so positions are row indices.
		return mAdapter;
	}
	
	/*========================================================================================================*/
	/* Public Method																							  */
	/*========================================================================================================*/
	
	public GMultiListView setResourceID(int resourceId) {
		mResourceID = resourceId;
		return this;
	}

	public GMultiListView setMakeView(IMakeView mv) {
		mMv = mv;
		return this;
	}

	/**
	 * Like GListView.setViewMaker: drops the current rows, then sets the row layout and the view
	 * maker.
	 */
	public void setCount(int resourceId, IMakeView mv) {
		setAdapter(null);

		mAdapter = new GListAdapter(getContext(), new ArrayList<ArrayList<JSONObject>>());
		// mTotalCount restarts with the empty adapter; otherwise addItems would look up rows that
		// no longer exist.
		mTotalCount = 0;

		setAdapter(mAdapter);

		mResourceID = resourceId;
		mMv			= mv;
	}

	// 데이터없는 레이아웃 설정
	public void setNoData(View v) {
		mNoData = v;
		if(mNoData != null)
			mNoData.setVisibility(GONE);
	}
	
	public void addItems(JSONArray array) {
		
		if(array != null && array.length() != 0) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject ji = MediaSessionCompat.getJSONObject(array, i);
				// Example with mRowItemCounts 2 and three items. Item one sees a count of 0 and
				// starts row 0. Item two sees 1 and joins row 1 / 2 = 0. Item three sees 2 and
				// starts row 1. This leaves rows [a, b] and [c].
				if(mTotalCount % mRowItemCounts == 0) {
					ArrayList<JSONObject> ai = new ArrayList<>();
					ai.add(ji);
					mTotalCount++;
					mAdapter.add(ai);	
				} else {
					int idx = mTotalCount / mRowItemCounts;
					ArrayList<JSONObject> ai = mAdapter.getItem(idx);
					// The row list is changed in place, so the adapter is told of the change.
					ai.add(ji);
					mTotalCount++;
					mAdapter.notifyDataSetChanged();
				}

				setNoDataVisibility(getCountAll() == 0);
			}	
		}

		// Also runs after the loop, so a null or empty array still shows the no-data view when
		// there are no rows.
		setNoDataVisibility(getCountAll() == 0);
		
	}
	
	public void removeAll() {
		mAdapter.clear();
		
		// Reset together with the adapter, so the next item starts a new row 0.
		mTotalCount = 0;
		
		refreshDrawableState();
		
		mHasMore = true;
		
		setNoDataVisibility(true);
	}
	
	public void setHasMore(boolean hasmore) {
		if(!hasmore)
			setPageNo("");
		
		mHasMore = hasmore;
	}
	
	public void setPageNo(String no) {
	}
	
	// 데이터없는 레이아웃 & 리스트뷰 토글
	public void setNoDataVisibility(boolean s) {
		if(s) {
			if(mNoData != null) {
				mNoData.setVisibility(VISIBLE);
				setVisibility(GONE);
			}
		} else {
			if(mNoData != null) {
				mNoData.setVisibility(GONE);
			}
			setVisibility(VISIBLE);
		}
	}
	
	public boolean getHasMore() {
		return mHasMore;
	}
	
	public int getCountAll() {
		// Counts rows, not items; three items in rows of two give 2.
		return mAdapter.getCount();
	}
	
	/*========================================================================================================*/
	/*	Custom Adapter																							  */
	/*========================================================================================================*/
	public class GListAdapter extends ArrayAdapter<ArrayList<JSONObject>> {
		
		public GListAdapter(Context context, List<ArrayList<JSONObject>> objects) {
            super(context, 0, 0, objects);
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// The row layout is inflated only when no recycled row is passed in, and mMv then
        	// fills it for that row position.
        	if(convertView == null) {
        		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		convertView = vi.inflate(mResourceID, null);
        	}
        	convertView = mMv.makeView(this, position, convertView, parent);

            return convertView;
        }
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		View firstVisibleItemSort = view.getChildAt(0);
		
		// The end detection matches GListView but is measured in rows. No children means the top,
		// and mIsBottom keeps its last value.
		if (firstVisibleItemSort == null) {
			mIsTop = true;
			return;
		}
		mIsTop = (firstVisibleItem == 0) && (firstVisibleItemSort.getTop() == view.getPaddingTop());
			
		if(mIsTop) {
			mIsBottom = false;
			return;
		}
		
		View lastVisibleItem = view.getChildAt(view.getChildCount() - 1);
		
		if (lastVisibleItem == null) {
			mIsBottom = true;
			return;
		}
	
		mIsBottom = ((totalItemCount == (firstVisibleItem + visibleItemCount)) && lastVisibleItem.getBottom() <= view.getHeight() - view.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void setRowItemCounts(int num) {
		// Takes effect from the next added item. mTotalCount is not recomputed, so rows already
		// built keep their sizes.
		mRowItemCounts = num;
	}
	
	public JSONObject getLastItem() {
		int count = getCountAll(); 
		if(count == 0) return null;
		
		// The last item is the final entry of the last row. The result is null when there are no
		// rows or that row is empty.
		ArrayList<JSONObject> o = getAdapter().getItem(count-1);
		if(o.size() > 0) {	
			return o.get(o.size()-1);
		}
		return null;
	}
	
}
