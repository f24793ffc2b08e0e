/*
 * Robolectric tests drive the More screen (AtvMore) against the in-memory tables of StubServer.
 * Each test checks both what the screen shows and which rows it changes. setUp launches the app,
 * waits for the guest login and keeps the first members row as `me`. Tests edit `me` or other
 * tables before building AtvMore through open, so the screen's member lookup reads those values.
 * They then answer alerts and dialogs through AppRun helpers and read the same JSONObject rows
 * back to see what the server wrote. Preferences in "spu.pn.sys" are seeded and inspected to steer
 * visit prompts, notice badges and item flags.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.alert;
import static com.solvira.mytrot_msub.AppRun.dialog;
import static com.solvira.mytrot_msub.AppRun.started;
import static com.solvira.mytrot_msub.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_msub.atv.etc.AtvCertification;
import com.solvira.mytrot_msub.atv.etc.AtvPayment;
import com.solvira.mytrot_msub.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_msub.atv.event.AtvEventPP;
import com.solvira.mytrot_msub.atv.like.AtvLike;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.more.AtvMoreAlramSet;
import com.solvira.mytrot_msub.atv.more.AtvMoreLevel;
import com.solvira.mytrot_msub.atv.more.AtvMoreNotice;
import com.solvira.mytrot_msub.atv.more.AtvMorePoint;
import com.solvira.mytrot_msub.atv.more.AtvMorePromo;
import com.solvira.mytrot_msub.atv.more.AtvMoreRank;
import com.solvira.mytrot_msub.atv.more.AtvMoreRankVote;
import com.solvira.mytrot_msub.atv.more.AtvMoreReq;
import com.solvira.mytrot_msub.atv.more.AtvMoreVote;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.GMultiListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12: the More tab (AtvMore) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The two withdraw confirmations, in the order they appear. Alerts are looked up by message,
     * so these strings must equal the screen's text exactly.
     */
    private static final String OUT_1 = "마이트롯을 사용하시면서 불편하셨던 내용은 문의하기를 통해 글을 남겨주세요.\n불편해소를 위해 운영팀이 최대한 지원하겠습니다.\n\n탈퇴하시겠습니까?";
    private static final String OUT_2 = "탈퇴를 하시면 모든 데이터가 삭제됩니다.\n\n투표권/포인트를 모두 사용하셨는지 확인해주세요.\n\n정말 탈퇴하시겠습니까?";

    /**
     * The members row created by the guest login. Tests change it before open so the lookup
     * returns those values, and read it after an action because the server writes into this same
     * row.
     */
    private JSONObject me;

    /**
     * Each test starts from a logged-in guest with exactly the state set up here.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        Activity main = AppRun.launch();
        // The login must finish before the members table is read, otherwise get(0) would have no
        // row to return.
        AppRun.waitUntil("the guest login", () -> SPUtil.getInstance().getIsLogin(main));
        me = StubServer.table("members").get(0);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the More tab on the given visit count, once the member lookup is shown. */
    private AtvMore open(int visit) throws Exception {
        // Written before the activity is built because AtvMore reads the visit count while it
        // starts. commit writes synchronously, so the value is already in place. For example,
        // visit 1 brings the phone prompt and visit 14 brings the auto-ticket offer.
        prefs().edit().putInt("SPU_K_ENTER_MORE_COUNT", visit).commit();
        // setup() runs the create, start and resume steps, which starts the member lookup.
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        // Returning before the lookup lands would let a later refresh overwrite what a test sets
        // up.
        AppRun.waitUntil("the member shown", () -> shown(more, me));
        return more;
    }

    /** The member lookup has stored and shown the server's member. */
    private static boolean shown(AtvMore more, JSONObject m) {
        // Compares seven keys with optString. A missing key reads as "" and a number reads as its
        // text, so lv 3 in the row matches "3" in storage. The first mismatch returns false.
        JSONObject stored = SPUtil.getInstance().getUserInfo(more);
        for (String key : new String[]{"member_no", "nick", "phone", "lv", "point", "artist_no", "put_rcmd_code"})
            if (!m.optString(key).equals(stored.optString(key))) return false;
        // Stored values alone are not enough: the nickname view must also show the new nick, so
        // the screen has redrawn.
        return more._txtNick.getText().toString().equals(m.optString("nick"));
    }

    /**
     * The preference file these tests read and write directly under the SPU_K_ keys.
     */
    private static android.content.SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE);
    }

    /**
     * Finds the alert showing this message and presses the given button of it.
     */
    private static void press(String message, int button) {
        AppRun.press(alert(message), button);
    }

    /**
     * Clicks an item of the newest list dialog, then settles briefly so the work the click starts
     * can run.
     */
    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppRun.settle(50);
    }

    /**
     * Throws ClassCastException if the id is not an EditText in that dialog.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Copies `me` through a JSON round trip so the new row shares no object with it, then replaces
     * its identity fields. For example, no 2 gives member_no "MX2" and nick "다른팬2". Adding the row
     * to the table lets the server find it by phone or by code.
     */
    private JSONObject otherMember(int no, String phone) throws Exception {
        JSONObject o = new JSONObject(me.toString()).put("no", no).put("member_no", "MX" + no)
                .put("nick", "다른팬" + no).put("phone", phone).put("email", "other" + no);
        StubServer.table("members").add(o);
        return o;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileShowsTheMemberFromTheServer() throws Exception {
        // vod_time is in seconds. 3725 is 1 hour with 125 s left, which is 2 minutes, so the 5
        // leftover seconds drop and the screen shows "01시간 02분".
        me.put("nick", "노래사랑").put("lv", 3).put("lv_pnt", 1500).put("exp_end", 2000).put("point", 1234)
                .put("vote_cnt", 7).put("vod_cnt", 12).put("vod_time", 3725).put("artist_no", 81).put("artist_name", "임하늘");
        // The latest notice (5) is newer than the last one viewed (4), so the new-notice badge
        // must show.
        prefs().edit().putInt("SPU_K_LASTEST_NOTICE_NO", 5).putInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 4).commit();
        AtvMore more = open(2);
        assertEquals("노래사랑", SPUtil.getInstance().getUserInfo(more).getString("nick"));
        assertEquals("미인증 상태입니다.", text(more._txtPhone));
        assertEquals("Lv.3", text(more._txtLevel));
        // lv_pnt 1500 is shown with a thousands separator.
        assertEquals("1,500", text(more._txtExpStart));
        assertEquals("1,234 P", text(more._txtPoint));
        assertEquals("7장", text(more._txtVoteCount));
        assertEquals("12회", text(more._txtPlayCount));
        assertEquals("01시간 02분", text(more._txtPlayTime));
        // The fan count is 1 because `me` is the only member with this artist.
        assertEquals("임하늘, 팬 : 1명", text(more._txtArtist));
        assertEquals("임하늘 별방 입장", text(more._txtStarRoom));
        assertEquals(View.VISIBLE, more._baseStarRoom.getVisibility());
        assertEquals(View.VISIBLE, more._txtNoticeNew.getVisibility());
        assertFalse(text(more._txtVersion).isEmpty());

        // under the board level the star room row hides; a seen notice hides the badge
        prefs().edit().putInt("SPU_K_AVAILABEL_BOARD_LEVEL", 5).putInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 5).commit();
        // The new board level 5 is above lv 3, and the viewed notice now equals the latest.
        AtvMore again = open(2);
        assertEquals(View.GONE, again._baseStarRoom.getVisibility());
        assertEquals(View.GONE, again._txtNoticeNew.getVisibility());
    }

    @Test
    public void phoneCheckFromTheVisitPrompt() throws Exception {
        // Visit 1 is the visit that brings the phone prompt.
        AtvMore more = open(1);
        press("핸드폰 번호를 인증 하시겠습니까?\n\n인증을 해두시면 나중에 재설치 시 핸드폰 번호로 기존 정보를 불러올 수 있습니다.", AlertDialog.BUTTON_POSITIVE);
        Dialog pop = dialog(R.id.edtPhoneAuth);
        type(pop, R.id.edtPhone, "01012345678");
        tap(pop, R.id.btnAuth);
        alert("인증번호가 발송되었습니다.");
        // The pin is read from auth_pins because the server issued it.
        type(pop, R.id.edtPhoneAuth, StubServer.table("auth_pins").get(0).getString("pin"));
        tap(pop, R.id.btnAuthNumber);
        AppRun.waitUntil("the phone shown", () -> text(more._txtPhone).equals("01012345678"));
        assertFalse(pop.isShowing());
        // The members row itself must now hold the number, not just the screen.
        assertEquals("01012345678", me.getString("phone"));
    }

    @Test
    public void phoneCheckRefusesBadInputAndWrongPins() throws Exception {
        // A phone is already set so the same-number check can be reached.
        me.put("phone", "01011112222");
        AtvMore more = open(2);
        more.findViewById(R.id.btnAuth).performClick();
        Dialog pop = dialog(R.id.edtPhoneAuth);
        // First an empty field, then a seven-digit number, then the current number. Each is
        // refused before any pin is issued, as the empty auth_pins check below shows.
        tap(pop, R.id.btnAuth);
        alert("핸드폰 번호를 입력해주세요.");
        type(pop, R.id.edtPhone, "0101234");
        tap(pop, R.id.btnAuth);
        alert("핸드폰 번호가 유효하지 않습니다.");
        type(pop, R.id.edtPhone, "01011112222");
        tap(pop, R.id.btnAuth);
        alert("현재 등록된 번호와 동일합니다.");
        assertTrue(StubServer.table("auth_pins").isEmpty());

        type(pop, R.id.edtPhone, "01099998888");
        tap(pop, R.id.btnAuthNumber);
        alert("인증 번호를 입력해주세요.");
        // "123" is refused as malformed before it is compared with any pin.
        type(pop, R.id.edtPhoneAuth, "123");
        tap(pop, R.id.btnAuthNumber);
        alert("인증 번호가 유효하지 않습니다.");
        tap(pop, R.id.btnAuth);
        alert("인증번호가 발송되었습니다.");
        String pin = StubServer.table("auth_pins").get(0).getString("pin");
        // Picks a six-digit value that surely differs from the issued pin.
        type(pop, R.id.edtPhoneAuth, pin.equals("000000") ? "111111" : "000000");
        tap(pop, R.id.btnAuthNumber);
        alert("인증 번호가 일치하지 않습니다.");
        // After a mismatch the pin field is emptied, and the row keeps its old phone.
        assertEquals("", ((EditText) pop.findViewById(R.id.edtPhoneAuth)).getText().toString());
        assertEquals("01011112222", me.getString("phone"));
    }

    @Test
    public void phoneOfAnEarlierAccountBringsThatAccountBack() throws Exception {
        // Another row already holds this phone. Verifying it switches the app to that account
        // (member_no "MX2") and leaves the guest row's phone empty.
        JSONObject old = otherMember(2, "01055556666");
        AtvMore more = open(2);
        more.findViewById(R.id.btnAuth).performClick();
        Dialog pop = dialog(R.id.edtPhoneAuth);
        type(pop, R.id.edtPhone, "01055556666");
        tap(pop, R.id.btnAuth);
        alert("인증번호가 발송되었습니다.");
        type(pop, R.id.edtPhoneAuth, StubServer.table("auth_pins").get(0).getString("pin"));
        tap(pop, R.id.btnAuthNumber);
        AppRun.waitUntil("the earlier account shown", () -> shown(more, old));
        assertEquals("MX2", SPUtil.getInstance().getUserNoEnc(more));
        assertEquals("", me.getString("phone"));
    }

    @Test
    public void recommendCodeIsEnteredOnce() throws Exception {
        // `me` gets a phone because code entry is refused without one, as the next test shows.
        JSONObject friend = otherMember(2, "");
        me.put("phone", "01011112222");
        AtvMore more = open(2);
        assertEquals(View.VISIBLE, more._baseInputRcmd.getVisibility());
        more._baseInputRcmd.performClick();
        Dialog pop = dialog(R.id.edtCode);
        tap(pop, R.id.btnConfirm);
        alert("추천인 코드를 입력해주세요.");
        // "ABC" fails the length check. "ZZZZZZ" has six characters but matches no member.
        type(pop, R.id.edtCode, "ABC");
        tap(pop, R.id.btnConfirm);
        alert("추천인 코드는 6자리입니다.");
        type(pop, R.id.edtCode, "ZZZZZZ");
        tap(pop, R.id.btnConfirm);
        alert("추천인 코드가 올바르지 않습니다.");

        String code = friendCode(more, friend);
        // The lower-cased code is accepted, so the match does not depend on letter case.
        type(pop, R.id.edtCode, code.toLowerCase());
        tap(pop, R.id.btnConfirm);
        press("추천인 코드가 등록 되었습니다.", AlertDialog.BUTTON_POSITIVE);
        assertFalse(pop.isShowing());
        assertEquals(View.GONE, more._baseInputRcmd.getVisibility());
        assertEquals(code, me.getString("put_rcmd_code"));
        // The code's owner gets 500 and the member entering it gets 300, as the invite message
        // states.
        assertEquals(300, me.getInt("point"));
        assertEquals(500, friend.getInt("point"));
        AppRun.waitUntil("the points shown", () -> text(more._txtPoint).equals("300 P"));
    }

    /** The friend's own code, as the friend's More tab shows it in the invite row. */
    private String friendCode(AtvMore more, JSONObject friend) throws Exception {
        // There is no direct lookup of another member's code here. The method waits for this
        // member's own six-character code, then points SPU_K_USER_NO_ENC at the friend so
        // callApi_member_get_recommend_point loads the friend's code into SPU_K_RCMD_CODE.
        AppRun.waitUntil("my code", () -> prefs().getString("SPU_K_RCMD_CODE", "").length() == 6);
        String mine = prefs().getString("SPU_K_RCMD_CODE", "");
        prefs().edit().putString("SPU_K_USER_NO_ENC", friend.getString("member_no")).commit();
        more.callApi_member_get_recommend_point();
        // It waits until the stored code differs from this member's own, then restores the member
        // number. SPU_K_RCMD_CODE is left holding the friend's code.
        AppRun.waitUntil("the friend's code", () -> !prefs().getString("SPU_K_RCMD_CODE", "").equals(mine));
        prefs().edit().putString("SPU_K_USER_NO_ENC", me.getString("member_no")).commit();
        return prefs().getString("SPU_K_RCMD_CODE", "");
    }

    @Test
    public void recommendCodeIsRefusedWithoutPhoneOrWhenGiven() throws Exception {
        // The guest row has no phone, so entering a code is refused.
        AtvMore more = open(2);
        more._baseInputRcmd.performClick();
        alert("핸드폰 인증 혹은 SNS 계정 연결 후에 이용 하실 수 있습니다.");

        // given on another device: the stored member is older than the server's
        me.put("phone", "01011112222").put("put_rcmd_code", "ABCDEF");
        // The activity is built without waiting. Its stored member still predates the row change,
        // so the row is visible until the lookup brings in the code already given.
        AtvMore again = Robolectric.buildActivity(AtvMore.class).setup().get();
        assertEquals(View.VISIBLE, again._baseInputRcmd.getVisibility());
        AppRun.waitUntil("the member shown", () -> shown(again, me));
        again._baseInputRcmd.performClick();
        alert("추천인 코드를 이미 등록 하셨습니다.");
    }

    @Test
    public void nicknameChanges() throws Exception {
        AtvMore more = open(2);
        more._btnChangeNick.performClick();
        Dialog pop = dialog(R.id.edtNick);
        assertEquals(me.getString("nick"), ((EditText) pop.findViewById(R.id.edtNick)).getText().toString());
        type(pop, R.id.edtNick, "");
        tap(pop, R.id.btnConfirm);
        alert("닉네임을 입력해주세요.");
        type(pop, R.id.edtNick, "트롯사랑");
        tap(pop, R.id.btnConfirm);
        press("변경되었습니다.", AlertDialog.BUTTON_POSITIVE);
        assertFalse(pop.isShowing());
        assertEquals("트롯사랑", text(more._txtNick));
        assertEquals("트롯사랑", me.getString("nick"));
    }

    @Test
    public void withdrawWipesTheLoginAndClosesTheApp() throws Exception {
        // Three alerts in a row: two confirmations, then the closing notice. Only after the last
        // one is the app expected to finish.
        AtvMore more = open(2);
        more._txtWidraw.performClick();
        press(OUT_1, AlertDialog.BUTTON_POSITIVE);
        press(OUT_2, AlertDialog.BUTTON_POSITIVE);
        press("탈퇴 처리 되었습니다.\n\n그동안 마이트롯을 이용해주셔서 감사합니다.", AlertDialog.BUTTON_POSITIVE);
        assertTrue(StubServer.table("members").isEmpty());
        assertFalse(SPUtil.getInstance().getIsLogin(more));
        assertEquals("", SPUtil.getInstance().getUserNoEnc(more));
        assertTrue(more.isFinishing());
    }

    @Test
    public void withdrawStopsAtEitherCancel() throws Exception {
        AtvMore more = open(2);
        more._txtWidraw.performClick();
        press(OUT_1, AlertDialog.BUTTON_NEGATIVE);
        more._txtWidraw.performClick();
        press(OUT_1, AlertDialog.BUTTON_POSITIVE);
        press(OUT_2, AlertDialog.BUTTON_NEGATIVE);
        // Leaves time for any request a cancel might still have sent. The row count must stay 1.
        AppRun.settle(300);
        assertEquals(1, StubServer.table("members").size());
        assertTrue(SPUtil.getInstance().getIsLogin(more));
    }

    @Test
    public void itemsMarkAdRemovalAndBoosterAndOfferAutoTickets() throws Exception {
        // Both items belong to `me`. Visit 14 still shows the auto-ticket offer, and accepting it
        // opens AtvPayment.
        StubServer.table("member_items").add(new JSONObject().put("member_no", me.getString("member_no")).put("sku", "remove_ad").put("type", "P"));
        StubServer.table("member_items").add(new JSONObject().put("member_no", me.getString("member_no")).put("sku", "booster").put("type", "P"));
        AtvMore more = open(14);
        alert("1시간 마다 투표권을 10장씩 충전해주는 상품이 있습니다.\n\n확인해보시겠습니까?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(AtvPayment.class.getName(), started(more).getComponent().getClassName());
        assertTrue(prefs().getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false));
        assertTrue(SPUtil.getInstance().getIsHaveAdRemoveItem(more));
        assertTrue(prefs().getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false));
        assertEquals(View.GONE, more._baseAdView.getVisibility());
        assertEquals(View.GONE, more._adViewCauly.getVisibility());

        // without items: ads shown; holding the auto-ticket item: no offer on the 15th visit
        StubServer.table("member_items").clear();
        StubServer.table("member_items").add(new JSONObject().put("member_no", me.getString("member_no")).put("sku", "auto_ticket").put("type", "P"));
        AtvMore again = open(34);
        // The default true makes this wait for the screen to write false after reading the items.
        AppRun.waitUntil("the items read", () -> !prefs().getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", true));
        AppRun.settle(300);
        // Every dialog shown so far is checked, and none of them may be a showing offer alert.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("1시간 마다"));
        assertFalse(prefs().getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", true));
        assertEquals(View.VISIBLE, again._baseAdView.getVisibility());
    }

    /** Picks the first artist of the artist picker; gives its name. */
    private static String pickFirstArtist() {
        // The picker dialog is found by its list's id. The wait covers the artists arriving from
        // the server.
        GMultiListView list = (GMultiListView) dialog(R.id.multiList).findViewById(R.id.multiList);
        AppRun.waitUntil("the artists", () -> list.getCountAll() > 0);
        // getView builds row 0 with the adapter's click handling, so clicking its name acts like a
        // tap on that row.
        View row = list.getAdapter().getView(0, null, list);
        String name = text(row.findViewById(R.id.txtName01));
        row.findViewById(R.id.txtName01).performClick();
        AppRun.settle(50);
        return name;
    }

    @Test
    public void favouriteArtistIsSetAndCleared() throws Exception {
        AtvMore more = open(2);
        assertEquals("최애 가수를 선택해주세요.", text(more._txtArtist));
        more._btnArtist.performClick();
        String name = pickFirstArtist();
        AppRun.waitUntil("the favourite shown", () -> text(more._txtArtist).equals(name + ", 팬 : 1명"));
        assertEquals(name, me.getString("artist_name"));

        more._btnArtist.performClick();
        press("최애 가수를 초기화 하시겠습니까?", AlertDialog.BUTTON_POSITIVE);
        AppRun.waitUntil("the favourite cleared", () -> text(more._txtArtist).equals("최애 가수를 선택해주세요."));
        // Clearing the favourite writes -1 as the artist number.
        assertEquals(-1, me.getInt("artist_no"));
    }

    /**
     * Counts the click_logs rows with this code. The screen logs some taps there even when it
     * grants nothing.
     */
    private int logs(String code) {
        int n = 0;
        for (JSONObject log : StubServer.table("click_logs")) if (log.optString("code").equals(code)) n++;
        return n;
    }

    @Test
    public void reviewAndInviteGiveTicketsWhileTheCountsAllow() throws Exception {
        AtvMore more = open(2);
        int tickets = me.getInt("vote_cnt");
        more._baseReview.performClick();
        // The first review opens the store page and adds 3 tickets. The second review is logged
        // but adds none, so tickets stays at +3.
        assertEquals("market://details?id=com.solvira.mytrot_msub", started(more).getData().toString());
        AppRun.waitUntil("the review tickets shown", () -> text(more._txtVoteCount).equals((tickets + 3) + "장"));
        more._baseReview.performClick();
        started(more);
        AppRun.waitUntil("the second review log", () -> logs("REVIEW_01") == 2);
        assertEquals(tickets + 3, me.getInt("vote_cnt"));

        more._baseShare.performClick();
        // Sharing uses this member's six-character code, which also goes into the clipboard text
        // and the chooser's EXTRA_TEXT.
        String code = prefs().getString("SPU_K_RCMD_CODE", "");
        assertEquals(6, code.length());
        String clip = ((ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip.contains("추천인코드 : " + code));
        press("추천인 코드와 간단한 소개 문구가\n클립보드에 복사되었습니다.\n\nSMS, 카카오톡 등을 통해서 지인에게 전달해주세요.\n\n"
                + "초대받은 친구가 '마이트롯'에 가입하면\n두분 모두에게 포인트를 드립니다.\n\n(친구 : 300P, 본인 : 500P)", AlertDialog.BUTTON_POSITIVE);
        Intent chooser = started(more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(clip, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Reaching +5 shows that one invite added 2 tickets on top of the review's 3.
        AppRun.waitUntil("the invite tickets shown", () -> text(more._txtVoteCount).equals((tickets + 5) + "장"));

        // after five invites no more tickets
        for (int i = 0; i < 4; i++) StubServer.table("click_logs").add(new JSONObject().put("member_no", me.getString("member_no")).put("code", "SHARE_000"));
        AtvMore again = open(2);
        AppRun.waitUntil("the share count", () -> again.cnt_addVoteTicketShare == 5);
        again._baseShare.performClick();
        AppRun.waitUntil("the share log", () -> logs("SHARE_000") == 6);
        AppRun.settle(300);
        assertEquals(tickets + 5, me.getInt("vote_cnt"));
    }

    /**
     * A null type means the intent carries no EXTRAS_TYPE extra.
     */
    private static void opens(Activity from, int id, Class<?> screen, String type) {
        from.findViewById(id).performClick();
        Intent i = started(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        AtvMore more = open(2);
        opens(more, R.id.baseNotice, AtvMoreNotice.class, "notice");
        opens(more, R.id.baseFaq, AtvMoreNotice.class, "faq");
        opens(more, R.id.baseFavorite, AtvLike.class, "faq");
        opens(more, R.id.baseAgree, AtvWeb.class, "agree");
        opens(more, R.id.baseBlog, AtvWeb.class, "blog");
        opens(more, R.id.baseLevel, AtvMoreLevel.class, null);
        opens(more, R.id.baseVoteHistory, AtvMoreVote.class, "get");
        opens(more, R.id.basePointHistory, AtvMorePoint.class, "get");
        opens(more, R.id.baseVoteRank, AtvMoreRankVote.class, "use");
        opens(more, R.id.basePointRank, AtvMoreRank.class, "use");
        assertEquals(View.VISIBLE, more.findViewById(R.id.basePromo).getVisibility());
        opens(more, R.id.basePromo, AtvMorePromo.class, null);
        opens(more, R.id.baseSettingAlram, AtvMoreAlramSet.class, null);
        opens(more, R.id.basePuzzleRank, AtvPuzzleRank.class, null);
        opens(more, R.id.basePay, AtvPayment.class, null);
        opens(more, R.id.baseEventPP, AtvEventPP.class, null);
        more.findViewById(R.id.baseMoreApp).performClick();
        assertEquals("https://play.google.com/store/search?q=pub:example_dev&c=apps", started(more).getData().toString());
        more.findViewById(R.id.baseVersion).performClick();
        assertEquals("market://details?id=com.solvira.mytrot_msub", started(more).getData().toString());
        more._baseReqVod.performClick();
        // The first request kind is started for a result with request code 9922 and type "1". The
        // second kind gets type "2".
        pick(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(9922, req.requestCode);
        assertEquals(AtvMoreReq.class.getName(), req.intent.getComponent().getClassName());
        assertEquals("1", req.intent.getStringExtra("EXTRAS_TYPE"));
        more._baseReqVod.performClick();
        pick(1);
        assertEquals("2", started(more).getStringExtra("EXTRAS_TYPE"));
        // Only the more-apps entry is expected to log MORE_APP, and only once.
        AppRun.waitUntil("the logs", () -> logs("MORE_APP") == 1);

        // the draw event row: the slots left and the wait
        int open = 0;
        // Slots with use_yn "N" count as open. The row text shows the total count and the open
        // count.
        for (JSONObject slot : StubServer.table("ppobkki_slots")) if ("N".equals(slot.optString("use_yn"))) open++;
        assertEquals(View.VISIBLE, more._baseEventPP.getVisibility());
        assertEquals(String.format("총 %d장, 지금 %d장 남았어요.", StubServer.table("ppobkki_slots").size(), open), text(more._txtRemainCountPP));
        assertEquals("지금 바로 뽑을 수 있어요!!!", text(more._txtRemainTimePP));
    }

    @Test
    public void favouriteArtistEntries() throws Exception {
        AtvMore more = open(2);
        // With no favourite artist set, both entries show a notice and start nothing.
        more._baseStarRoom.performClick();
        alert("최애 가수를 설정해주세요.");
        more.findViewById(R.id.basePuzzle).performClick();
        alert("최애 가수를 먼저 선택해주세요.");
        assertNull(shadowOf(more).getNextStartedActivity());

        more._baseCerti.performClick();
        String name = pickFirstArtist();
        // After the artist, the second item of the next list chooses the "yesterday"
        // certification.
        pick(1);
        Intent certi = started(more);
        assertEquals(AtvCertification.class.getName(), certi.getComponent().getClassName());
        assertEquals(name, certi.getStringExtra("EXTRAS_ARTIST_NAME"));
        assertEquals("yesterday", certi.getStringExtra("EXTRAS_TYPE"));

        // With a favourite and its board id set, the star room opens directly with both values.
        me.put("artist_no", 81).put("artist_name", "임하늘").put("artist_board_id", "star_81");
        AtvMore again = open(2);
        again._baseStarRoom.performClick();
        Intent room = started(again);
        assertEquals(AtvStarRoomMain.class.getName(), room.getComponent().getClassName());
        assertEquals(81, room.getIntExtra("EXTRAS_ARTIST_NO", 0));
        assertEquals("star_81", room.getStringExtra("EXTRAS_ARTIST_BOARD_ID"));
        // the puzzle opens at once, or after an interstitial on every second entry
        AppRun.waitUntil("an interstitial ready", () -> again._adFullManager.canShowAdCount_Interstitial(false) > 0);
        opens(again, R.id.basePuzzle, AtvWeb.class, "puzzle");
        opens(again, R.id.basePuzzle, AtvWeb.class, "puzzle");
        assertNull(again._adFullManager._onAdCompleteMissionListener);
    }
}
