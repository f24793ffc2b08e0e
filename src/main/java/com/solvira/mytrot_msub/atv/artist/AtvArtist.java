/*
 * Hosts a two-page video screen: a SlideTabView header above a ViewPager whose pages come from a
 * MyFragmentPagerAdapter holding FrgTrot at position 0 and FrgArtist at position 1. The base class
 * drives setup through setView, findView, init and configureListener, and init uses the views that
 * findView has already looked up. A tab click moves the pager and refreshes that page's fragment,
 * and a page swipe moves the tab highlight back, so the tab index and the pager index stay equal
 * whichever side changes. The top-right button opens the search popup.
 */
package com.solvira.mytrot_msub.atv.artist;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.frg.artist.FrgArtist;
import com.solvira.mytrot_msub.frg.artist.FrgTrot;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.SlideTabView;

import org.json.JSONObject;

public class AtvArtist extends AtvBase
{
    /**
     * The order of entries in mFragments is the mapping from tab position to page, so it must
     * match the order of the addTab calls.
     */
    public MyFragmentPagerAdapter _adapter = null;

    /**
     * Written only by the page-change callback, so it holds the page the pager last reported as
     * selected.
     */
    public int _selectedIndex;

    public SlideTabView _slideTab = null;

    public ViewPager _pager = null;


    @Override
    public void setView()
    {
        setView( R.layout.atv_artist );
    }


    @Override
    public void findView()
    {
        _slideTab = (SlideTabView) findViewById( R.id.slideTab );
        _pager = (ViewPager) findViewById( R.id.pager );
    }


    @Override
    public void init()
    {
        _menuIndex = 1;
        _canFinish = true;

        _txtTopTitle.setText( "영상" );

        _btnTopBack.setVisibility( View.GONE );
        _btnTopRight.setImageResource( R.drawable._s_btn_find );
        _btnTopRight.setVisibility( View.VISIBLE );

        _adapter = new MyFragmentPagerAdapter( getSupportFragmentManager() );

        // Two tab slots, matching the two addTab calls and the two fragments added below.
        _slideTab.setTabViewCount( 2 );

        JSONObject jsonUser = SPUtil.getInstance().readJSONObject( this, "spu.pn.user", "SPU_K_USER_INFO" );
        MediaSessionCompat.getInteger( jsonUser, "artist_no" );
        MediaSessionCompat.getString( jsonUser, "artist_name" );

        _slideTab.addTab( "전체 영상" );
        _slideTab.addTab( "가수별 영상" );
        // Tab 0 and pager item 0 are both selected at start, so the highlight and the visible page
        // agree before any listener fires.
        _slideTab.setTabOn( 0 );

        FrgArtist frgArtist = new FrgArtist();
        FrgTrot frgTrot = new FrgTrot();

        // Order matters: index 0 (FrgTrot) shows under the first tab and index 1 (FrgArtist) under
        // the second, so swapping these lines swaps what each tab shows.
        _adapter.mFragments.add( frgTrot );
        _adapter.mFragments.add( frgArtist );

        _pager.setAdapter( _adapter );
        _pager.setCurrentItem( 0 );
    }


    @Override
    public void configureListener()
    {
        _btnTopRight.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                showPopSearch();
            }
        } );

        _slideTab.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                if ( event.getAction() == MotionEvent.ACTION_DOWN )
                {
                }
                else if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                }
                else if ( event.getAction() == MotionEvent.ACTION_CANCEL )
                {
                }

                // No branch acts, and returning false leaves the touch unconsumed, so the tab
                // view's own touch and click handling still runs.
                return false;
            }
        } );

        _slideTab.setOnClickJsonListener( new InterfaceSet.OnClickJsonListener()
        {
            @Override
            public void onClick( View view, int position, JSONObject data )
            {
                _pager.setCurrentItem( position );
                _slideTab.setTabOn( position );

                // The cast needs every adapter entry to be a FrgBase. The chosen page is refreshed
                // on every tab tap, even when that tab is already selected.
                FrgBase frg = (FrgBase) _adapter.mFragments.get( position );
                if ( frg != null )
                    frg.refresh();
            }
        } );


        _pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected( int position )
            {
                // Swipes arrive here, and the tab highlight follows the pager so a swiped page and
                // its tab stay aligned.
                _selectedIndex = position;
                _slideTab.setTabOn( position );
            }


            @Override
            public void onPageScrollStateChanged( int state )
            {
            }


            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
            {
            }
        } );
    }
}
