/*
 * Shows a two-tab screen of liked items, with an artist tab and a video tab, each backed by its
 * own fragment in a ViewPager. init builds the tab strip and the pager adapter in matching order,
 * so tab index and page index stay the same number. configureListener keeps them in step both
 * ways: a tab tap moves the pager, and a page swipe highlights the tab. findView must run before
 * configureListener and init, because both use _slideTab and _pager.
 */
package com.solvira.mytrot_msub.atv.like;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.frg.like.FrgLikeArtist;
import com.solvira.mytrot_msub.frg.like.FrgLikeVod;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvLike extends AtvBase {

	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;
	/**
	 * Set only from onPageSelected, so it follows the page that is actually shown.
	 */
	public int _selectedIndex;


	
	@Override
	public void setView() {
		setView(R.layout.atv_like);
	}

	
	
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
	public void configureListener() {
		_slideTab.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the tab view's own touch and
				// click handling still runs after this listener.
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {

				}else if(event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				return false;
			}
		});
		
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View v, int position, JSONObject jobj) {
				// setCurrentItem fires onPageSelected when the page changes, which also updates
				// _selectedIndex; setTabOn here covers a tap on the tab that is already shown.
				_pager.setCurrentItem(position);
				_slideTab.setTabOn(position);
				// The cast assumes every page in mFragments extends FrgBase; a tap reloads that
				// page's data through refresh.
				FrgBase fb = (FrgBase) _adapter.mFragments.get(position);
				if(fb != null) {
					fb.refresh();
				}
			}
		});

		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				_selectedIndex = position;
				_slideTab.setTabOn(position);
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void findView() {
		_slideTab = (SlideTabView) findViewById(R.id.slideTab);
		_pager = (ViewPager) findViewById(R.id.pager);
	}
	
	@Override
	public void init() {
		_txtTopTitle.setText("영상 보관함");
		_btnTopBack.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		
		
		// Tabs and fragments are added in the same order, so position 0 is the artist fragment and
		// position 1 is the video fragment; reordering one list without the other would send taps
		// to the wrong page.
		_slideTab.setTabViewCount(2);
		_slideTab.addTab("가수");
		_slideTab.addTab("트로트");
		_slideTab.setTabOn(0);
		
		FrgLikeArtist frgArtist = new FrgLikeArtist();
		FrgLikeVod frgVod = new FrgLikeVod();
		
		_adapter.mFragments.add(frgArtist);
		_adapter.mFragments.add(frgVod);


		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}
}
