/*
 * Shows a list of JSONObject rows in a ListView, each row inflated from one layout resource and
 * filled in by a caller-supplied IMakeView. Callers first call setViewMaker with the layout id and
 * the view maker, then feed pages of data through addItems and clear them with removeAll.
 * getHasMore and setHasMore only hold a paging flag for the caller. addItems and removeAll also
 * switch between the list and an optional no-data view given to setNoData. The view listens to its
 * own scrolling and keeps mIsTop and mIsBottom current, so callers can check whether the list sits
 * at either end.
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

public class GListView extends ListView implements AbsListView.OnScrollListener{
	
	/**
	 * Called from the adapter's getView for each row drawn. It receives a recycled or freshly
	 * inflated mResourceID view and returns the view to show, reading that row's data through
	 * adapter.getItem(position).
	 */
	public interface IMakeView {
		public View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
	}
	
	public GListAdapter mAdapter = null;
	
	public int mResourceID;
	
	/**
	 * Paging flag for callers. removeAll sets it back to true; otherwise only setHasMore changes
	 * it.
	 */
	public boolean mHasMore	= true;
	
	public View mNoData 		= null;			// 데이터 없는 경우 나오는 레이아웃
	
	public boolean mIsTop		= true;
	public boolean mIsBottom	= false;

	public IMakeView		mMv = null;
	/*========================================================================================================*/
	/*	Constructor																								  */
	/*========================================================================================================*/
	public GListView(Context context) {
		super(context);
		initialize();
	}

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public GListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}	
	
	/*========================================================================================================*/
	/*	Initialize																								  */
	/*========================================================================================================*/
	public final void initialize() {
		// A zero cache color hint is fully transparent, so the list paints no solid color behind
		// rows while it scrolls.
		setCacheColorHint(0x00000000);

        mAdapter = new GListAdapter(getContext(), new ArrayList<JSONObject>());
        
        setAdapter(mAdapter);
        
        setOnScrollListener( this );
	}
	
	/*========================================================================================================*/
	/*	Override																								  */
	/*========================================================================================================*/
	@Override
	public void addFooterView(View footer) {
		// Older Android releases reject header and footer views added after an adapter is set, so
		// the adapter is detached around the call and then set again.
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
		// ListView would hand back a wrapping adapter once headers or footers exist; returning
		// mAdapter keeps positions those of the JSON list alone.
		return mAdapter;
	}
	
	/*========================================================================================================*/
	/* Public Method																							  */
	/*========================================================================================================*/
	
	// 데이터없는 레이아웃 설정
	public void setNoData(View v) {
		mNoData = v;
		// The no-data view starts hidden until addItems or removeAll decides which of the two
		// views to show.
		if(mNoData != null)
			mNoData.setVisibility(GONE);
	}
	
	public void addItems(JSONArray array) {
		
		if(array != null && array.length() != 0) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject ji = MediaSessionCompat.getJSONObject(array, i);
				mAdapter.add(ji);
			}	
		}

		// This runs even for a null or empty array. An empty first page therefore shows the
		// no-data view, while an empty later page leaves the existing rows showing.
		setNoDataVisibility(getCountAll() == 0);
		
	}
	
	public void removeAll() {
		mAdapter.clear();
		
		refreshDrawableState();
		
		// A cleared list counts as having more to load again.
		mHasMore = true;
		
		setNoDataVisibility(true);
	}
	
	public void setHasMore(boolean hasmore) {
		mHasMore = hasmore;
	}
	
	// 데이터없는 레이아웃 & 리스트뷰 토글
	public void setNoDataVisibility(boolean s) {
		// With no no-data view set, true leaves the list visible, and false always makes the list
		// visible.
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

	public JSONObject getItem(int idx) {
		return mAdapter != null ? mAdapter.getItem(idx) : null;
	}
	
	public JSONObject getLastItem() {
		int count = getCountAll(); 
		// An empty list gives null instead of asking the adapter for position -1.
		if(count == 0) return null;
		
		return getAdapter().getItem(count-1);
	}
	/*========================================================================================================*/
	/* Public Method																							  */
	/*========================================================================================================*/
	public void setViewMaker(int resourceId, IMakeView mv) {
		
		// Replaces the adapter with a fresh empty one, so rows added earlier are dropped. getView
		// reads mResourceID and mMv, so this has to run before any row is drawn.
		setAdapter(null);
		
		mAdapter = new GListAdapter(getContext(), new ArrayList<JSONObject>());
		
        setAdapter(mAdapter);
		
		mResourceID = resourceId;
		mMv			= mv;
	}
	
	public int getCountAll() {
		return mAdapter.getCount();
	}
	/*========================================================================================================*/
	/*	Custom Adapter																							  */
	/*========================================================================================================*/
	public class GListAdapter extends ArrayAdapter<JSONObject> {
		
		public GListAdapter(Context context, List<JSONObject> objects) {
            super(context, 0, 0, objects);
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	// A layout is inflated only when ListView has no recycled row to hand back. With a
        	// null parent, the root's layout params from XML are not applied.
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
		
		// With no child views (empty list, or not yet laid out) the list counts as at the top, and
		// mIsBottom keeps its last value.
		if (firstVisibleItemSort == null) {
			mIsTop = true;
			return;
		}
		// The list is at the top only when adapter position 0 is first and its top edge sits
		// exactly at the top padding, so a partly scrolled first row does not count.
		mIsTop = (firstVisibleItem == 0) && (firstVisibleItemSort.getTop() == view.getPaddingTop());
			
		if(mIsTop) {
			// Reaching the top clears mIsBottom, even when every row fits on screen.
			mIsBottom = false;
			return;
		}
		
		View lastVisibleItem = view.getChildAt(view.getChildCount() - 1);
		
		if (lastVisibleItem == null) {
			mIsBottom = true;
			return;
		}
	
		// Example: with 20 rows, firstVisibleItem 15 and 5 rows visible, 15 + 5 equals 20, so the
		// last row is on screen. It counts as the bottom once its bottom edge is within the height
		// minus the bottom padding.
		mIsBottom = ((totalItemCount == (firstVisibleItem + visibleItemCount)) && lastVisibleItem.getBottom() <= view.getHeight() - view.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}	
}
