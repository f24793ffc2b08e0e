/*
 * Shows a two-page screen that keeps a SlideTabView and a ViewPager in step over two FrgVoteRank
 * fragments. The first page is typed "GET" and the second "USE", and both start with _last_no 0.
 * findView supplies the views, init creates the tabs and the adapter's pages, and
 * configureListener joins tab clicks to pager moves and swipes to tab highlighting. Only a tab
 * click calls refresh on the page's fragment; a swipe just stores the index and lights the tab.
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
import com.solvira.mytrot_msub.frg.etc.FrgVoteRank;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreRankVote extends AtvBase {


    /**
     * mFragments is looked up by tab and page position in both listeners, so the fragment order
     * has to follow the order of the tabs built in init.
     */
    public MyFragmentPagerAdapter  _adapter	    = null;
    public int                     _selectedIndex;

    public SlideTabView            _slideTab	    = null;
    public ViewPager               _pager		    = null;


    @Override
    public void setView() {
        // Whatever layout is used must contain the slideTab and pager ids that findView casts.
        setView(R.layout.atv_artist);
    }

    @Override
    public void findView() {
        _slideTab	= (SlideTabView)findViewById(R.id.slideTab);
        _pager		= (ViewPager)findViewById(R.id.pager);
    }

    @Override
    public void init() {

        _txtTopTitle.setText( "투표권 순위" );
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);


        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());


        // Tabs and fragments are added in matching order, so tab 0 pairs with the "GET" page and
        // tab 1 pairs with the "USE" page.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("적립");
        _slideTab.addTab("사용");
        _slideTab.setTabOn(0);

        FrgVoteRank frgVoteRank1 = new FrgVoteRank();
        FrgVoteRank frgVoteRank2 = new FrgVoteRank();


        frgVoteRank1._type = "GET";
        // Both vote-rank pages begin with cursor 0, the same start the point-rank screen uses.
        frgVoteRank1._last_no = 0;

        frgVoteRank2._type = "USE";
        frgVoteRank2._last_no = 0;

        _adapter.mFragments.add(frgVoteRank1);
        _adapter.mFragments.add(frgVoteRank2);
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


                // Moving the pager fires onPageSelected when the page really changes, which lights
                // the same tab a second time.
                _pager.setCurrentItem( position );

                _slideTab.setTabOn( position );


                // The fragment is refreshed on each click, even when its tab is already selected.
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

                // A swipe updates only the index and the tab highlight; no refresh happens on this
                // path.
                _selectedIndex = position;

                _slideTab.setTabOn( position );

                FrgBase frgBase	= (FrgBase) _adapter.mFragments.get(position);
            }
        });
    }
}
