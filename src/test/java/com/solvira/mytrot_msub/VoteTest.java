/*
 * Tests the vote side of the app, reached after sign-in. It covers the AtvVote tabs and their
 * start-up prompts, attendance with or without an ad, the ranking and the ticket dialog, and free
 * tickets from an ad. It also covers the artist picker in AlertPop, notifications, and the ticket
 * history and ticket ranking screens. setUp launches the app, waits for the guest login and keeps
 * the first members row as me. me is the server's own object, so later reads of vote_cnt see what
 * the server did. Prompt state is written to the spu.pn.sys prefs before each AtvVote is built.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.alert;
import static com.solvira.mytrot_msub.AppRun.dialogWith;
import static com.solvira.mytrot_msub.AppRun.row;
import static com.solvira.mytrot_msub.AppRun.shown;
import static com.solvira.mytrot_msub.AppRun.started;
import static com.solvira.mytrot_msub.AppRun.tap;
import static com.solvira.mytrot_msub.AppRun.text;
import static com.solvira.mytrot_msub.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.solvira.mytrot_msub.atv.attend.AtvAttend;
import com.solvira.mytrot_msub.atv.etc.AtvAlrim;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.more.AtvMoreNotice;
import com.solvira.mytrot_msub.atv.more.AtvMoreRankVote;
import com.solvira.mytrot_msub.atv.more.AtvMoreVote;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.frg.attend.FrgAttend;
import com.solvira.mytrot_msub.frg.attend.FrgAttendMy;
import com.solvira.mytrot_msub.frg.etc.FrgVoteHistory;
import com.solvira.mytrot_msub.frg.etc.FrgVoteRank;
import com.solvira.mytrot_msub.frg.vote.FrgVote;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertPop;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    private JSONObject me;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        // Tests set this to 0 again before tapping a control a second time within one test.
        CommonUtil.mLastClickTime = 0;
        Alert.mToast = null;
        main = AppRun.launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        me = StubServer.table("members").get(0);
    }

    @After
    public void tearDown() {
        // Two tests switch no-fill on, and it is switched off again here.
        MobileAds.setNoFillForTest(false);
        Alert.mToast = null;
    }

    // ------------------------------------------------------------------ helpers

    /** spu.pn.sys of the app. */
    private static final class SharedPrefs {
        final android.content.SharedPreferences p = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);

        /**
         * Integers go in with putInt and any other value goes in as its String.valueOf text. Each
         * put commits at once, so a screen built next reads the new value.
         */
        SharedPrefs put(String k, Object v) {
            if (v instanceof Integer) p.edit().putInt(k, (Integer) v).commit();
            else p.edit().putString(k, String.valueOf(v)).commit();
            return this;
        }
    }

    /**
     * Each call makes a new wrapper over the same prefs file.
     */
    private static SharedPrefs sys() {
        return new SharedPrefs();
    }

    /** No start-up prompt: attended today and a visit count that prompts nothing. */
    private static void noPrompt() {
        // The daily-prompt test shows visit 21 prompting the missions and visit 5 a new notice;
        // visit 2 is neither, and attending today removes the attendance prompt.
        sys().put("SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate()).put("SPU_K_ENTER_HOME_COUNT", 2);
    }

    private AtvVote vote(int tab) {
        // Settles 700 ms before building. EXTRAS_FRG_INDEX picks the tab that AtvVote opens on.
        AppRun.settle(700);
        Intent intent = new Intent(main, AtvVote.class).putExtra("EXTRAS_FRG_INDEX", tab);
        return Robolectric.buildActivity(AtvVote.class, intent).setup().get();
    }

    private FrgVote ranking(AtvVote vote) {
        FrgVote frg = (FrgVote) vote._adapter.mFragments.get(0);
        // Returns only once the list has rows and the ticket line reads five tickets, the daily
        // grant a new member gets.
        AppRun.waitUntil("the ranking and today's tickets", () -> frg._list.getCountAll() > 0
                && frg._txtTicket.getText().toString().startsWith("투표권 : 5장"));
        return frg;
    }

    @SuppressWarnings("unchecked")
    private static View header(android.widget.ListView list) throws Exception {
        // Reads the platform ListView's private mHeaderViewInfos by reflection and returns the
        // first header view. The picker's favourite check is inside that header, not in the
        // adapter rows.
        java.lang.reflect.Field f = android.widget.ListView.class.getDeclaredField("mHeaderViewInfos");
        f.setAccessible(true);
        return ((List<android.widget.ListView.FixedViewInfo>) f.get(list)).get(0).view;
    }

    private static List<String> names(GListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCountAll(); i++) out.add(list.getItem(i).optString("name"));
        return out;
    }

    private static void press(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        AppRun.settle(100);
    }

    private void alarms(int n) throws Exception {
        // Alarm 1 has type 40, the others type 1, and all point at board 77. The seconds are 10 +
        // i % 50, so alarm 1 gets :11 and alarm 31 gets :41. This makes the highest no also the
        // newest for any n up to 39.
        for (int i = 1; i <= n; i++)
            StubServer.table("alarms").add(new JSONObject().put("no", i).put("member_no", me.getString("member_no"))
                    .put("type", i == 1 ? 40 : 1).put("board_no", 77).put("cont", "알림<br />" + i).put("reg_dttm", "2024-06-01 10:00:" + (10 + i % 50)));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void voteScreenShowsTabsByLevelOpensTheAskedTabAndTheNewBadge() throws Exception {
        noPrompt();
        alarms(1);
        // One unread alarm lights the badge. Opening notifications from the top-left button clears
        // it.
        AtvVote vote = vote(1);
        assertEquals(5, vote._adapter.mFragments.size());
        assertTrue(AppRun.texts(vote).containsAll(List.of("투표", "기부", "응원", "VS", "미션")));
        assertEquals(1, vote._pager.getCurrentItem());
        AppRun.waitUntil("the new badge", () -> vote._txtAlrimNew.getVisibility() == View.VISIBLE);
        tap(vote._btnTopBack);
        assertEquals(AtvAlrim.class.getName(), started(vote).getComponent().getClassName());
        assertEquals(View.GONE, vote._txtAlrimNew.getVisibility());

        // under the board level: three tabs, and a ready mission reward alerts and opens the mission tab
        StubServer.config().put("available_board_level", 5);
        SPUtil.getInstance().setAppConfig(main, StubServer.config());
        // With every mission row at stat 99, the reward alert appears. Its positive button opens
        // index 2, the mission tab when only three tabs exist.
        for (JSONObject p : StubServer.table("mission_progress")) p.put("stat", 99);
        AtvVote low = vote(0);
        assertEquals(3, low._adapter.mFragments.size());
        assertFalse(AppRun.texts(low).contains("응원"));
        press(alert("미션 100% 달성하였습니다.\n\n미션 보상을 받으세요."), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, low._pager.getCurrentItem());
    }

    @Test
    public void dailyPromptShowsOneOfAttendanceMissionsOrNotice() throws Exception {
        // not attended today: the attendance prompt, 취소 records nothing
        sys().put("SPU_K_ENTER_HOME_COUNT", 1);
        AtvVote first = vote(0);
        press(alert("출석 체크를 바로 할까요?"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(StubServer.table("attendances").isEmpty());
        // Each AtvVote start raises the visit count by one, here from 1 to 2.
        assertEquals(2, sys().p.getInt("SPU_K_ENTER_HOME_COUNT", 0));

        // attended, visit 21: the missions prompt opens the mission tab
        sys().put("SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate()).put("SPU_K_ENTER_HOME_COUNT", 21);
        AtvVote second = vote(0);
        press(alert("오늘의 미션을 확인해보시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        // Index 4 is the mission tab when there are five tabs.
        assertEquals(4, second._pager.getCurrentItem());

        // visit 5 with a newer notice: the notice prompt opens the notices
        sys().put("SPU_K_ENTER_HOME_COUNT", 5).put("SPU_K_LASTEST_NOTICE_NO", 3).put("SPU_K_LASTEST_NOTICE_NO_VIEWED", 2);
        AtvVote third = vote(0);
        press(alert("새로 등록된 공지사항이 있습니다. \n\n확인해 보시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        Intent notice = started(third);
        assertEquals(AtvMoreNotice.class.getName(), notice.getComponent().getClassName());
        assertEquals("notice", notice.getStringExtra("EXTRAS_TYPE"));

        // visit 5 with the notice seen: no prompt at all
        sys().put("SPU_K_ENTER_HOME_COUNT", 5).put("SPU_K_LASTEST_NOTICE_NO_VIEWED", 3);
        // The number of shown dialogs is taken first, and 1.5 s of settling adds none.
        int before = shown().size();
        vote(0);
        AppRun.settle(1500);
        assertEquals(before, shown().size());
    }

    @Test
    public void attendanceWithAnAdRecordsTheDayAndShowsTheAttendanceScreen() throws Exception {
        noPrompt();
        AtvVote vote = vote(0);
        tap(vote._txtTopRight);
        // The ad prompt is picked out by the start of its message.
        press(alert("광고 시청 후, 출석 처리됩니다.", d -> String.valueOf(shadowOf(d).getMessage()).startsWith("광고 시청 후")),
                AlertDialog.BUTTON_POSITIVE);
        // After the ad, a 1-point toast shows, AtvAttend starts, today is stored as the attend
        // date and one attendances row exists.
        assertEquals("출석 체크 되었습니다. 1P 지급!", toast());
        Intent intent = started(vote);
        assertEquals(AtvAttend.class.getName(), intent.getComponent().getClassName());
        assertEquals(FormatUtil.getCurrentDate(), sys().p.getString("SPU_K_ATTEND_DATE", ""));
        assertEquals(1, StubServer.table("attendances").size());

        AtvAttend attend = Robolectric.buildActivity(AtvAttend.class, intent).setup().get();
        FrgAttendMy my = (FrgAttendMy) attend._adapter.mFragments.get(0);
        FrgAttend rank = (FrgAttend) attend._adapter.mFragments.get(1);
        // One attendance gives a 1-day streak in the member's own list, and the member stands
        // alone in the ranking.
        AppRun.waitUntil("my attendance and the ranking", () -> my._list.getCountAll() == 1 && rank._list.getCountAll() == 1);
        assertEquals("현재 1일 연속 출석 기록중입니다.", my._txtInfo01.getText().toString());
        assertEquals("10일 연속 출석하시면 5P를 보너스 지급합니다.", my._txtInfo02.getText().toString());
        assertEquals("1일 연속 출석", text(row(my._list, 0), R.id.txtTitle));
        assertEquals(me.getString("nick"), text(row(rank._list, 0), R.id.txtTitle));

        // a second time the same day: the server refuses, its message shows, the screen still opens
        CommonUtil.mLastClickTime = 0;
        tap(vote._txtTopRight);
        press(alert("again", d -> String.valueOf(shadowOf(d).getMessage()).startsWith("광고 시청 후")), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitUntil("the refusal", () -> "오늘은 이미 출석하셨습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.table("attendances").size());

        // the request fails: the network message shows
        CommonUtil.mLastClickTime = 0;
        StubServer.fail("attendance.attendance");
        tap(vote._txtTopRight);
        press(alert("third", d -> String.valueOf(shadowOf(d).getMessage()).startsWith("광고 시청 후")), AlertDialog.BUTTON_POSITIVE);
        alert(vote.getString(R.string.alert_network_error));
    }

    @Test
    public void attendanceGoDirectlyAndNoAdAndEmptyLists() throws Exception {
        noPrompt();
        // An empty banner list plus MobileAds no-fill leaves no ad to show, so the positive button
        // only shows a toast and starts nothing.
        StubServer.config().put("banner_full_list", new JSONArray());
        SPUtil.getInstance().setAppConfig(main, StubServer.config());
        MobileAds.setNoFillForTest(true);
        AtvVote vote = vote(0);
        AppRun.settle(500);
        tap(vote._txtTopRight);
        press(alert("ad", d -> String.valueOf(shadowOf(d).getMessage()).startsWith("광고 시청 후")), AlertDialog.BUTTON_POSITIVE);
        assertEquals(vote.getString(R.string.alert_ad_no_fill), toast());
        assertNull(shadowOf(vote).getNextStartedActivity());

        tap(vote._txtTopRight);
        // The negative button goes straight to AtvAttend without recording an attendance, so both
        // of its lists show their empty texts.
        press(alert("go", d -> String.valueOf(shadowOf(d).getMessage()).startsWith("광고 시청 후")), AlertDialog.BUTTON_NEGATIVE);
        Intent intent = started(vote);
        AtvAttend attend = Robolectric.buildActivity(AtvAttend.class, intent).setup().get();
        FrgAttendMy my = (FrgAttendMy) attend._adapter.mFragments.get(0);
        FrgAttend rank = (FrgAttend) attend._adapter.mFragments.get(1);
        AppRun.waitUntil("the empty lists", () -> my._baseNoData.getVisibility() == View.VISIBLE && rank._baseNoData.getVisibility() == View.VISIBLE);
        assertEquals("출석한 내역이 없습니다.", my._txtNoData.getText().toString());
        assertEquals("랭킹은 잠시 후에 확인 부탁 드립니다.", rank._txtNoData.getText().toString());
        assertTrue(StubServer.table("attendances").isEmpty());
    }

    @Test
    public void voteRankingByPeriodGenderAndFavourite() throws Exception {
        noPrompt();
        FrgVote frg = ranking(vote(0));
        // a new member gets the day's tickets through vote_put_ticket_init
        assertEquals(5, me.getInt("vote_cnt"));
        assertEquals("투표권 : 5장 | 포인트 : 0 P", frg._txtTicket.getText().toString());
        assertEquals(List.of("임하늘", "송바다", "정다운", "박별님"), names(frg._list));
        // The default order is monthly: the first row is numbered 1 and shows 480 votes.
        assertEquals("1. 임하늘", text(row(frg._list, 0), R.id.txtArtist));
        assertEquals("480", text(row(frg._list, 0), R.id.txtVoteCount));

        tap(frg._txtSeq);
        // Period item 0 sorts by week and the choice is kept in SPU_K_RANK_SEQ. Gender item 2 then
        // leaves two artists.
        shadowOf(alert("periods", d -> true)).clickOnItem(0);
        AppRun.waitUntil("the weekly order", () -> names(frg._list).equals(List.of("정다운", "임하늘", "송바다", "박별님")));
        assertEquals("130", text(row(frg._list, 0), R.id.txtVoteCount));
        assertEquals("vote_cnt_week", sys().p.getString("SPU_K_RANK_SEQ", ""));

        tap(frg._txtGender);
        shadowOf(alert("genders", d -> true)).clickOnItem(2);
        AppRun.waitUntil("women only", () -> names(frg._list).equals(List.of("정다운", "박별님")));

        // no favourite: the alert, the list stays
        tap(frg._btnCheckFavorite);
        alert("더보기 화면에서 최애 가수를 설정해주세요.");
        // a favourite: pinned first
        JSONObject user = SPUtil.getInstance().getUserInfo(main);
        // With artist 23 as the favourite, the two filtered rows become three: the favourite is
        // pinned on top and still shown in its own place.
        SPUtil.getInstance().setUserInfo(main, user.put("artist_no", 23));
        tap(frg._btnCheckFavorite);
        tap(frg._btnCheckFavorite);
        AppRun.waitUntil("the favourite first", () -> names(frg._list).equals(List.of("박별님", "정다운", "박별님")));
    }

    @Test
    public void voteWithSeveralTicketsThenOneAndTheServersRefusal() throws Exception {
        noPrompt();
        FrgVote frg = ranking(vote(0));
        // Row 1 with five tickets opens the count dialog. An empty entry and 1a both fail as no
        // number, 0 is below the minimum of 1, and 9 is above the five tickets held. btnCheck
        // fills in all five.
        tap(row(frg._list, 1));
        Dialog count = dialogWith("the count dialog", R.id.edtDonate);
        EditText edt = count.findViewById(R.id.edtDonate);
        assertEquals("송바다", text(count.getWindow().getDecorView(), R.id.txtArtistName));
        tap(count.findViewById(R.id.btnConfirm));
        press(alert("투표권을 입력해 주세요."), AlertDialog.BUTTON_POSITIVE);
        edt.setText("1a");
        tap(count.findViewById(R.id.btnConfirm));
        press(alert("투표권을 입력해 주세요."), AlertDialog.BUTTON_POSITIVE);
        edt.setText("0");
        tap(count.findViewById(R.id.btnConfirm));
        press(alert("1장 부터 투표 할 수 있습니다."), AlertDialog.BUTTON_POSITIVE);
        edt.setText("9");
        tap(count.findViewById(R.id.btnConfirm));
        press(alert("보유하고 있는 5장 까지 투표할 수 있습니다."), AlertDialog.BUTTON_POSITIVE);
        tap(count.findViewById(R.id.btnCheck));
        assertEquals("5", edt.getText().toString());
        edt.setText("4");
        // Voting 4 of 5 moves the row from 410 to 414 and shows 4 as the member's own count. One
        // ticket is left, both on screen and in me, and the server's monthly count is 414.
        tap(count.findViewById(R.id.btnConfirm));
        Dialog done = dialogWith("투표 완료", R.id.txtTitle);
        assertEquals("투표 완료", text(done.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("송바다 님에게 투표권 4장이 투표 되었습니다.", text(done.getWindow().getDecorView(), R.id.txtMessage));
        assertEquals("414", text(row(frg._list, 1), R.id.txtVoteCount));
        assertEquals("4", text(row(frg._list, 1), R.id.txtMyCount));
        assertEquals("투표권 : 1장 | 포인트 : 0 P", frg._txtTicket.getText().toString());
        assertEquals(1, me.getInt("vote_cnt"));
        assertEquals(414, StubServer.table("artists").get(1).getInt("vote_cnt_month"));
        done.dismiss();

        // one ticket: a confirm, then one vote
        tap(row(frg._list, 3));
        // With one ticket left, a yes/no confirm replaces the count dialog. Row 3 rises to 221 and
        // the member has no tickets left.
        press(alert("박별님 님에게 투표하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        AppRun.waitUntil("the vote", () -> me.optInt("vote_cnt") == 0);
        AppRun.waitUntil("the row", () -> "221".equals(text(row(frg._list, 3), R.id.txtVoteCount)));
        assertEquals(221, StubServer.table("artists").get(3).getInt("vote_cnt_month"));

        // the server refuses (no tickets left): its message shows, nothing changes
        frg._vote_cnt = 1;
        // Only the fragment's cached count is 1, while the server holds 0. The server refuses, and
        // artist 0 stays at 480.
        tap(row(frg._list, 0));
        press(alert("임하늘 님에게 투표하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        alert("투표권이 부족합니다.");
        assertEquals(480, StubServer.table("artists").get(0).getInt("vote_cnt_month"));
    }

    @Test
    public void freeTicketsByAdAndNoAd() throws Exception {
        noPrompt();
        AtvVote vote = vote(0);
        FrgVote frg = ranking(vote);
        // The ad reward adds two tickets and 10 points, taking tickets from 5 to 7 and points from
        // 0 to 10. It also sets the GET_AD_BONUS mission to stat 1, and AtvMore shows the same ad
        // text.
        AppRun.waitUntil("an ad ready", () -> vote._adFullManager.canShowAdCount() > 0);
        AppRun.waitUntil("the ad text", () -> frg._txtAdDesc02.getText().toString().equals("광고 보고 투표권 2장과 포인트 10P를 받으세요"));
        tap(frg._baseAd);
        AppRun.waitUntil("the new tickets and points", () -> frg._txtTicket.getText().toString().equals("투표권 : 7장 | 포인트 : 10 P"));
        assertEquals(7, me.getInt("vote_cnt"));
        assertTrue(StubServer.table("mission_progress").stream()
                .anyMatch(p -> p.optString("code").equals("GET_AD_BONUS") && p.optInt("stat") == 1));
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        assertEquals("광고 보고 투표권 2장과 포인트 10P를 받으세요", more._txtAdDesc02.getText().toString());

        // With the ready ads cleared, no banners and no fill, a tap shows the no-fill toast and
        // the tickets stay at 7.
        vote._adFullManager._readyAds.clear();
        StubServer.config().put("banner_full_list", new JSONArray());
        SPUtil.getInstance().setAppConfig(main, StubServer.config());
        MobileAds.setNoFillForTest(true);
        tap(frg._baseAd);
        assertEquals(vote.getString(R.string.alert_ad_no_fill), toast());
        assertEquals(7, me.getInt("vote_cnt"));
    }

    @Test
    public void artistPickerGridFavouritePickCloseAndHourlyCache() throws Exception {
        noPrompt();
        AtvVote vote = vote(0);
        // A one-slot array lets the anonymous listener store the picked row where the test can
        // read it.
        Object[] picked = {"none yet"};
        AlertPop pop = new AlertPop();
        pop._jsonListener = new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View v, int index, JSONObject obj) {
                picked[0] = obj;
            }
        };
        // The grid shows two names per row, txtName01 and txtName02, so two rows hold the four
        // artists. Tapping a name reports that artist, no 7 here, and closes the dialog.
        pop.showVoteArtist(vote, true, "가수 선택", true);
        AppRun.waitUntil("the grid", () -> pop._multiList.getAdapter() != null && pop._multiList.getAdapter().getCount() == 2);
        View first = pop._multiList.getAdapter().getView(0, null, pop._multiList);
        assertEquals("송바다", text(first, R.id.txtName02));
        tap(first.findViewById(R.id.txtName02));
        assertEquals(7, ((JSONObject) picked[0]).getInt("no"));
        assertNull(pop._dialogVoteArtist);

        // favourite first, from the cache (a renamed artist is not seen within the hour)
        StubServer.table("artists").get(0).put("name", "새이름");
        SPUtil.getInstance().setUserInfo(vote, SPUtil.getInstance().getUserInfo(vote).put("artist_no", 23));
        pop.showVoteArtist(vote, true, "가수 선택", true);
        tap(header(pop._multiList).findViewById(R.id.btnCheckFavorite));
        View top = pop._multiList.getAdapter().getView(0, null, pop._multiList);
        assertEquals("박별님", text(top, R.id.txtName01));
        assertEquals("임하늘", text(top, R.id.txtName02));
        // Close calls the listener with null, which replaces the earlier pick.
        tap(pop._dialogVoteArtist.findViewById(R.id.btnClose));
        assertNull(picked[0]);

        // a list cached in the other half of the day is stale
        Calendar c = Calendar.getInstance();
        // Builds the cache key for today at the hour 12 away from now. At hour 09 it writes 21,
        // and at 15 it writes 03, so it never matches the current hour. The list is then fetched
        // again and shows the new name.
        String key = String.format("%04d-%02d-%02d %02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), (c.get(Calendar.HOUR_OF_DAY) + 12) % 24);
        sys().put("SPU_K_ARTIST_LIST_DATE", key);
        pop.showVoteArtist(vote, true, "가수 선택", true);
        AppRun.waitUntil("the fresh list", () -> pop._multiList.getAdapter().getCount() == 2
                && "새이름".equals(text(pop._multiList.getAdapter().getView(0, null, pop._multiList), R.id.txtName02)));
    }

    @Test
    public void notificationsPageAndOpenThePost() throws Exception {
        noPrompt();
        AtvAlrim empty = Robolectric.buildActivity(AtvAlrim.class).setup().get();
        // With no alarms, the empty view shows.
        AppRun.waitUntil("no notifications", () -> empty._baseNoData.getVisibility() == View.VISIBLE);

        alarms(31);
        AtvAlrim alrim = Robolectric.buildActivity(AtvAlrim.class).setup().get();
        // The 31 alarms load as a page of 30 and then 1. Three bottom scrolls and a settle still
        // give 31, so no page is added twice.
        AppRun.waitUntil("the first page", () -> alrim._list.getCountAll() == 30);
        assertEquals("알림31", text(row(alrim._list, 0), R.id.txtMessage));
        AppRun.toBottomThrice(alrim._list);
        AppRun.waitUntil("the next page", () -> alrim._list.getCountAll() == 31);
        AppRun.settle(300);
        assertEquals(31, alrim._list.getCountAll());
        // Row 30 is alarm 1, of type 40, and opens its post on board 77. Row 29 is alarm 2, of
        // type 1, and opens nothing.
        row(alrim._list, 30).performClick();
        Intent post = started(alrim);
        assertEquals(AtvStarInfo.class.getName(), post.getComponent().getClassName());
        assertEquals(77, post.getIntExtra("EXTRAS_BOARD_NO", 0));
        row(alrim._list, 29).performClick();
        assertNull(shadowOf(alrim).getNextStartedActivity());

        // read: no new badge on the vote screen
        AtvVote vote = vote(0);
        AppRun.settle(1500);
        assertEquals(View.GONE, vote._txtAlrimNew.getVisibility());
    }

    @Test
    public void myAttendancePagesOnceForScrollsAtTheBottom() throws Exception {
        for (int i = 0; i < 35; i++) StubServer.table("attendances").add(new JSONObject().put("member_no", me.getString("member_no"))
                .put("combo", 1).put("point", 1).put("message", "출석 " + i).put("reg_dttm", "2024-06-01 10:00:00"));
        FrgAttendMy my = (FrgAttendMy) Robolectric.buildActivity(AtvAttend.class).setup().get()._adapter.mFragments.get(0);
        // The 35 rows page as 30 and then 5. The wait accepts more than 35, so the final equality
        // shows that the three scrolls fetched only one more page.
        AppRun.waitUntil("the first page", () -> my._list.getCountAll() == 30);
        AppRun.toBottomThrice(my._list);
        AppRun.waitUntil("the next page", () -> my._list.getCountAll() >= 35);
        AppRun.settle(300);
        assertEquals(35, my._list.getCountAll());
    }

    @Test
    public void voteTicketHistoryTabsPagingEmptyAndResume() throws Exception {
        noPrompt();
        for (int i = 0; i < 35; i++) StubServer.table("vote_history").add(new JSONObject().put("no", 1000 + i)
                .put("member_no", me.getString("member_no")).put("type", "GET").put("subject", "적립 " + i).put("amount", 1)
                .put("reg_dttm", "2024-06-01 10:00:00"));
        ActivityController<AtvMoreVote> c = Robolectric.buildActivity(AtvMoreVote.class).setup();
        AtvMoreVote atv = c.get();
        FrgVoteHistory get = (FrgVoteHistory) atv._adapter.mFragments.get(0);
        FrgVoteHistory use = (FrgVoteHistory) atv._adapter.mFragments.get(1);
        AppRun.waitUntil("the first page", () -> get._list.getCountAll() == 30);
        // The newest row, no 1034, shows first, with its date cut to minutes and its amount
        // followed by a ticket unit.
        assertEquals("적립 34", text(row(get._list, 0), R.id.txtTitle));
        assertEquals("2024-06-01 10:00", text(row(get._list, 0), R.id.txtDate));
        assertEquals("1 장", text(row(get._list, 0), R.id.txtPoint));
        AppRun.toBottomThrice(get._list);
        AppRun.waitUntil("the next page", () -> get._list.getCountAll() == 35);
        AppRun.settle(300);
        assertEquals(35, get._list.getCountAll());
        // There are no USE rows, so that tab shows its empty text.
        AppRun.waitUntil("the empty use tab", () -> use._baseNoData.getVisibility() == View.VISIBLE);
        assertEquals("내역이 없습니다.", use._txtNoData.getText().toString());

        // coming back shows the first page again
        StubServer.table("vote_history").add(new JSONObject().put("no", 2000).put("member_no", me.getString("member_no"))
                .put("type", "GET").put("subject", "적립 new").put("amount", 1).put("reg_dttm", "2024-06-02 10:00:00"));
        // Pause and resume reload from the first page, so the newer row no 2000 now leads.
        c.pause().resume();
        AppRun.waitUntil("the reload", () -> get._list.getCountAll() > 0 && "적립 new".equals(get._list.getItem(0).optString("subject")));
    }

    @Test
    public void voteTicketRankingMyRankOrangeRowAndHiddenTerms() throws Exception {
        noPrompt();
        // Another member with 50 tickets today outranks this member's 5, which puts this member
        // second.
        StubServer.table("members").add(new JSONObject().put("member_no", "MOTHER").put("nick", "다른팬").put("lv", 3));
        StubServer.table("vote_history").add(new JSONObject().put("no", 900).put("member_no", "MOTHER").put("type", "GET")
                .put("amount", 50).put("reg_dttm", java.time.LocalDate.now() + " 00:00:01"));
        // btn_info hides the weekly order and shows the monthly one.
        JSONObject btn = new JSONObject().put("btn_week", "N").put("btn_month", "Y");
        StubServer.config().put("btn_info", btn);
        SPUtil.getInstance().setAppConfig(main, StubServer.config());
        vote(0);
        AppRun.waitUntil("today's tickets", () -> me.optInt("vote_cnt") == 5);

        ActivityController<AtvMoreRankVote> c = Robolectric.buildActivity(AtvMoreRankVote.class).setup();
        FrgVoteRank get = (FrgVoteRank) c.get()._adapter.mFragments.get(0);
        FrgVoteRank use = (FrgVoteRank) c.get()._adapter.mFragments.get(1);
        AppRun.waitUntil("the ranking", () -> get._list.getCountAll() == 2);
        assertEquals(View.GONE, get._txtSeqWeek.getVisibility());
        assertEquals(View.VISIBLE, get._txtSeqMonth.getVisibility());
        assertEquals(me.getString("nick") + " 2위", get._txtMyRank.getText().toString());
        View mine = row(get._list, 1);
        assertEquals("2", text(mine, R.id.txtRank));
        assertEquals("5장", text(mine, R.id.txtPoint));
        CharSequence nick = ((TextView) mine.findViewById(R.id.txtNick)).getText();
        assertEquals(me.getString("nick") + " Lv.1", nick.toString());
        // This member's row carries one colour span in its nick text; the top row has none over
        // its first three characters.
        assertEquals(1, ((android.text.Spanned) nick).getSpans(0, nick.length(), android.text.style.ForegroundColorSpan.class).length);
        assertEquals(0, ((android.text.Spanned) ((TextView) row(get._list, 0).findViewById(R.id.txtNick)).getText())
                .getSpans(0, 3, android.text.style.ForegroundColorSpan.class).length);
        String myNick = me.getString("nick");
        // With no USE rows, this member has no rank on that tab.
        AppRun.waitUntil("no use rank", () -> use._txtMyRank.getText().toString().equals(myNick + " 등록된 순위가 없습니다."));

        // coming back reloads from the first row
        StubServer.table("members").add(new JSONObject().put("member_no", "MTHIRD").put("nick", "셋째팬").put("lv", 2));
        // A third member with 9 tickets falls between 50 and 5. After the reload there are 3 rows,
        // with that member at index 1.
        StubServer.table("vote_history").add(new JSONObject().put("no", 901).put("member_no", "MTHIRD").put("type", "GET")
                .put("amount", 9).put("reg_dttm", java.time.LocalDate.now() + " 00:00:02"));
        c.pause().resume();
        AppRun.waitUntil("the reload", () -> get._list.getCountAll() == 3);
        assertEquals("셋째팬 Lv.2", text(row(get._list, 1), R.id.txtNick));
    }
}
