/*
 * Wraps a list in a RelativeLayout that supports pulling past either end. Touch events are
 * intercepted in dispatchTouchEvent. A vertical drag that starts where the list cannot scroll
 * further that way stretches a hidden top or bottom view, and the base view shifts with the
 * finger. On release the views snap back, and if the pull passed its threshold the
 * IScrollPullListener gets onPullDown or onPullUp. onFinishInflate expects three children in
 * order: the base view holding R.id.list, then the top view, then the bottom view. The top and
 * bottom views each need a TextView as first child.
 */
package com.solvira.mytrot_msub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvira.mytrot_msub.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SliderListView extends RelativeLayout {

	public float		mStartX					= 0;
	public float		mStartY					= 0;
	
	public View		mTopView				= null;
	public View		mBaseView				= null;
	public View		mBottomView				= null;
	public View		mListView;
	
	public RelativeLayout.LayoutParams mTopViewParams		= null;
	public RelativeLayout.LayoutParams mBaseViewParams		= null;
	public RelativeLayout.LayoutParams mBottomViewParams	= null;
	
	public TextView	mTxtMessageTop;
	public TextView	mTxtMessageBottom;
	
	// 슬라이딩 뷰를 위한 참조변수
	public AtomicBoolean			isAnimation = new AtomicBoolean(false);
	
	/**
	 * 0 means undecided, 1 a horizontal drag, 2 a vertical pull. It is reset on each ACTION_DOWN.
	 */
	public AtomicInteger			mSlideMode	= new AtomicInteger(0);
	/**
	 * 3 pulls the top view down; 4 pulls the bottom view up.
	 */
	public AtomicInteger			mDirect		= new AtomicInteger(3); 
	
	/**
	 * Minimum height in pixels of the top and bottom views, which is also how far they sit hidden
	 * outside the layout.
	 */
	public int		mLimited						= 50;
	public int		mLimitedPull					= 0;
	public int		mLimitedPullBottom				= 0;
	
	public boolean	mIsOver							= false;
	
	public IScrollPullListener	mListener			= null;
	
	public SliderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SliderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	} 

	public SliderListView(Context context) {
		super(context); 
		init();
	}
	
	public final void init() {
		WindowManager wm		= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metrics	= new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics( metrics );
        
        // Example: a 1920px-tall screen gives a 192px pull-down threshold and a 38px pull-up
        // threshold.
        mLimitedPull		= (int)((float)metrics.heightPixels * 0.1);
        mLimitedPullBottom	= (int)((float)metrics.heightPixels * 0.02);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// While isAnimation is set, every touch is consumed and nothing reaches the list.
		if(isAnimation.get() == true)
			return true;
		
		int direct = 0;
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartX = ev.getX();
			mStartY = ev.getY();
			
			mSlideMode.set(0);
		} 
		else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dX = ev.getX() - mStartX;
			float dY = ev.getY() - mStartY;
			
			// mIsOver is cleared on each move and set again below while a pull is past its threshold.
			mIsOver = false;
			
			if(Math.abs(dX) > 10) {
				// A horizontal move of more than 10px turns an undecided gesture into mode 1,
				// after which it can no longer become a pull.
				mSlideMode.compareAndSet(0, 1);
			}
			
			// A vertical pull where the list can scroll no further turns the gesture into mode 2:
			// down at the top (direction 3) or up at the bottom (4).
			if(mSlideMode.get() == 0 && Math.abs(dY) > 10 && mListView != null
					&& !mListView.canScrollVertically(dY > 0 ? -1 : 1)) {
				mSlideMode.set(2);
				mDirect.set(dY > 0 ? 3 : 4);
			}
			
			// The pulled view follows the finger, and past the threshold a release fires the listener.
			if(mSlideMode.get() == 2) {
				// Example: pulling down 300px with mLimited 50 gives a 300px top view with top
				// margin 0 and shifts the base 300px down; past 192 this sets mIsOver. A 30px pull
				// keeps the view 50px tall with top margin -20, so only 30px of it shows.
				int pull = (int) Math.max(0, mDirect.get() == 3 ? dY : -dY);
				mIsOver = pull > (mDirect.get() == 3 ? mLimitedPull : mLimitedPullBottom);
				RelativeLayout.LayoutParams params = mDirect.get() == 3 ? mTopViewParams : mBottomViewParams;
				params.height = Math.max(mLimited, pull);
				if(mDirect.get() == 3) params.topMargin = pull - params.height;
				else params.bottomMargin = pull - params.height;
				(mDirect.get() == 3 ? mTopView : mBottomView).setLayoutParams(params);
				mBaseViewParams.topMargin = mDirect.get() == 3 ? pull : -pull;
				mBaseView.setLayoutParams(mBaseViewParams);
			}
			
			try {
			
				// During a pull the move is withheld from the children, so the list does not
				// scroll as well. An exception from a child's dispatch is printed, and the move is
				// reported as unhandled.
				if(mSlideMode.get() == 2)
				{
					return false;
				}
				else
				{
					return super.dispatchTouchEvent(ev);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if(mSlideMode.get() == 2) {
				direct = mDirect.get();
				
				switch (direct) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					// Releasing a downward pull hides the top view above the layout again and
					// restores the base view's margin and height. onPullDown is called only if the
					// last move had passed mLimitedPull.
					mTopViewParams.height = mLimited;
					mTopViewParams.topMargin = -mTopViewParams.height;
					mTopView.setLayoutParams(mTopViewParams);
					mBaseViewParams.topMargin = 0;
					mBaseViewParams.height = getHeight();
					mBaseView.setLayoutParams(mBaseViewParams);
					
					if(mIsOver) {
						if(mListener != null) {
							mListener.onPullDown(getContext());
						}
					}
					
					break;
				case 4:
					// The upward release mirrors the downward one: the bottom view is hidden
					// below, and onPullUp is called only past mLimitedPullBottom.
					mBottomViewParams.height = mLimited;
					mBottomViewParams.bottomMargin = -mBottomViewParams.height;
					mBottomView.setLayoutParams(mBottomViewParams);
					mBaseViewParams.bottomMargin = 0;
					mBaseViewParams.topMargin = 0;
					mBaseView.setLayoutParams(mBaseViewParams);
					
					if(mIsOver) {
						if(mListener != null) {
							mListener.onPullUp(getContext());
						}
					}
					break;
				default:
					break;
				}
			}
		}
		
		// Down and up events end here: mIsOver is cleared, and the event still goes to the
		// children, including the release that ended a pull.
		mIsOver = false;
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// Child order matters: index 0 is the base, 1 the top view and 2 the bottom view.
		mBaseView = getChildAt(0);
		mListView = ((ViewGroup)mBaseView).findViewById(R.id.list);
		mTopView = getChildAt(1);
		mBottomView = getChildAt(2);
		mTxtMessageTop = (TextView)((ViewGroup) mTopView).getChildAt(0);
		mTxtMessageBottom = (TextView)((ViewGroup) mBottomView).getChildAt(0);
		mTopViewParams = (RelativeLayout.LayoutParams)mTopView.getLayoutParams();
		
		// The top and bottom views start mLimited tall, with a negative margin of that same
		// height, so they sit just outside the visible area.
		mTopViewParams.height = mLimited;
		mTopViewParams.topMargin = -mTopViewParams.height;

		mBaseViewParams = (RelativeLayout.LayoutParams)mBaseView.getLayoutParams();
		
		mBottomViewParams = (RelativeLayout.LayoutParams)mBottomView.getLayoutParams();
		
		mBottomViewParams.height = mLimited;
		mBottomViewParams.bottomMargin = -mBottomViewParams.height;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Claiming ACTION_DOWN keeps the gesture's later events coming to this layout, even
			// when no child takes the touch.
			return true;
		}
		return false;
	}

	public void setListView(View v) {
		// Replaces the list found in onFinishInflate as the view whose scroll limits decide when a
		// pull starts.
		mListView = v;
	}
	
	public void setLimit(int mLimited) {
		// The new value applies from the next pull or release; the hidden views keep the height
		// set in onFinishInflate until then.
		this.mLimited = mLimited;
	}
	
	public void setOnPullListener(IScrollPullListener mListener) {
		this.mListener = mListener;
	}
}
