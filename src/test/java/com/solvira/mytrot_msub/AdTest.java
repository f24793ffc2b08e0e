/*
 * Robolectric tests of the app's ad paths against the local test server. All but the last log in
 * through the intro, open a screen and poll with AppRun.waitUntil until the ad, dialog or server
 * table shows the expected result, failing after its 20 second limit. The last drives the ad SDK's
 * HTTP handler against a local HTTP server.
 */
package com.solvira.mytrot_msub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.sun.net.httpserver.HttpServer;
import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Before
    public void setUp() throws Exception {
        // Restores the server's seed data and clears both preference files so nothing from an
        // earlier test carries over.
        AppRun.freshStart();
        // Set to -1 here, in tearDown and in setRemoveAdItem, so every test and every flag change
        // starts from the same cached value.
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
    }

    @After
    public void tearDown() {
        // No-fill is a static switch on MobileAds; turning it off keeps it out of the next test.
        MobileAds.setNoFillForTest(false);
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
    }

    /** A guest start (config stored, logged in); the member's row. */
    private static JSONObject login() throws Exception {
        Activity main = AppRun.launch();
        // Polls getIsLogin against the screen after the intro; the 700 ms settle lets that screen
        // finish starting before a test opens its own.
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        AppRun.settle(700);
        // Tests later poll vote_cnt on this row while the server handles their requests.
        return StubServer.table("members").get(0);
    }

    private static void setRemoveAdItem(boolean have) {
        // commit() writes synchronously, so the flag is stored before the next activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("spu.pn.sys", 0).edit().putBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", have).commit();
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
    }

    private static Dialog shownDialog(int viewId) {
        Dialog[] d = new Dialog[1];
        AppRun.waitUntil("a dialog with its view", () -> {
            // Once found, d[0] stays set and the wait ends; with several matches on one pass, the
            // last in shown order wins.
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing() && x.findViewById(viewId) != null) d[0] = x;
            return d[0] != null;
        });
        return d[0];
    }

    // 1. AdFullManager: the reward ad on More gives the tickets and the screen shows them
    @Test
    public void rewardAdOnMoreGivesTicketsThroughTheServer() throws Exception {
        JSONObject m = login();
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        // The tap waits until canShowAdCount reaches 2, so an ad is ready.
        AppRun.waitUntil("an ad ready", () -> more._adFullManager.canShowAdCount() == 2);
        assertTrue(more._txtAdDesc02.getText().toString().startsWith("광고 보고 투표권"));
        more._baseAd.performClick();
        // The server row and the screen's count must both show 2, with one vote_history row for
        // the single grant.
        AppRun.waitUntil("the tickets", () -> m.optInt("vote_cnt") == 2 && more._txtVoteCount.getText().toString().equals("2장"));
        assertEquals(1, StubServer.table("vote_history").size());
    }

    // 1 and 6. No fill: the house ad of banner_full_list stands in; with none, the no-fill toast
    @Test
    public void noFillShowsTheHouseAdOrTheNoFillToast() throws Exception {
        // With no fill forced, the one ready ad expected is the house ad from banner_full_list.
        MobileAds.setNoFillForTest(true);
        JSONObject m = login();
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        AppRun.waitUntil("the house ad ready", () -> more._adFullManager.canShowAdCount() == 1);
        more._baseAd.performClick();
        Dialog house = shownDialog(R.id.imgAd);
        // Tapping the house image must log one click, open the link as a browser intent and close
        // the dialog.
        house.findViewById(R.id.imgAd).performClick();
        AppRun.waitUntil("the click log", () -> StubServer.table("click_logs").size() == 1);
        assertEquals("AH_FUL_1", StubServer.table("click_logs").get(0).getString("code"));
        Intent browser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.promo.example/ad.php?from=TROT", browser.getDataString());
        assertFalse(house.isShowing());
        // a full-screen ad in the ticket slot counts as watched
        AppRun.waitUntil("the tickets", () -> m.optInt("vote_cnt") == 2);

        // An empty banner_full_list leaves nothing to show; login runs again so the app stores
        // this config first.
        StubServer.config().put("banner_full_list", new JSONArray());
        login();
        AtvMore bare = Robolectric.buildActivity(AtvMore.class).setup().get();
        AppRun.settle(300);
        assertEquals(0, bare._adFullManager.canShowAdCount());
        bare._baseAd.performClick();
        // After the no-fill toast and 300 ms, vote_cnt is still 2: a tap with nothing shown grants
        // no tickets.
        assertEquals(bare.getString(R.string.alert_ad_no_fill), ShadowToast.getTextOfLatestToast());
        AppRun.settle(300);
        assertEquals(2, m.optInt("vote_cnt"));
    }

    // 2. App-open ad at start when attended today; the start goes on after it closes and the timer ends
    @Test
    public void appOpenAdAtStartThenTheVoteScreen() throws Exception {
        login();
        // Marks today as attended, the case in which the intro shows the ad.
        SPUtil.getInstance().writeString(RuntimeEnvironment.getApplication(), "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate());
        AtvIntro intro = Robolectric.buildActivity(AtvIntro.class).setup().get();
        // The intro must reach AtvVote and have both shown and dismissed the ad on the way.
        Activity next = AppRun.next(intro);
        assertEquals(AtvVote.class, next.getClass());
        assertTrue(intro.isAdShown);
        assertTrue(intro.isAdDismissed);

        // With the ad-removal item stored, the intro still reaches AtvVote without showing the ad.
        setRemoveAdItem(true);
        AtvIntro paid = Robolectric.buildActivity(AtvIntro.class).setup().get();
        assertEquals(AtvVote.class, AppRun.next(paid).getClass());
        assertFalse(paid.isAdShown);
    }

    // 3. Native-ad dialog before a video (openings that are not a multiple of repeat_ad_full_screen)
    @Test
    public void nativeAdDialogBeforeAVideo() throws Exception {
        login();
        android.content.Context app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance().writeJSONArray(app, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY",
                new JSONArray().put(StubServer.table("vods").get(0)));
        // The stored opening count starts at 1; closing the dialog must raise it to 2 and leave
        // the video screen running.
        SPUtil.getInstance().writeInt(app, "spu.pn.sys", "SPU_K_OPEN_ATV_VOD", 1);
        Intent intent = new Intent(app, com.solvira.mytrot_msub.atv.vod.AtvVod.class).putExtra("EXTRAS_VOD_NO", 101);
        Activity vod = Robolectric.buildActivity(com.solvira.mytrot_msub.atv.vod.AtvVod.class, intent).setup().get();
        Dialog ad = shownDialog(R.id.adNativeView);
        AppRun.waitUntil("the native ad", () -> ad.findViewById(R.id.adNativeView).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.btnClose).performClick();
        AppRun.settle(50);
        assertFalse(ad.isShowing());
        assertEquals(2, app.getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_OPEN_ATV_VOD", 0));
        assertFalse(vod.isFinishing());
    }

    // 4. Native-ad widget in the lucky-number header, hidden for ad-removal owners
    @Test
    public void nativeAdWidgetUnlessAdsAreRemoved() throws Exception {
        login();
        AtvLuckyNumber lucky = Robolectric.buildActivity(AtvLuckyNumber.class).setup().get();
        View ad = lucky._itemNativeAd.findViewById(R.id.adNativeView);
        AppRun.waitUntil("the native ad", () -> ad.getVisibility() == View.VISIBLE);
        setRemoveAdItem(true);
        AtvLuckyNumber paid = Robolectric.buildActivity(AtvLuckyNumber.class).setup().get();
        AppRun.settle(300);
        // For an ad-removal owner the widget is still built, but its ad view is GONE.
        assertNotNull(paid._itemNativeAd);
        assertEquals(View.GONE, paid._itemNativeAd.findViewById(R.id.adNativeView).getVisibility());
    }

    // 5. More's banner: the coupang web view on every second visit when use_coupang_yn is on, else Cauly
    @Test
    public void moreBannerByConfig() throws Exception {
        StubServer.config().put("use_coupang_yn", "Y");
        login();
        int coupang = 0, cauly = 0;
        // Two visits with use_coupang_yn Y must show _webView once and _adViewCauly once, so each
        // is counted rather than tied to a particular visit.
        for (int i = 0; i < 2; i++) {
            AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
            if (more._webView.getVisibility() == View.VISIBLE) coupang++;
            if (more._adViewCauly.getVisibility() == View.VISIBLE) cauly++;
        }
        assertEquals(1, coupang);
        assertEquals(1, cauly);
        StubServer.config().put("use_coupang_yn", "N");
        login();
        for (int i = 0; i < 2; i++)
            assertEquals(View.GONE, Robolectric.buildActivity(AtvMore.class).setup().get()._webView.getVisibility());
    }

    // 6. The ad SDK's requests: an error status is reported as an error, not as an ad
    @Test
    public void adServerErrorStatusIsAnError() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back through getAddress for the
        // request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "server busy".getBytes();
            // Every request gets status 503 with a non-empty body.
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            WErrorCode[] got = new WErrorCode[1];
            // The array lets the lambda record the code for the wait to read.
            new HttpHandler("http://127.0.0.1:" + server.getAddress().getPort() + "/ad").request((result, code) -> got[0] = code);
            AppRun.waitUntil("the answer", () -> got[0] != null);
            // The 503 must reach the callback as UNKNOWN_ERROR, not as an ad.
            assertEquals(WErrorCode.UNKNOWN_ERROR, got[0]);
        } finally {
            server.stop(0);
        }
    }
}
