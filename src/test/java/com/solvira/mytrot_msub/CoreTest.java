/*
 * Drives the app's screens under Robolectric against the in-process StubServer. The tests cover
 * start-up updates, the bottom menu, search, web pages, the quit and review flow, shared dialogs,
 * reply dates, pull-to-load and network timeouts. Each test starts from AppRun.freshStart(),
 * launches activities and waits with AppRun.waitUntil or settle for asynchronous answers. It then
 * checks started intents, shown dialogs and rows written to StubServer tables. dialogAfter takes
 * the last dialog a test saw, so a stale one still reported as latest is never returned twice.
 * Static state that outlives activities, such as AtvBase._quit_try_count, is reset before each
 * test.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.launch;
import static com.solvira.mytrot_msub.AppRun.press;
import static com.solvira.mytrot_msub.AppRun.started;
import static com.solvira.mytrot_msub.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.atv.artist.AtvArtist;
import com.solvira.mytrot_msub.atv.artist.AtvArtistVod;
import com.solvira.mytrot_msub.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.star.AtvStar;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.atv.web.AtvWeb;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.AlertAction;
import com.solvira.mytrot_msub.util.AlertAgree;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.view.IScrollPullListener;
import com.solvira.mytrot_msub.view.SliderListView;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * The data string that both the update prompt and the review actions are expected to open.
     */
    private static final String STORE = "market://details?id=com.solvira.mytrot_msub";

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        // The counter is static, so a value left by an earlier test would carry over; each test
        // starts its back-press sequence from zero.
        AtvBase._quit_try_count = 0;
    }

    /** A new user's start to AtvMain, the guest login, then a logged-in start (to AtvVote). */
    private static AtvVote loggedIn() throws Exception {
        // On a fresh start the first launch is a new user's, so the guest login runs in the
        // background and must finish before the next launch.
        Activity main = launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        // Once logged in, the launch lands on AtvVote, which is why the cast holds.
        AtvVote vote = (AtvVote) launch();
        // attended today and a visit count that prompts nothing, so no start-up prompt (due a second
        // after the screen opens) joins the dialogs that the tests wait on
        vote.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).edit()
                .putString("SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate()).putInt("SPU_K_ENTER_HOME_COUNT", 2).commit();
        return vote;
    }

    private static JSONObject member() {
        // The first members row, which is the guest account the login created.
        return StubServer.table("members").get(0);
    }

    private static Dialog dialogAfter(Dialog before) {
        // A one-element array lets the lambda hand back the dialog it saw; a hit must be showing
        // and differ from before, and with null any showing dialog counts.
        Dialog[] d = new Dialog[1];
        AppRun.waitUntil("a dialog", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0] != before && d[0].isShowing());
        return d[0];
    }

    private static AlertDialog alertAfter(Dialog before) {
        return (AlertDialog) dialogAfter(before);
    }

    private static String screen(Intent intent) {
        // Explicit intents name a class; implicit ones such as the store VIEW intent have no
        // component, so their data URI names the target instead, for example STORE.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /** The review rewards given: 3 tickets through vote_put_ticket_ad. */
    private static int reviewRewards() {
        // A review reward shows up as a vote_history row with amount 3, so each such row counts as
        // one reward.
        int n = 0;
        for (JSONObject row : StubServer.table("vote_history")) if (row.optInt("amount") == 3) n++;
        return n;
    }

    /**
     * Counts click_logs rows of one code, for example REVIEW_02 for a tap on the quit dialog's
     * store button.
     */
    private static int clicks(String code) {
        int n = 0;
        for (JSONObject log : StubServer.table("click_logs")) if (log.optString("code").equals(code)) n++;
        return n;
    }

    @Test
    public void updatePromptOpensTheStoreOrGoesOn() throws Exception {
        // "Y" marks a forced update: the positive button opens the store and finishes the intro.
        StubServer.setNewAppVersion("99.0", "Y");
        AtvIntro intro = Robolectric.buildActivity(AtvIntro.class).setup().get();
        AlertDialog must = alertAfter(null);
        assertEquals("플레이스토어에서 앱을 업데이트 받아주세요.", shadowOf(must).getMessage().toString());
        press(must, DialogInterface.BUTTON_POSITIVE);
        Intent store = started(intro);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertTrue(intro.isFinishing());

        // "N" makes the update optional; declining goes on to AtvMain.
        StubServer.setNewAppVersion("99.0", "N");
        AtvIntro intro2 = Robolectric.buildActivity(AtvIntro.class).setup().get();
        // Passing must skips the first prompt, which may still be the latest dialog.
        AlertDialog may = alertAfter(must);
        assertTrue(shadowOf(may).getMessage().toString().endsWith("업데이트 받으시겠습니까?"));
        press(may, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AtvMain.class.getName(), screen(started(intro2)));
    }

    @Test
    public void bottomMenuOpensTheFiveTabsAndMarksTheCurrentOne() throws Exception {
        Activity first = launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(first));
        // Built after the login so that AtvMain is the current tab and its menu can be inspected.
        AtvMain main = Robolectric.buildActivity(AtvMain.class).setup().get();
        int purpley = main.getResources().getColor(R.color.purpley);
        // The current tab is marked twice, with the purpley colour and with a bold span on its
        // label; the other tabs lack the colour.
        assertEquals(purpley, main._txtMenu01.getCurrentTextColor());
        Spanned label = (Spanned) main._txtMenu01.getText();
        assertEquals(Typeface.BOLD, label.getSpans(0, label.length(), StyleSpan.class)[0].getStyle());
        assertFalse(main._txtMenu02.getCurrentTextColor() == purpley);
        assertEquals(View.VISIBLE, main.baseMenu04.getVisibility());

        List<String> opened = new ArrayList<>();
        // Each tab click starts one screen; the order expected below maps menus 01 to 05 onto
        // main, artist, vote, star and more.
        for (View tab : new View[]{main.baseMenu01, main.baseMenu02, main.baseMenu03, main.baseMenu04, main.baseMenu05}) {
            tab.performClick();
            opened.add(screen(started(main)));
        }
        assertEquals(Arrays.asList(AtvMain.class.getName(), AtvArtist.class.getName(), AtvVote.class.getName(),
                AtvStar.class.getName(), AtvMore.class.getName()), opened);
        assertTrue(main.isFinishing());

        // the user's level 1 is under the board level 5: no community tab
        StubServer.config().put("available_board_level", 5);
        // A logged-in launch rebuilds the menu with the new config; the vote screen marks tab 03
        // as current.
        AtvVote vote = (AtvVote) launch();
        assertEquals(View.GONE, vote.baseMenu04.getVisibility());
        assertEquals(purpley, vote._txtMenu03.getCurrentTextColor());
    }

    @Test
    public void searchOpensTheVideosOfATypedOrSuggestedKeyword() throws Exception {
        AtvMain main = (AtvMain) launch();
        main._btnTopRight.performClick();
        Dialog search = dialogAfter(null);
        // Gives the suggestion keywords time to load into the dialog.
        AppRun.settle(100);
        List<String> shown = AppRun.texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("임하늘", "사랑", "송바다", "고향")));

        // An empty keyword raises an alert, leaves the search dialog open and starts nothing.
        tap(search, R.id.btnSearch);
        AlertDialog empty = alertAfter(search);
        assertEquals("검색 키워드를 입력해주세요.", shadowOf(empty).getMessage().toString());
        assertTrue(search.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.edtKeyword)).setText("고향역");
        tap(search, R.id.btnSearch);
        Intent typed = started(main);
        assertEquals(AtvArtistVod.class.getName(), screen(typed));
        assertEquals("고향역", typed.getStringExtra("EXTRAS_KEYWORD"));
        // A keyword search carries -1 as the artist number.
        assertEquals(-1, typed.getIntExtra("EXTRAS_ARTIST_NO", 0));
        assertFalse(search.isShowing());

        main._btnTopRight.performClick();
        // The empty-keyword alert is now the latest dialog, so it is the one to skip.
        Dialog byIme = dialogAfter(empty);
        EditText edit = byIme.findViewById(R.id.edtKeyword);
        edit.setText("사랑비");
        // The keyboard's search action starts the same search as the button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("사랑비", started(main).getStringExtra("EXTRAS_KEYWORD"));

        main._btnTopRight.performClick();
        Dialog bySuggestion = dialogAfter(byIme);
        AppRun.settle(100);
        ArrayList<View> rows = new ArrayList<>();
        // Finds suggestion views by their text; the first match is expected to carry exactly that
        // keyword.
        bySuggestion.getWindow().getDecorView().findViewsWithText(rows, "고향", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("고향", started(main).getStringExtra("EXTRAS_KEYWORD"));
    }

    private static AtvWeb web(String type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtvWeb.class).putExtra("EXTRAS_TYPE", type);
        if (url != null) intent.putExtra("EXTRAS_URL", url);
        return Robolectric.buildActivity(AtvWeb.class, intent).setup().get();
    }

    private static String loaded(AtvWeb web) {
        // The last URL handed to the shadow WebView.
        return shadowOf(web._webView).getLastLoadedUrl();
    }

    @Test
    public void webPagesLoadTheirPagesAndTheErrorPage() {
        // "agree" loads a fixed page. "blog" without a URL falls back to a default, and once
        // SPU_K_BLOG_URL is stored it falls back to that URL instead.
        assertEquals("http://www.music-app.example/agree/agree_use.html", loaded(web("agree", null)));
        assertEquals("https://blog.example/post/1", loaded(web("blog", "https://blog.example/post/1")));
        assertEquals("https://blog.naver.com/sample_blog", loaded(web("blog", null)));
        SPUtil.getInstance().writeString(RuntimeEnvironment.getApplication(), "spu.pn.sys", "SPU_K_BLOG_URL", "https://blog.example/home");
        assertEquals("https://blog.example/home", loaded(web("blog", null)));
        AtvWeb podong = web("READ_PODONG", "https://humor.example/1");
        assertEquals("포동 유머글", podong._txtTopTitle.getText().toString());
        assertEquals("https://humor.example/1", loaded(podong));

        WebView view = podong._webView;
        // An error reported for another URL leaves the page as it is.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no host", "mailto:help@example.com");
        assertEquals("https://humor.example/1", loaded(podong));
        // An error for the page's own URL swaps in the bundled error page.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no host", "https://humor.example/1");
        assertEquals("file:///android_asset/html/error.html", loaded(podong));
    }

    @Test
    public void puzzleFinishShowsTheResultThenTheRanking() throws Exception {
        // The stored user number goes into the puzzle URL, which also asks for level 3.
        SPUtil.getInstance().writeString(RuntimeEnvironment.getApplication(), "spu.pn.sys", "SPU_K_USER_NO_ENC", "MABC12");
        AtvWeb puzzle = web("puzzle", null);
        assertEquals("http://www.music-app.example/game/slidepuzzle/index.htm?member_no=MABC12&level=3", loaded(puzzle));
        // The bridge the page reaches under the name "mytrot".
        AtvWeb.WebViewInterface bridge = (AtvWeb.WebViewInterface) shadowOf(puzzle._webView).getJavascriptInterface("mytrot");
        Throwable[] failed = new Throwable[1];
        // WebView calls JavaScript interfaces off the main thread, so the call is made from a
        // separate thread. Any throwable is kept and asserted null, because an exception on
        // another thread would not fail the test.
        Thread js = new Thread(() -> {
            try {
                bridge.finish_puzzle("40", "25");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        js.start();
        js.join();
        assertNull(failed[0]);
        AlertDialog done = alertAfter(null);
        // The second argument is the move count (25) and the first the seconds (40).
        assertEquals("25회 이동하여 40초 만에 성공하였습니다.", shadowOf(done).getMessage().toString());
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AtvPuzzleRank.class.getName(), screen(started(puzzle)));
        assertTrue(puzzle.isFinishing());
    }

    private static Dialog quitDialog(AtvBase screen, Dialog before) {
        // A back press on a root screen opens the quit dialog, which holds the store button.
        screen.onBackPressed();
        Dialog quit = dialogAfter(before);
        assertNotNull(quit.findViewById(R.id.btnStore));
        // the review count arrives (its progress dialog closes)
        AppRun.waitUntil("the review count", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d != quit && d.isShowing()) return false;
            return true;
        });
        return quit;
    }

    @Test
    public void backOnTheVoteScreenAsksForAReviewThenQuits() throws Exception {
        AtvVote vote = loggedIn();
        Dialog quit = quitDialog(vote, null);
        assertEquals(View.VISIBLE, quit.findViewById(R.id.txtHintReview).getVisibility());
        // A store tap logs REVIEW_02 once, grants one 3-ticket reward, opens the store and closes
        // the dialog.
        tap(quit, R.id.btnStore);
        AppRun.waitUntil("the review log", () -> clicks("REVIEW_02") == 1);
        AppRun.waitUntil("3 tickets", () -> reviewRewards() == 1);
        assertEquals(STORE, screen(started(vote)));
        assertFalse(quit.isShowing());

        // Once the dialog has been used, the next back press only toasts and the one after
        // finishes the screen.
        vote.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isFinishing());
        vote.onBackPressed();
        assertTrue(vote.isFinishing());
    }

    @Test
    public void reviewRewardOnlyOnceConfirmQuitsAndOtherRootsGoToVote() throws Exception {
        AtvVote vote = loggedIn();
        // A REVIEW_01 click already on record for this member must keep the store tap from
        // rewarding again.
        StubServer.table("click_logs").add(new JSONObject().put("member_no", member().getString("member_no")).put("code", "REVIEW_01"));
        Dialog quit = quitDialog(vote, null);
        tap(quit, R.id.btnStore);
        AppRun.waitUntil("the review log", () -> clicks("REVIEW_02") == 1);
        // Leaves time for a reward that must not arrive.
        AppRun.settle(300);
        assertEquals(0, reviewRewards());

        // With the reward flag off the hint is hidden; the counter is reset so the new screen's
        // back press opens the dialog again.
        SPUtil.getInstance().writeString(vote, "spu.pn.sys", "SPU_K_USE_REVIEW_REWARD_YN", "N");
        AtvBase._quit_try_count = 0;
        AtvVote again = Robolectric.buildActivity(AtvVote.class).setup().get();
        Dialog quit2 = quitDialog(again, quit);
        assertEquals(View.GONE, quit2.findViewById(R.id.txtHintReview).getVisibility());
        tap(quit2, R.id.btnConfirm);
        assertTrue(again.isFinishing());

        AtvMain main = Robolectric.buildActivity(AtvMain.class).setup().get();
        // On AtvMain, back opens AtvVote rather than the quit dialog.
        main.onBackPressed();
        assertEquals(AtvVote.class.getName(), screen(started(main)));
    }

    @Test
    public void rateTheAppOpensTheStoreOrTheInAppReview() throws Exception {
        loggedIn();
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        // Lets the More screen finish loading before the tap.
        AppRun.settle(700);
        more._baseReview.performClick();
        // By default the tap opens the store, possibly after an asynchronous step, so the started
        // intents are polled.
        AppRun.waitUntil("the store", () -> {
            Intent i = shadowOf(more).getNextStartedActivity();
            return i != null && STORE.equals(i.getDataString());
        });

        // The "native" type starts the in-app review flow through PlayCoreDialogWrapperActivity;
        // once that activity has run and finished, no store intent follows.
        SPUtil.getInstance().writeString(more, "spu.pn.sys", "SPU_K_REVIEW_TYPE", "native");
        more._baseReview.performClick();
        Intent flow = started(more);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), screen(flow));
        assertNotNull(flow.getParcelableExtra("confirmation_intent"));
        Activity review = Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow).setup().get();
        assertTrue(review.isFinishing());
        AppRun.settle(200);
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void sharedDialogsReportTheirButtons() {
        // A bare activity is enough to host the shared dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        Alert alert = new Alert();
        alert.setOnCloseListener((d, which) -> codes.add(which));
        Dialog last = null;
        // The listener records 1, 2 and 3 for positive, negative and neutral, not the framework's
        // negative button constants.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            alert.showAlert(activity, "메시지", true, "예", "아니오", "나중에");
            last = alertAfter(last);
            press((AlertDialog) last, button);
        }
        alert.showAlert(activity, "메시지");
        last = alertAfter(last);
        // Cancelling reports -1, and clicking the item at index 1 reports its index, which gives
        // the list 1, 2, 3, -1, 1.
        last.cancel();
        AppRun.settle(50);
        alert.showSeletItem(activity, new String[]{"가", "나"});
        last = alertAfter(last);
        shadowOf((AlertDialog) last).clickOnItem(1);
        AppRun.settle(50);
        assertEquals(Arrays.asList(1, 2, 3, -1, 1), codes);

        codes.clear();
        AlertAction action = new AlertAction();
        action.listener((d, which) -> codes.add(which));
        // AlertAction's confirm reports 1. AlertAgree loads the agreement page each time, and
        // reports 1 for confirm and -1 for cancel.
        action.showAlertAction(activity, "투표 완료", "3표 투표했습니다.", R.drawable.app_icon);
        last = dialogAfter(last);
        assertEquals("3표 투표했습니다.", ((TextView) last.findViewById(R.id.txtMessage)).getText().toString());
        tap(last, R.id.btnConfirm);
        AlertAgree agree = new AlertAgree();
        agree.listener((d, which) -> codes.add(which));
        for (int id : new int[]{R.id.btnConfirm, R.id.btnCancel}) {
            agree.showAgree(activity);
            last = dialogAfter(last);
            assertEquals("http://www.agreement-host.example/agree/agree_ugc.html",
                    shadowOf((WebView) last.findViewById(R.id.webView)).getLastLoadedUrl());
            tap(last, id);
            assertFalse(last.isShowing());
        }
        assertEquals(Arrays.asList(1, 1, -1), codes);
    }

    @Test
    public void replyDateSaysYesterdayOnlyForTheDayBefore() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // A time on the day before reads "어제".
        assertEquals("어제", FormatUtil.getReplyDateFormat(day.format(c.getTime()) + " 10:00:00"));
        // A year before that day prints the date with dots; for example 2023-06-02 gives
        // 2023.06.02.
        c.add(Calendar.YEAR, -1);
        String yearAgo = day.format(c.getTime());
        assertEquals(yearAgo.replace('-', '.'), FormatUtil.getReplyDateFormat(yearAgo + " 10:00:00"));
    }

    @Test
    public void pullPastTheListsEdgeAsksForMore() {
        View root = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.atv_alrim, null);
        // The list handles touches only once it has a size, so the layout is measured and laid out
        // at 1080×1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        SliderListView slider = root.findViewById(R.id.sliderList);
        List<String> pulls = new ArrayList<>();
        slider.setOnPullListener(new IScrollPullListener() {
            @Override public void onPullUp(Context c) { pulls.add("up"); }
            @Override public void onPullDown(Context c) { pulls.add("down"); }
        });
        // down past the threshold, a short pull, then up past the bottom's threshold
        for (int dy : new int[]{slider.mLimitedPull + 20, 15, -slider.mLimitedPullBottom - 20}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 800 + dy, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 800 + dy, 0));
        }
        assertEquals(Arrays.asList("down", "up"), pulls);
    }

    @Test
    public void requestsGiveUpAfterTenSeconds() {
        // The shared API client's call factory is its OkHttpClient; connect and read both time out
        // at 10,000 ms.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) com.solvira.mytrot_msub.network.APIClient.getClient().callFactory();
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
    }
}
