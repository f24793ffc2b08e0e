/*
 * Shows the level experience ranking as a ViewPager that holds exactly one FrgLevel page. The
 * slide tab and the top-right search button are both hidden in init, but their listeners are still
 * wired. A tab tap moves the pager and refreshes that page's fragment, and a swipe updates the tab
 * highlight and _selectedIndex.
 */
package com.solvira.mytrot_msub.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.frg.level.FrgLevel;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreLevel extends AtvBase {
	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;
	/**
	 * Index of the page last reported by onPageSelected.
	 */
	public int _selectedIndex;	
	
	@Override
	public void configureListener() {
		_btnTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopSearch();
			}
		});
		
		_slideTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if( event.getAction() == MotionEvent.ACTION_DOWN) {
					
				} else if( event.getAction() == MotionEvent.ACTION_UP ) {
					
				} else if(event.getAction() == MotionEvent.ACTION_MOVE){
					
				}
				
				// Returning false means this listener never consumes the touch, so the tab view
				// still handles it; the action branches are empty.
				return false;
			}
		});
		
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			
			@Override
			public void onClick(View v, int pos, JSONObject data) {
				// The pager is moved before the tab highlight is set; then the fragment at that
				// position, if any, is asked to refresh.
				_pager.setCurrentItem(pos);
				_slideTab.setTabOn(pos);
				
				FrgBase f = (FrgBase) _adapter.mFragments.get(pos);
				if( f != null)
					f.refresh();
			}
		});
		
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				// A swipe keeps _selectedIndex and the tab highlight in step with the pager, but
				// unlike a tab tap it does not refresh the fragment.
				_selectedIndex = pos;				
				_slideTab.setTabOn(pos);
				FrgBase f = (FrgBase) _adapter.mFragments.get(pos);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});		
	}
	
	@Override
	public void findView() {
		_slideTab = (SlideTabView)findViewById(R.id.slideTab);
		_pager = (ViewPager)findViewById(R.id.pager);
	}

	@Override
	public void init() {
		
		_txtTopTitle.setText("레벨 경험치 순위");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_adapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager());
		_slideTab.setVisibility(View.GONE);
		
		// Only one fragment is added, so the pager has a single page at index 0.
		FrgLevel f = new FrgLevel();
		_adapter.mFragments.add(f);
		
		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}

	@Override
	public void setView() {
		// Reuses the artist screen layout, which supplies the slideTab and pager views.
		setView(R.layout.atv_artist);
	}
}
