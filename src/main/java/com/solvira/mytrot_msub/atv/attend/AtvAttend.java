/*
 * Shows two attendance pages in a ViewPager under a slide tab bar: FrgAttendMy at position 0 and
 * FrgAttend at position 1, each matching the tab added in the same order. init builds the adapter
 * and tabs, and configureListener keeps tabs and pager in step in both directions. A tab tap moves
 * the pager, highlights the tab and refreshes that page's fragment. A page change records the
 * index and highlights the matching tab. init and configureListener dereference _slideTab and
 * _pager, so findView must have run before them.
 */
package com.solvira.mytrot_msub.atv.attend;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.frg.attend.FrgAttend;
import com.solvira.mytrot_msub.frg.attend.FrgAttendMy;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvAttend extends AtvBase {
    public SlideTabView _slideTab;
    public ViewPager _pager;
    /**
     * Index last reported by onPageSelected; stays at the int default 0 until a page change is
     * reported.
     */
    public int _selectedIndex;

    /**
     * Its mFragments list order defines page positions, and the tab click listener reads it back
     * by position.
     */
    public MyFragmentPagerAdapter _adapter = null;


    public AtvAttend() {

        _slideTab = null;
        _pager = null;
    }

    @Override
    public void setView() {
        setView(R.layout.atv_artist);
    }

    @Override
    public void findView() {
        _slideTab = (SlideTabView) findViewById(R.id.slideTab);
        _pager = (ViewPager) findViewById(R.id.pager);

    }

    @Override
    public void init() {

        _canFinish = false;
        _txtTopTitle.setText("출석부");
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopRight.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // The count of 2 matches the two addTab calls and the two fragments added below, so tab n
        // and page n refer to the same screen.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("내 출석");
        _slideTab.addTab("출석 랭킹");


        _slideTab.setTabOn(0);
        // Fragments are added before setAdapter so the pager sees both pages when the adapter is
        // attached.
        _adapter.mFragments.add(new FrgAttendMy());
        _adapter.mFragments.add(new FrgAttend());
        _pager.setAdapter(_adapter);

        _pager.setCurrentItem(0);
    }

    @Override
    public void configureListener() {
        // Touch events on the tab bar are never consumed
        _slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP) {

                } else {
                    motionEvent.getAction();
                }
                return false;
            }
        });
        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View tab, int position, JSONObject json) {
                _pager.setCurrentItem(position);
                _slideTab.setTabOn(position);
                // The cast requires every entry in mFragments to extend FrgBase; get(position)
                // throws if position is past the list's size.
                FrgBase frg = (FrgBase) _adapter.mFragments.get(position);
                if (frg != null) {
                    frg.refresh();
                }
            }
        });
        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as tab taps, so the highlighted tab follows whichever
                // page is shown.
                _selectedIndex = position;
                _slideTab.setTabOn(position);
            }
        });
    }

}
