/*
 * Shows the vote-ticket history as two swipeable pages, earned ("GET") and used ("USE"), each an
 * FrgVoteHistory in a ViewPager under a SlideTabView. init builds both fragments and the adapter,
 * and configureListener keeps the tab and the pager in step in both directions.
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
import com.solvira.mytrot_msub.frg.etc.FrgVoteHistory;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

/**
 * 투표권 내역
 * */
public class AtvMoreVote
		extends AtvBase {

	public MyFragmentPagerAdapter _adapter = null;

	//====================================================
	// View Info.
	//====================================================
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;

	//====================================================
	// Data Info.
	//====================================================
	public int _selectedIndex = 0;

	@Override
	public void setView() {
		setView(R.layout.atv_artist);
	}

	@Override
	public void findView() {
		_slideTab = (SlideTabView) findViewById(R.id.slideTab);
		_pager = findViewById(R.id.pager);
	}

	@Override
	public void init() {
		_txtTopTitle.setText("투표권 내역");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);

		// Fragment order must match tab order, index 0 for 적립/GET and 1 for 사용/USE, since tab
		// clicks and page changes look fragments up by the same index.
		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		_slideTab.setTabViewCount(2);
		_slideTab.addTab("적립");                // 0
		_slideTab.addTab("사용");                // 1
		_slideTab.setTabOn(0);

		FrgVoteHistory _mainFrg = new FrgVoteHistory();
		FrgVoteHistory _subFrg = new FrgVoteHistory();

		_mainFrg._type = "GET";
		_mainFrg._last_no = -1;
		_subFrg._type = "USE";
		_subFrg._last_no = -1;

		_adapter.mFragments.add(_mainFrg);            //0
		_adapter.mFragments.add(_subFrg);            //1

		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}

	//====================================================
	// User Action
	//====================================================
	@Override
	public void configureListener() {
		_btnTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopSearch();
			}
		});
		// Returns false for every action, so touches still reach the tab view's own handling.
		_slideTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if(event.getAction() == MotionEvent.ACTION_UP) {

				} else {

				}
				return false;
			}
		});
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View v, int idx, JSONObject jobj) {
				// A tab click moves the pager and also refreshes the chosen fragment.
				_pager.setCurrentItem(idx);
				_slideTab.setTabOn(idx);
				// 상단 탭 변경후 표시할 프래그먼트 지정.
				FrgBase _frg = (FrgBase) _adapter.mFragments.get(idx);
				if (_frg != null) {
					_frg.refresh();
				}
			}
		});
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int i) {
				// A swipe updates the stored index and the highlighted tab but, unlike a tab
				// click, calls no refresh.
				_selectedIndex = i;
				_slideTab.setTabOn(i);
				FrgBase _frg = (FrgBase) _adapter.mFragments.get(i);
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
}
