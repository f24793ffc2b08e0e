/*
 * Lays out a horizontally scrolling strip of ItemTabButton tabs inside one LinearLayout, each tab
 * a fixed share of the screen width. addTab appends a tab whose click is reported to the
 * OnClickJsonListener with that tab's index. setTabOn marks one tab selected and scrolls the strip
 * toward it. Tab width is read as each tab is added, so setTabViewCount affects only tabs added
 * after it.
 */
package com.solvira.mytrot_msub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.widget.ItemTabButton;

import java.util.ArrayList;

public class SlideTabView extends HorizontalScrollView {

	public LinearLayout		mBase				= null;
	
	public int[]				mDeviceSize			= null;

	/**
	 * Width in pixels given to each new tab: the screen width divided by TAB_VIEW_COUNT.
	 */
	public int TAB_WIDTH							= 0;
	
	public InterfaceSet.OnClickJsonListener			mOnClickJsonListener = null;
	
	public void setOnClickJsonListener(InterfaceSet.OnClickJsonListener listener) {
		mOnClickJsonListener = listener;
	}	
	
	public void setColorOver(int color) {
		
	}	
	
	//현재 선택된 스크롤 뷰 Idx 
	public int			mSelcetTabIdx			= 0;
	public int			TAB_VIEW_COUNT			= 3;
	
	
	public ArrayList<ItemTabButton>	_btnList
					= new ArrayList<ItemTabButton>();
	
	public SlideTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SlideTabView(Context context) {
		super(context);
		init();
	}
	
	/* 탭 추가 */
	public void addTab(String title) {
		
		// The child count before adding becomes this tab's index. The click listener reports it
		// with a null JSON object.
		final int childCount = mBase.getChildCount();
		
		ItemTabButton	btn = new ItemTabButton(getContext());						//버튼 생성 
		btn.setIndex(childCount);
		btn.setTitle(title, 0);		//버튼에 아이콘 / 텍스트 설정 
		btn.setOnClickViewListener(new InterfaceSet.OnClickViewListener() {
			@Override
			public void onClick(final View v, int index) {
				if(mOnClickJsonListener != null)
					mOnClickJsonListener.onClick(v, childCount, null);
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TAB_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
		mBase.addView(btn, params);
		
		_btnList.add(btn);
	}

	public final void init() {
		this.setHorizontalScrollBarEnabled(false);
		
    	Context context			= getContext();
        DisplayMetrics metrics	= new DisplayMetrics();
        WindowManager wm		= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics( metrics );
        // 디바이스 사이즈
        mDeviceSize				= new int[] { metrics.widthPixels, metrics.heightPixels };
        
        // Example: a 1080px-wide screen with three tabs gives 360px tabs.
        TAB_WIDTH = mDeviceSize[0] / TAB_VIEW_COUNT;
		
		mBase = new LinearLayout(getContext());
		addView(mBase, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void setTabOn(int idx) {
		// Indices at or past TAB_VIEW_COUNT are ignored. The selection loop walks the first
		// TAB_VIEW_COUNT buttons of _btnList.
		if(TAB_VIEW_COUNT <= 0 || idx >= TAB_VIEW_COUNT)
			return;
		
		mSelcetTabIdx = idx;
		// 디자인 조정
		for(int i = 0; i < TAB_VIEW_COUNT; i++) {
			ItemTabButton btn = _btnList.get(i);
			if(i == mSelcetTabIdx)
				btn.setSelected(true);
			else
				btn.setSelected(false);
		}
		
		// offset and shotr_offset are both TAB_WIDTH * idx / 2, so the scroll target works out to
		// shift, the summed width of the tabs before the selected one. Example: with 360px tabs
		// and idx 2, the target is 720.
		int shift=0;
		int vc_offset = mDeviceSize[0] * mSelcetTabIdx / 2;
		int offset = (TAB_WIDTH * mSelcetTabIdx / 2);
	    for(int i = 0; i < mBase.getChildCount(); i++) {
	    	if(mSelcetTabIdx != i) {	    		
	    		LinearLayout child = (LinearLayout) mBase.getChildAt(i);
	    		int width = child.getWidth();
	    		shift = shift + width;
	    	} else {
	    		break;
	    	}
	    	
	    }
    	int shotr_offset = TAB_WIDTH * mSelcetTabIdx / 2;		    
	    this.smoothScrollTo(shift-offset+shotr_offset, 0);
	}
	
	public void setTabViewCount(int count) {
		TAB_VIEW_COUNT = count;
		TAB_WIDTH = mDeviceSize[0] / TAB_VIEW_COUNT;
		
		// Counts above seven clamp the width to a seventh of the screen. Example: 10 tabs on
		// 1080px gives 154px tabs, so the strip scrolls.
		if(count > 7)
			TAB_WIDTH = mDeviceSize[0] / 7;
	}
}
