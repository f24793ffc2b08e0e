/*
 * Hosts the main voting screen: a tab strip and a view pager over vote, donate, optional board and
 * VS, and mission fragments, plus a top bar with a notifications button and an attendance button.
 * init builds tabs and pages in matching order, leaving out the board and VS pair when the stored
 * user level is below the board level. It then requests mission status and, one second later,
 * shows at most one startup prompt. configureListener keeps the pager, tab highlight and
 * _selectedIndex in step. Attendance through an ad is handed to AttendAdCompleteListener through
 * the shared _adFullManager.
 */
package com.solvira.mytrot_msub.atv.vote;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.attend.AtvAttend;
import com.solvira.mytrot_msub.atv.etc.AtvAlrim;
import com.solvira.mytrot_msub.atv.more.AtvMoreNotice;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.common.Constants.enum_ad;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.FrgBase;
import com.solvira.mytrot_msub.frg.vote.FrgBoard;
import com.solvira.mytrot_msub.frg.vote.FrgDonate;
import com.solvira.mytrot_msub.frg.vote.FrgMission;
import com.solvira.mytrot_msub.frg.vote.FrgVote;
import com.solvira.mytrot_msub.frg.vote.FrgVs;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.SlideTabView;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvVote extends AtvBase {
    /**
     * Page last chosen by a tab tap, a swipe or a prompt; stays -1 until one of those happens,
     * because init does not set it.
     */
    public int _selectedIndex = -1;
    /**
     * Its mFragments order must match the order of tabs added to _slideTab, since tab indexes are
     * used directly as page indexes.
     */
    public MyFragmentPagerAdapter _adapter = null;
    public SlideTabView _slideTab = null;
    public ViewPager _pager = null;
    /**
     * First page to show, read from the EXTRAS_FRG_INDEX extra (0 when absent) and applied to both
     * the tab strip and the pager in init.
     */
    public int _frg_index = 0;
    /**
     * When false, the board and VS tabs are left out, which moves the mission tab from index 4 to
     * index 2.
     */
    public boolean _isOpenBoard = true;

    @Override
    public void setView() {
        setView(R.layout.atv_artist);
    }

    @Override
    public void configureListener() {
        _btnTopBack.setVisibility(View.VISIBLE);
        // The left top button works as a notifications button: it opens AtvAlrim and hides the
        // unread badge at once, without waiting for the next unread count.
        _btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AtvVote.this, AtvAlrim.class);
                startActivity(intent);
                _txtAlrimNew.setVisibility(View.GONE);
            }
        });
        _txtTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener() {
                    @Override
                    public void onClose(DialogInterface dialog, int which) {
                        // which 1 plays a full-screen ad and attends once it closes; which 2 opens
                        // AtvAttend with no ad and no attendance request; any other value (the
                        // cancel button) does nothing.
                        if (which == 1) {
                            // With no ad available, no listener is attached and only a no-fill
                            // toast appears.
                            if (_adFullManager.canShowAdCount() > 0) {
                                _adFullManager._onAdCompleteListener = new AttendAdCompleteListener(AtvVote.this);
                                _adFullManager.showAdOrder();
                            } else {
                                Alert.toast(AtvVote.this, getString(R.string.alert_ad_no_fill), 2);
                            }
                        } else if (which == 2) {
                            Intent intent = new Intent();
                            intent.setClass(AtvVote.this, AtvAttend.class);
                            startActivity(intent);
                        }
                    }
                };
                alert.showAlert(AtvVote.this, "광고 시청 후, 출석 처리됩니다.\n\n출석하시겠습니까?\n\n'바로이동'을 선택하시면 광고 시청 없이 바로 이동합니다.", false, new String[]{"확인", "바로이동", "취소"});
            }
        });
        _slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {

                } else {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    }
                }
                // Returning false leaves every touch unconsumed, so the tab view still handles its
                // own taps and scrolling.
                return false;
            }
        });
        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View v, int index, JSONObject obj) {
                try {
                    _selectedIndex = index;

                    // Pager and tab highlight move together. A tap always refreshes the chosen
                    // fragment, and moving the pager to a different page also fires onPageSelected
                    // below.
                    _pager.setCurrentItem(index);
                    _slideTab.setTabOn(index);

                    // The cast expects every page in mFragments to extend FrgBase; any exception
                    // here is only logged.
                    FrgBase f = (FrgBase) _adapter.mFragments.get(index);
                    if (f != null)
                        f.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                _selectedIndex = position;
                _slideTab.setTabOn(position);

                FrgBase f = (FrgBase) _adapter.mFragments.get(position);
                // Only positions 0, 1 and 3 refresh on selection. With all five tabs these are
                // vote, donate and VS. With the board tabs left out only three pages exist, so
                // just vote and donate refresh.
                if (_selectedIndex == 0 || _selectedIndex == 1 || _selectedIndex == 3) {
                    if (f != null)
                        f.refresh();
                }
            }

            @Override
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
    public boolean getBundle() {
        // A missing extra leaves the vote page (index 0) selected; this method always returns
        // true.
        _frg_index = getIntent().getIntExtra("EXTRAS_FRG_INDEX", 0);

        return true;
    }

    @Override
    public void init() {
        if (_adFullManager != null) _adFullManager.initAd(enum_ad.none);
        _menuIndex = 2;
        _canFinish = true;

        _txtTopTitle.setText("마이트롯");

        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopBack.setImageResource(R.drawable.bt_top_alim_over);
        _btnTopRight.setVisibility(View.GONE);

        _txtTopRight.setText("출석부");
        _txtTopRight.setVisibility(View.VISIBLE);

        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // 회원 레벨이 게시판 이용 가능 레벨보다 낮으면 응원/VS 탭을 숨김
        int userLevel = MediaSessionCompat.getInteger(SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO"), "lv");
        int availableBoardLevel = SPUtil.getInstance().getAvailableBoardLevel(this);
        // For example, a user level of 2 with a board level of 3 hides the board and VS tabs,
        // leaving three tabs.
        if (userLevel < availableBoardLevel) _isOpenBoard = false;

        // The count passed here must agree with the addTab calls below: 5 with the board tabs,
        // otherwise 3.
        _slideTab.setTabViewCount(_isOpenBoard ? 5 : 3);
        _slideTab.addTab("투표");
        _slideTab.addTab("기부");
        if (_isOpenBoard) {
            _slideTab.addTab("응원");
            _slideTab.addTab("VS");
        }
        _slideTab.addTab("미션");
        _slideTab.setTabOn(_frg_index);

        FrgVote frg_vote = new FrgVote();
        FrgDonate frg_donate = new FrgDonate();
        FrgBoard frg_board = new FrgBoard();
        FrgVs frg_vs = new FrgVs();
        FrgMission frg_mission = new FrgMission();

        // Only the vote and mission fragments receive the activity's ad manager; the others are
        // created without one.
        frg_vote._adFullManager = _adFullManager;
        frg_mission._adFullManager = _adFullManager;

        // Pages follow tab order, so index 2 is the board when the board tabs are shown and the
        // mission page otherwise.
        _adapter.mFragments.add(frg_vote);
        _adapter.mFragments.add(frg_donate);
        if (_isOpenBoard) {
            _adapter.mFragments.add(frg_board);
            _adapter.mFragments.add(frg_vs);
        }
        _adapter.mFragments.add(frg_mission);

        _pager.setAdapter(_adapter);
        _pager.setCurrentItem(_frg_index);

        // Runs one second after init and does nothing if the activity is finishing. It picks one
        // prompt: attendance when the stored attendance date is not today; otherwise a mission or
        // new-notice prompt chosen by the home entry counter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                String attend_date = SPUtil.getInstance().readString(AtvVote.this, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
                String current_date = FormatUtil.getCurrentDate();
                // The counter defaults to 1, so a first launch with today's attendance already
                // stored falls into the mission branch (1 % 20 == 1).
                int home_enter_count = getSharedPreferences("spu.pn.sys", MODE_PRIVATE).getInt("SPU_K_ENTER_HOME_COUNT", 1);
                // Compares against the date AttendAdCompleteListener stores. Any other value,
                // including the empty default, shows the attendance prompt, which also skips the
                // mission and notice prompts that time.
                if (!current_date.equals(attend_date)) {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            // Only the first button (which 1) starts the ad. Cancelling just
                            // closes the prompt, and it appears again on the next init that day
                            // until an attendance date is stored.
                            if (which == 1) {
                                if (_adFullManager.canShowAdCount() > 0) {
                                    _adFullManager._onAdCompleteListener = new AttendAdCompleteListener(AtvVote.this);
                                    _adFullManager.showAdOrder();
                                } else {
                                    Alert.toast(AtvVote.this, getString(R.string.alert_ad_no_fill), 2);
                                }
                            }
                        }
                    };
                    alert.showAlert(AtvVote.this, "출석 체크를 바로 할까요?", false, new String[]{"확인", "취소"});

                    // app 버전 check
                    Call<JsonObject> call;
                    APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                    // The app version check runs only on this branch, that is, only while today's
                    // attendance is not yet recorded.
                    call = apiService.common_check_app_version(SPUtil.getInstance().getUserNoEnc(AtvVote.this), "1", CommonUtil.getCurrentVersion(AtvVote.this), "MYTROT_MSUB");

                    // The progress dialog returned by MediaSessionCompat.show is dismissed in both
                    // callbacks.
                    final Dialog dlg = MediaSessionCompat.show(AtvVote.this, null);
                    call.enqueue(new CustomJsonHttpResponseHandler(AtvVote.this, call.toString()) {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            MediaSessionCompat.dismiss(dlg);
                        }

                        @Override
                        public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                            MediaSessionCompat.dismiss(dlg);
                            JSONObject data = MediaSessionCompat.getJSONObject(jsonObject, "data");
                            JSONObject config_info = MediaSessionCompat.getJSONObject(data, "config_info");
                            // Stores the config_info object from the response data as the app
                            // configuration.
                            SPUtil.getInstance().setAppConfig(AtvVote.this, config_info);
                        }
                    });
                } else if (home_enter_count % 20 == 1) {
                    // 오늘의 미션
                    Alert alert = new Alert();
                    // Reached for counter values 1, 21, 41 and so on, and only when today's
                    // attendance is already stored.
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int which) {
                            if (which == 1) {
                                // Mission is always the last tab: index 4 with the board tabs, 2
                                // without.
                                int index = _isOpenBoard ? 4 : 2;
                                try {
                                    _selectedIndex = index;

                                    _pager.setCurrentItem(index);
                                    _slideTab.setTabOn(index);

                                    FrgBase f = (FrgBase) _adapter.mFragments.get(index);
                                    if (f != null)
                                        f.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    alert.showAlert(AtvVote.this, "오늘의 미션을 확인해보시겠습니까?", false, new String[]{"확인", "취소"});
                } else if (home_enter_count % 20 == 5) {
                    // 새 공지사항 안내
                    if (getSharedPreferences("spu.pn.sys", MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO", 0) >
                            getSharedPreferences("spu.pn.sys", MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0)) {
                        // Reached for counter values 5, 25, 45 and so on. The prompt appears only
                        // when the latest notice number exceeds the last viewed one, e.g. 12
                        // against 10. With both keys unset, both read 0 and nothing is shown.
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(AtvVote.this, AtvMoreNotice.class);
                                    intent.putExtra("EXTRAS_TYPE", "notice");
                                    startActivity(intent);
                                }
                            }
                        };
                        alert.showAlert(AtvVote.this, "새로 등록된 공지사항이 있습니다. \n\n확인해 보시겠습니까?", false, new String[]{"확인", "취소"});
                    }
                }

                // Written after every branch, even when no prompt was shown. For example, a stored
                // 21 gives the mission prompt and becomes 22.
                SPUtil.getInstance().writeInt(AtvVote.this, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", ++home_enter_count);
            }
        }, 1000);

        Call<JsonObject> call;
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Independent of the delayed prompts, this fetches mission status and the unread
        // notification count each time init runs.
        call = apiService.memberMission_get(SPUtil.getInstance().getUserNoEnc(this));

        final Dialog dlg = MediaSessionCompat.show(AtvVote.this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(AtvVote.this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                MediaSessionCompat.dismiss(dlg);
            }

            @Override
            public void onResponse(int statusCode, String message, JSONObject jsonObject) {
                try {
                    MediaSessionCompat.dismiss(dlg);
                    JSONObject data = MediaSessionCompat.getJSONObject(jsonObject, "data");
                    String reward_yn = MediaSessionCompat.getString(data, "reward_yn");
                    String can_reward_yn = MediaSessionCompat.getString(data, "can_reward_yn");
                    int push_unread_cnt = MediaSessionCompat.getInteger(data, "push_unread_cnt");

                    // The reward alert appears only when a reward can be claimed and has not yet
                    // been taken. Its close listener ignores which button was pressed and always
                    // switches to the mission tab.
                    if ("Y".equals(can_reward_yn) && "N".equals(reward_yn)) {
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener() {
                            @Override
                            public void onClose(DialogInterface dialog, int which) {
                                int index = _isOpenBoard ? 4 : 2;
                                try {
                                    _selectedIndex = index;

                                    _pager.setCurrentItem(index);
                                    _slideTab.setTabOn(index);

                                    FrgBase f = (FrgBase) _adapter.mFragments.get(index);
                                    if (f != null)
                                        f.refresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        alert.showAlert(AtvVote.this, "미션 100% 달성하였습니다.\n\n미션 보상을 받으세요.");
                    }

                    // 읽지 않은 알림이 있으면 new 표시
                    _txtAlrimNew.setVisibility(push_unread_cnt > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        String action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        // A launch from a push notification carries a "push" bundle whose "type" and "board_no"
        // are strings; missing or empty values become 0.
        if ("start_from_push".equals(action) && extras != null) {
            Bundle pushBundle = getIntent().getExtras().getBundle("push");
            if (pushBundle != null) {
                String _type = pushBundle.getString("type");
                int type = 0;
                if (!FormatUtil.isNullorEmpty(_type))
                    type = Integer.parseInt(_type);

                String _board_no = pushBundle.getString("board_no");
                int board_no = 0;
                if (!FormatUtil.isNullorEmpty(_board_no))
                    board_no = Integer.parseInt(_board_no);

                Intent nextActivity = new Intent();

                // Only types 40 and 41 navigate, opening AtvStarInfo with the board number; any
                // other type, including 0, keeps the user on this screen.
                switch (type) {
                    case 40:
                    case 41:
                        nextActivity.setClass(AtvVote.this, AtvStarInfo.class);
                        nextActivity.putExtra("EXTRAS_BOARD_NO", board_no);
                        startActivity(nextActivity);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
