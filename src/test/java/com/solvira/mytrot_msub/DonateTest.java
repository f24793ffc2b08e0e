/*
 * Tests the vote screen's donation and mission tabs, the lucky-number screen and the draw event
 * against StubServer. login() launches the app as a new user, waits for the guest login and keeps
 * that member's stub row in me. Tests then edit that row or add rows to stub tables before open()
 * builds AtvVote on a tab. The checks read the fragments' lists, the dialogs that AppRun helpers
 * wait for, and stub rows such as ticket and point balances, so the effects on the server side are
 * confirmed too. setUp and tearDown reset static state: the last-click time, the shared toast and
 * the ad no-fill switch.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.alert;
import static com.solvira.mytrot_msub.AppRun.dialogWith;
import static com.solvira.mytrot_msub.AppRun.row;
import static com.solvira.mytrot_msub.AppRun.started;
import static com.solvira.mytrot_msub.AppRun.tap;
import static com.solvira.mytrot_msub.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.solvira.mytrot_msub.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_msub.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_msub.atv.event.AtvEventPP;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.frg.vote.FrgDonate;
import com.solvira.mytrot_msub.frg.vote.FrgMission;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.CommonUtil;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.widget.ItemLuckyBall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * The guest's row in the stub members table. Editing it changes what the server answers, and
     * balances granted by the app are read back from it.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        // The last-click time is static and would otherwise carry over from an earlier test; it is
        // cleared so the first tap of each test is judged from zero.
        CommonUtil.mLastClickTime = 0;
        // The shared toast field is static, so it is cleared before each test and again after it.
        Alert.mToast = null;
    }

    @After
    public void tearDown() {
        // The no-fill switch is static, so it is turned off after each test to give later tests
        // their ads back.
        MobileAds.setNoFillForTest(false);
        Alert.mToast = null;
    }

    // ------------------------------------------------------------------ helpers

    /** A new user's start: the guest account is made and logged in. */
    private void login() throws Exception {
        Activity main = AppRun.launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        // The first members row is the account the login just made.
        me = StubServer.table("members").get(0);
        // today's attendance is done and this is not a mission-prompt visit, so no start-up prompt covers the tab
        main.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).edit()
                .putString("SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate()).putInt("SPU_K_ENTER_HOME_COUNT", 2).commit();
        // Lets start-up work finish before a test opens its screen.
        AppRun.settle(700);
    }

    /** The vote screen on the given tab, as the app opens it. */
    private static AtvVote open(int tab) {
        // EXTRAS_FRG_INDEX chooses the tab; these tests use 1 for donations and 4 for missions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtvVote.class).putExtra("EXTRAS_FRG_INDEX", tab);
        return Robolectric.buildActivity(AtvVote.class, intent).setup().get();
    }

    private AtvVote vote(int tab) throws Exception {
        login();
        return open(tab);
    }

    private static void ok(AlertDialog alert) {
        // Clicks the positive button, then settles so that its handling runs.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
    }

    private static int drawable(View v) {
        // The resource id the view's background drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    // ------------------------------------------------------------------ donations

    @Test
    public void donationTabListsOngoingFinishedAndPerArtistGoals() throws Exception {
        login();
        // Set before the screen opens, so the logged-in user info and the favourite artist come
        // from these values.
        me.put("point", 5000).put("artist_no", 7);
        AtvVote vote = open(1);
        // Index 1 of the pager's fragments is the donation tab.
        FrgDonate frg = (FrgDonate) vote._adapter.mFragments.get(1);
        AppRun.waitUntil("the ongoing goals", () -> frg._list != null && frg._list.getCountAll() == 3);
        assertEquals("400,000원 (3회)", frg._txtDonateSummary.getText().toString());
        // Opening the screen refreshes the stored user info with the 5,000 points set above.
        assertEquals(5000, SPUtil.getInstance().getUserInfo(vote).getInt("point"));
        assertEquals("투표권 : 0장 | 포인트 : 5,000 P", frg._txtTicket.getText().toString());
        View first = row(frg._list, 0);
        assertEquals("임하늘", text(first, R.id.txtArtist));
        assertEquals("1,200 P", text(first, R.id.txtVoteCount));
        assertEquals("3차 목표 30,000 P", text(first, R.id.txtDonateTarget));
        // The share is 1,200 of the 30,000 target, which is 4.00%.
        assertEquals("4.00%", text(first, R.id.txtDonatePer));

        // favourite first: the stored user's artist 7 also heads the list
        tap(frg._btnCheckFavorite);
        // The favourite filter adds a row: the user's artist 7 first, then the list's usual head,
        // artist 81.
        AppRun.waitUntil("the favourite first", () -> frg._list.getCountAll() == 4);
        assertEquals(7, frg._list.getItem(0).getInt("no"));
        assertEquals(81, frg._list.getItem(1).getInt("no"));

        // The finished tab shows rows with donate_end_dttm and their date span, and hides the
        // favourite button.
        tap(frg._txtSeqDone);
        AppRun.waitUntil("the finished goals", () -> frg._list.getCountAll() == 3 && frg._list.getItem(0).has("donate_end_dttm")
                && frg._list.getItem(0).optInt("no") == 3);
        View done = row(frg._list, 0);
        assertEquals("송바다", text(done, R.id.txtArtist));
        assertEquals("2024-01-10 ~ 2024-03-20", text(done, R.id.txtDonateDate));
        assertEquals(View.GONE, frg._btnCheckFavorite.getVisibility());

        // The per-artist tab shows rows that carry counts, here 2 completed rounds totalling
        // 30,000 P.
        tap(frg._txtSeqST);
        AppRun.waitUntil("the goals by artist", () -> frg._list.getCountAll() == 2 && frg._list.getItem(0).has("counts"));
        View byArtist = row(frg._list, 0);
        assertEquals("임하늘", text(byArtist, R.id.txtArtist));
        assertEquals("총 2회 기부 완료", text(byArtist, R.id.txtDonateDateTitle));
        assertEquals("30,000 P", text(byArtist, R.id.txtVoteCount));
    }

    @Test
    public void favouriteFirstWithoutAFavouriteAsksForOne() throws Exception {
        AtvVote vote = vote(1);
        FrgDonate frg = (FrgDonate) vote._adapter.mFragments.get(1);
        AppRun.waitUntil("the ongoing goals", () -> frg._list != null && frg._list.getCountAll() == 3);
        tap(frg._btnCheckFavorite);
        // No favourite is set, so the tap only raises the alert pointing to the More screen; after
        // settling the list is unchanged.
        alert("더보기 화면에서 최애 가수를 설정해주세요.");
        AppRun.settle(500);
        assertEquals(3, frg._list.getCountAll());
    }

    @Test
    public void donatingPointsRaisesTheGoalAndLowersMyPoints() throws Exception {
        login();
        me.put("point", 1000);
        AtvVote vote = open(1);
        FrgDonate frg = (FrgDonate) vote._adapter.mFragments.get(1);
        AppRun.waitUntil("the ongoing goals", () -> frg._list != null && frg._list.getCountAll() == 3);
        // Row 0 is the open goal that already holds 1,200 P.
        tap(row(frg._list, 0));
        Dialog pop = dialogWith("the donation dialog", R.id.edtDonate);
        ((EditText) pop.findViewById(R.id.edtDonate)).setText("300");
        tap(pop.findViewById(R.id.btnConfirm));
        Dialog done = dialogWith("기부 펀딩 완료", R.id.imgAction);
        assertEquals("기부 펀딩 완료", text(done, R.id.txtTitle));
        assertEquals("임하늘 님의 3차 기부에 300P를 기부하였습니다.\n감사합니다.", text(done, R.id.txtMessage));
        AppRun.settle(700);
        done.findViewById(R.id.btnConfirm).performClick();
        // Donating 300 P raises the goal from 1,200 to 1,500 and shows 300 P as mine. It also
        // drops the member's points from 1,000 to 700, both on the server and in the stored user
        // info.
        AppRun.waitUntil("the new totals", () -> frg._list.getCountAll() == 3 && frg._list.getItem(0).optInt("donate_cur_point") == 1500);
        assertTrue(!pop.isShowing());
        assertEquals("300 P", text(row(frg._list, 0), R.id.txtMyCount));
        assertEquals(700, me.getInt("point"));
        assertEquals(700, SPUtil.getInstance().getUserInfo(vote).getInt("point"));
    }

    @Test
    public void donationDialogChecksAndClosedGoals() throws Exception {
        login();
        me.put("point", 30000);
        AtvVote vote = open(1);
        FrgDonate frg = (FrgDonate) vote._adapter.mFragments.get(1);
        // The stored balance must have arrived as well, so that the dialog's upper limit is
        // 30,000.
        AppRun.waitUntil("the ongoing goals", () -> frg._list != null && frg._list.getCountAll() == 3
                && SPUtil.getInstance().getUserInfo(vote).optInt("point") == 30000);
        // artist 12's goal is closed
        tap(row(frg._list, 2));
        ok(alert("기부 모금이 종료되었습니다."));

        tap(row(frg._list, 0));
        Dialog pop = dialogWith("the donation dialog", R.id.edtDonate);
        EditText edt = pop.findViewById(R.id.edtDonate);
        // Each bad entry gets its own alert: empty or "1a" asks for points, 9 is under the
        // 10-point minimum, and 30,001 is over the points owned.
        tap(pop.findViewById(R.id.btnConfirm));
        ok(alert("기부 포인트를 입력해 주세요."));
        edt.setText("1a");
        tap(pop.findViewById(R.id.btnConfirm));
        ok(alert("기부 포인트를 입력해 주세요."));
        edt.setText("9");
        tap(pop.findViewById(R.id.btnConfirm));
        ok(alert("10P 부터 기부할 수 있습니다."));
        edt.setText("30001");
        tap(pop.findViewById(R.id.btnConfirm));
        ok(alert("보유하고 있는 30,000P 까지 기부할 수 있습니다."));
        // "all" fills the points owned; 28,800 of them reach the 30,000 goal, which closes it
        pop.findViewById(R.id.btnCheck).performClick();
        assertEquals("30000", edt.getText().toString());
        edt.setText("28800");
        tap(pop.findViewById(R.id.btnConfirm));
        Dialog done = dialogWith("기부 펀딩 완료", R.id.imgAction);
        AppRun.settle(700);
        done.findViewById(R.id.btnConfirm).performClick();
        // 1,200 already raised plus 28,800 reaches the 30,000 target, so the goal turns inactive
        // at 100.00% and a further tap gets the closed-goal alert.
        AppRun.waitUntil("the closed goal", () -> frg._list.getCountAll() == 3 && "N".equals(frg._list.getItem(0).optString("donate_active_yn")));
        assertEquals("100.00%", text(row(frg._list, 0), R.id.txtDonatePer));
        tap(row(frg._list, 0));
        alert("기부 모금이 종료되었습니다.");
    }

    @Test
    public void donorsOfAGoalAndOfAllRoundsAreRankedWithMineInOrange() throws Exception {
        AtvVote vote = vote(1);
        // Adds this member's 5,000-point donation to goal 1, so the member appears among its
        // donors.
        StubServer.table("donate_points").add(new JSONObject().put("donate_goal_no", 1).put("member_no", me.getString("member_no"))
                .put("mem_no", me.getInt("no")).put("member_nick", me.getString("nick")).put("point", 5000));
        FrgDonate frg = (FrgDonate) vote._adapter.mFragments.get(1);
        AppRun.waitUntil("the ongoing goals", () -> frg._list != null && frg._list.getCountAll() == 3);
        tap(frg._txtSeqDone);
        // On the finished tab, goal 1 is the third row.
        AppRun.waitUntil("the finished goals", () -> frg._list.getCountAll() == 3 && frg._list.getItem(2).optInt("no") == 1);
        tap(row(frg._list, 2));
        // AppRun.next brings up the activity the tap started.
        AtvDonateDetail detail = (AtvDonateDetail) AppRun.next(vote);
        AppRun.waitUntil("the donors", () -> detail._list.getCountAll() == 3);
        assertEquals("임하늘 님의 1차 기부 회원", detail._txtTopTitle.getText().toString());
        assertEquals("총 3명의 팬분들이 참여해주셨습니다.", detail._txtDesc.getText().toString());
        // The member's own row ranks second. Its nick is orange (0xffff9900) with a single style
        // span, while the first row's nick has no colour span.
        View mine = row(detail._list, 1);
        assertEquals("2", text(mine, R.id.txtRank));
        assertEquals(me.getString("nick"), text(mine, R.id.txtNick));
        assertEquals("5000 P", text(mine, R.id.txtPoint));
        Spanned nick = (Spanned) ((TextView) mine.findViewById(R.id.txtNick)).getText();
        assertEquals(0xffff9900, nick.getSpans(0, nick.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, nick.getSpans(0, nick.length(), StyleSpan.class).length);
        assertEquals(0, ((Spanned) ((TextView) row(detail._list, 0).findViewById(R.id.txtNick)).getText())
                .getSpans(0, 3, ForegroundColorSpan.class).length);
        assertEquals("팬9002", text(row(detail._list, 2), R.id.txtNick));

        tap(frg._txtSeqST);
        AppRun.waitUntil("the goals by artist", () -> frg._list.getCountAll() == 2 && frg._list.getItem(0).has("counts"));
        tap(row(frg._list, 0));
        // The per-artist row opens the donors of all rounds: 4 of them, a title spanning rounds 1
        // to 2, and 18,000 P at the top.
        AtvDonateDetail all = (AtvDonateDetail) AppRun.next(vote);
        AppRun.waitUntil("the donors of all rounds", () -> all._list.getCountAll() == 4);
        assertEquals("임하늘 님의 1차 ~ 2차 기부 회원", all._txtTopTitle.getText().toString());
        assertEquals("18000 P", text(row(all._list, 0), R.id.txtPoint));
        // A nick holding angle brackets is shown literally.
        assertEquals("바다<향기>", text(row(all._list, 1), R.id.txtNick));
    }

    // ------------------------------------------------------------------ missions

    @Test
    public void missionRewardIsGrantedOnceAllMissionsAreDone() throws Exception {
        AtvVote vote = vote(4);
        FrgMission frg = (FrgMission) vote._adapter.mFragments.get(4);
        // Index 4 is the mission tab, which lists 10 missions.
        AppRun.waitUntil("the missions", () -> frg._list != null && frg._list.getCountAll() == 10);
        assertTrue(frg._txtMissionDesc.getText().toString().contains("투표권 30장과 포인트 300P를 선물로 드려요~"));
        View voteRow = row(frg._list, 0);
        assertEquals("투표하기 - 10장", text(voteRow, R.id.txtMission));
        assertEquals("0 / 10", text(voteRow, R.id.txtMissionStatus));

        // Before every mission is done, the reward is refused and no tickets are granted.
        tap(frg._btnReceive);
        ok(alert("오늘의 미션을 모두 달성하면 보상을 받을 수 있습니다."));
        assertEquals(0, me.getInt("vote_cnt"));

        // the other missions are done today (the screen's list shows today's progress rows of the member)
        assertEquals(10, StubServer.table("mission_progress").size());
        // VOTE needs 10 and the others need 1, so these stats complete every mission for today.
        for (JSONObject p : StubServer.table("mission_progress")) p.put("stat", "VOTE".equals(p.getString("code")) ? 10 : 1);
        tap(frg._btnReceive);
        // The reward grants 30 tickets and 300 points, relabels the button and reloads the list
        // with each row complete. The description now counts one rewarded user today.
        Dialog done = dialogWith("미션 100% 달성", R.id.imgAction);
        assertEquals("미션 100% 달성", text(done, R.id.txtTitle));
        assertEquals("오늘의 미션 보상으로\n투표권 30장과 포인트 300P를 받았습니다.", text(done, R.id.txtMessage));
        assertEquals("미션 보상 받기 완료", frg._btnReceive.getText().toString());
        AppRun.waitUntil("the list again", () -> frg._list.getCountAll() == 10 && "Y".equals(frg._list.getItem(0).optString("complete_yn")));
        assertEquals("완료", text(row(frg._list, 0), R.id.txtMissionStatus));
        assertTrue(frg._txtMissionDesc.getText().toString().contains("오늘 1명이 미션 달성 보상을 받았습니다."));
        assertEquals(30, me.getInt("vote_cnt"));
        assertEquals(300, me.getInt("point"));

        AppRun.settle(700);
        done.findViewById(R.id.btnConfirm).performClick();
        // A second request is refused, and the ticket balance stays at 30.
        tap(frg._btnReceive);
        ok(alert("오늘의 미션 보상을 이미 받았습니다."));
        assertEquals(30, me.getInt("vote_cnt"));
    }

    /**
     * Finds a mission by its code rather than by position; a missing code fails with that code as
     * the message.
     */
    private static View missionRow(FrgMission frg, String code) {
        for (int i = 0; i < frg._list.getCountAll(); i++)
            if (code.equals(frg._list.getItem(i).optString("code"))) return row(frg._list, i);
        throw new AssertionError(code);
    }

    @Test
    public void missionRowsDoTheirCode() throws Exception {
        AtvVote vote = vote(4);
        FrgMission frg = (FrgMission) vote._adapter.mFragments.get(4);
        AppRun.waitUntil("the missions", () -> frg._list != null && frg._list.getCountAll() == 10);
        // READ_AD_MOVIE shows an ad first, so one must be loaded.
        AppRun.waitUntil("an ad ready", () -> vote._adFullManager.canShowAdCount() > 0);

        // ad first, then the mission is counted and the list shows it done
        tap(missionRow(frg, "READ_AD_MOVIE"));
        // The ad-movie mission is counted only after the ad; its row is index 6.
        AppRun.waitUntil("the ad movie mission done", () -> "Y".equals(frg._list.getItem(6).optString("complete_yn")));
        assertEquals("완료", text(missionRow(frg, "READ_AD_MOVIE"), R.id.txtMissionStatus));

        AppRun.waitUntil("an ad ready", () -> vote._adFullManager.canShowAdCount() > 0);
        tap(missionRow(frg, "READ_PODONG"));
        Intent web = started(vote);
        assertEquals(AtvWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("READ_PODONG", web.getStringExtra("EXTRAS_TYPE"));
        // The READ_PODONG URL carries the member's number.
        assertEquals("https://podong.example/mytrot?member=" + me.getInt("no"), web.getStringExtra("EXTRAS_URL"));

        tap(missionRow(frg, "READ_BLOG"));
        assertEquals("blog", started(vote).getStringExtra("EXTRAS_TYPE"));
        // Opening the two pages counts both missions on the server.
        AppRun.waitUntil("the podong and blog missions counted", () -> {
            int n = 0;
            for (JSONObject p : StubServer.table("mission_progress"))
                if (p.optInt("stat") == 1 && (p.optString("code").equals("READ_PODONG") || p.optString("code").equals("READ_BLOG"))) n++;
            return n == 2;
        });

        // The remaining codes each start their own target: PPOBKKI the draw event, VOTE and
        // DONATION tabs 0 and 1, CHEERUP_WRTE vote tab 2, and GET_CERTI the More screen, which
        // also finishes the vote screen.
        tap(missionRow(frg, "PPOBKKI"));
        assertEquals(AtvEventPP.class.getName(), started(vote).getComponent().getClassName());
        tap(missionRow(frg, "VOTE"));
        assertEquals(0, started(vote).getIntExtra("EXTRAS_FRG_INDEX", 0));
        tap(missionRow(frg, "DONATION"));
        assertEquals(1, started(vote).getIntExtra("EXTRAS_FRG_INDEX", 0));
        tap(missionRow(frg, "CHEERUP_WRTE"));
        Intent cheer = started(vote);
        assertEquals(AtvVote.class.getName(), cheer.getComponent().getClassName());
        assertEquals(2, cheer.getIntExtra("EXTRAS_FRG_INDEX", 0));
        tap(missionRow(frg, "GET_CERTI"));
        assertEquals(AtvMore.class.getName(), started(vote).getComponent().getClassName());
        assertTrue(vote.isFinishing());
    }

    @Test
    public void missionWithNoAdReadyOnlyToasts() throws Exception {
        // With no ad fill and no in-house full banners, no ad can be shown; the ad count is
        // checked to be 0 below.
        MobileAds.setNoFillForTest(true);
        StubServer.config().put("banner_full_list", new JSONArray());
        AtvVote vote = vote(4);
        FrgMission frg = (FrgMission) vote._adapter.mFragments.get(4);
        AppRun.waitUntil("the missions", () -> frg._list != null && frg._list.getCountAll() == 10);
        assertEquals(0, vote._adFullManager.canShowAdCount());
        // READ_LUCKY then only toasts the no-fill message and starts nothing.
        tap(missionRow(frg, "READ_LUCKY"));
        AppRun.settle(300);
        assertEquals(vote.getString(R.string.alert_ad_no_fill), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(vote).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ lucky numbers

    @Test
    public void luckyNumbersShowEachDayAndTheMostRepeated() throws Exception {
        AtvVote vote = vote(4);
        FrgMission frg = (FrgMission) vote._adapter.mFragments.get(4);
        AppRun.waitUntil("the missions", () -> frg._list != null && frg._list.getCountAll() == 10);
        AppRun.waitUntil("an ad ready", () -> vote._adFullManager.canShowAdCount() > 0);
        tap(missionRow(frg, "READ_LUCKY"));
        AtvLuckyNumber lucky = (AtvLuckyNumber) AppRun.next(vote);
        // Three days are listed, each dated with its weekday.
        AppRun.waitUntil("the days", () -> lucky._list.getCountAll() == 3);
        View day = row(lucky._list, 0);
        assertEquals("2024-06-03(월)", text(day, R.id.txtDate));
        ItemLuckyBall ball = day.findViewById(R.id.num01);
        assertEquals("2", ball._txtBall.getText().toString());
        // Each ball's background depends on its number, for example 2 uses bg_ball1.
        assertEquals(R.drawable.bg_ball1, drawable(ball._baseBall));
        assertEquals(R.drawable.bg_ball5, drawable(((ItemLuckyBall) day.findViewById(R.id.num12))._baseBall));
        assertEquals(R.drawable.bg_ball3, drawable(((ItemLuckyBall) day.findViewById(R.id.num06))._baseBall));

        assertEquals(View.VISIBLE, lucky._baseLucky.getVisibility());
        // The 12 most repeated numbers in order, with counts going down from X3 at the first to X1
        // at the twelfth.
        String[] most = {"7", "15", "24", "33", "36", "42", "45", "1", "2", "3", "10", "11"};
        for (int i = 0; i < 12; i++) assertEquals(most[i], lucky._ballList.get(i)._txtBall.getText().toString());
        assertEquals("X3", lucky._num01._txtCount.getText().toString());
        assertEquals("X2", lucky._num04._txtCount.getText().toString());
        assertEquals("X1", lucky._num12._txtCount.getText().toString());
    }

    // ------------------------------------------------------------------ the draw event

    private AtvEventPP drawScreen() throws Exception {
        // Reaches the draw event as a user would, through the PPOBKKI mission row.
        AtvVote vote = vote(4);
        FrgMission frg = (FrgMission) vote._adapter.mFragments.get(4);
        AppRun.waitUntil("the missions", () -> frg._list != null && frg._list.getCountAll() == 10);
        tap(missionRow(frg, "PPOBKKI"));
        return (AtvEventPP) AppRun.next(vote);
    }

    private static View slot(AtvEventPP pp, int no) {
        int[] ids = {R.id.btnPP01, R.id.btnPP02, R.id.btnPP03, R.id.btnPP04, R.id.btnPP05};
        // The grid has 5 slots per row: slot no sits in row (no-1)/5 at button (no-1)%5, so slot 8
        // is row 1, btnPP03. The view is taken fresh from the adapter, so it reflects the current
        // data.
        return pp._multiList.getAdapter().getView((no - 1) / 5, null, pp._multiList).findViewById(ids[(no - 1) % 5]);
    }

    @Test
    public void drawingAnOpenSlotAfterTheAdGivesItsPrize() throws Exception {
        AtvEventPP pp = drawScreen();
        AppRun.waitUntil("the slots", () -> pp._multiList.getCountAll() == 3);
        assertEquals("투표권 100장\n1000P", pp._itemReward01._txtReward.getText().toString());
        assertEquals("300P", pp._itemReward03._txtReward.getText().toString());
        // A selected slot is one already used; slot 2 starts used.
        assertTrue(slot(pp, 2).isSelected());
        AppRun.waitUntil("an ad ready", () -> pp._adFullManager.canShowAdCount() > 0);

        // An open slot gives a notice, then an ad, then the prize. Slot 8 wins first prize, which
        // adds 100 tickets and 1,000 points and marks stub row 7 used; confirming finishes the
        // screen.
        tap(slot(pp, 8));
        ok(alert("광고 시청 후 뽑기가 선택됩니다."));
        Dialog prize = dialogWith("the prize", R.id.imgAction);
        assertEquals("추억의 뽑기", text(prize, R.id.txtTitle));
        assertEquals("축하합니다! 1등에 당첨되었습니다.\n\n투표권 100장, 포인트 1000P", text(prize, R.id.txtMessage));
        assertEquals(R.drawable.ic_draw_rank_1, shadowOf(((ImageView) prize.findViewById(R.id.imgAction)).getDrawable()).getCreatedFromResId());
        assertEquals(100, me.getInt("vote_cnt"));
        assertEquals(1000, me.getInt("point"));
        assertEquals("Y", StubServer.table("ppobkki_slots").get(7).getString("use_yn"));
        prize.findViewById(R.id.btnConfirm).performClick();
        assertTrue(pp.isFinishing());
    }

    @Test
    public void drawRefusesUsedSlotsWaitsAndNoDraw() throws Exception {
        AtvEventPP pp = drawScreen();
        AppRun.waitUntil("the slots", () -> pp._multiList.getCountAll() == 3);
        AppRun.waitUntil("an ad ready", () -> pp._adFullManager.canShowAdCount() > 0);
        tap(slot(pp, 2));
        // A used slot is refused before any ad.
        ok(alert("다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요."));

        // someone else takes slot 1 while the grid still shows it open: the answer's grid replaces it
        StubServer.table("ppobkki_slots").get(0).put("use_yn", "Y");
        tap(slot(pp, 1));
        ok(alert("광고 시청 후 뽑기가 선택됩니다."));
        // The server's refusal brings a fresh grid, so slot 1 now shows as used and the screen
        // stays open.
        ok(alert("다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요."));
        assertTrue(slot(pp, 1).isSelected());
        assertTrue(!pp.isFinishing());

        // after a draw, the next one waits
        StubServer.table("ppobkki_plays").add(new JSONObject().put("member_no", me.getString("member_no")).put("reg_dttm", StubServer.now()));
        AtvEventPP again = (AtvEventPP) Robolectric.buildActivity(AtvEventPP.class).setup().get();
        AppRun.waitUntil("the slots", () -> again._multiList.getCountAll() == 3);
        tap(slot(again, 3));
        // The wait is matched by a pattern because the time left keeps running.
        alert("the waiting time", d -> String.valueOf(shadowOf(d).getMessage()).matches("0[34]시간 [0-5]\\d분 [0-5]\\d초 후에\n뽑기를 선택할 수 있습니다.\n\n잠시 후에 이용해주세요."));

        // With no slots at all, the screen alerts that no draw is running and finishes.
        StubServer.table("ppobkki_slots").clear();
        AtvEventPP none = (AtvEventPP) Robolectric.buildActivity(AtvEventPP.class).setup().get();
        ok(alert("진행중인 뽑기가 없습니다.\n\n잠시 후에 다시 이용해주세요."));
        assertTrue(none.isFinishing());
    }

    @Test
    public void drawWithNoAdReadyOnlyToasts() throws Exception {
        MobileAds.setNoFillForTest(true);
        StubServer.config().put("banner_full_list", new JSONArray());
        AtvEventPP pp = drawScreen();
        AppRun.waitUntil("the slots", () -> pp._multiList.getCountAll() == 3);
        // With no ad ready, the notice is followed only by the no-fill toast, and slot 1 stays
        // unused.
        tap(slot(pp, 1));
        ok(alert("광고 시청 후 뽑기가 선택됩니다."));
        assertEquals(pp.getString(R.string.alert_ad_no_fill), ShadowToast.getTextOfLatestToast());
        assertEquals("N", StubServer.table("ppobkki_slots").get(0).getString("use_yn"));
    }
}
