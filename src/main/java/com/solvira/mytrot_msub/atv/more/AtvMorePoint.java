/*
 * Shows a two-page screen that keeps a SlideTabView and a ViewPager in step over two FrgPoint
 * fragments. The first fragment is set to type "GET" and the second to "USE", and both start with
 * _last_no -1. findView supplies the two views, init builds the tabs and fills the pager's
 * adapter, and configureListener links tab clicks and page swipes. A tab click moves the pager,
 * lights the tab and calls refresh on that page's fragment, while a swipe only records the index
 * and lights the tab.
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
import com.solvira.mytrot_msub.frg.point.FrgPoint;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvMorePoint extends AtvBase {


    /**
     * Holds the pages in mFragments; both listeners index it by tab or page position, so its order
     * must match the order of the tabs added in init.
     */
    public MyFragmentPagerAdapter  _adapter	    = null;
    public int                     _selectedIndex;

    public SlideTabView            _slideTab	    = null;
    public ViewPager               _pager		    = null;


    @Override
    public void setView() {
        // The layout must contain views with the ids slideTab and pager, because findView casts
        // them to SlideTabView and ViewPager.
        setView(R.layout.atv_artist);
    }

    @Override
    public void findView() {
        _slideTab	= (SlideTabView)findViewById(R.id.slideTab);
        _pager		= (ViewPager)findViewById(R.id.pager);
    }

    @Override
    public void init() {

        _txtTopTitle.setText( "포인트 내역" );
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);


        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());


        // Tabs are added in the same order as the fragments below, so tab 0 maps to the "GET" page
        // and tab 1 maps to the "USE" page.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("적립");
        _slideTab.addTab("사용");
        _slideTab.setTabOn(0);

        FrgPoint frgPoint1 = new FrgPoint();
        FrgPoint frgPoint2 = new FrgPoint();

        frgPoint1._type = "GET";
        frgPoint1._last_no = -1;

        frgPoint2._type = "USE";
        frgPoint2._last_no = -1;


        _adapter.mFragments.add(frgPoint1);
        _adapter.mFragments.add(frgPoint2);
        // The adapter is attached only after both fragments are in mFragments, so the pager has
        // both pages from the start.
        _pager.setAdapter(_adapter);

        _pager.setCurrentItem(0);
    }

    @Override
    public void configureListener() {
        _btnTopRight.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopSearch();
            }
        } );

        _slideTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_DOWN ){

                }
                else if( event.getAction() == MotionEvent.ACTION_UP ){

                }
                else if( event.getAction() == MotionEvent.ACTION_MOVE ){

                }

                return false;
            }
        });

        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View v, int position, final JSONObject jsonObject) {


                // Moving the pager also fires onPageSelected when the page really changes, and
                // that callback lights the same tab again.
                _pager.setCurrentItem( position );

                _slideTab.setTabOn( position );


                // Every tab click refreshes its fragment, even when that tab is already showing.
                FrgBase frgBase	= (FrgBase) _adapter.mFragments.get(position);
                if( frgBase != null ){

                    frgBase.refresh();
                }

            }
        });

        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //페이지 변화 전
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            //현재 스로 되는 페이지
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            //페이지가 선택 될때
            @Override
            public void onPageSelected(int position) {

                // Unlike the tab-click path, selecting a page here refreshes nothing.
                _selectedIndex = position;

                _slideTab.setTabOn( position );

                FrgBase frgBase	= (FrgBase) _adapter.mFragments.get(position);
            }
        });
    }
}
