/*
 * Tests the video side of the app. It covers the home and all-videos lists with their sort orders
 * and paging, the artist and search lists, and the once-a-day notice before playback. It also
 * covers the AtvVod player with its queue, play reports and point reward, bookmarks made with the
 * heart button, and the library. Tests seed StubServer tables, drive the screens through
 * Robolectric and AppRun, then read the tables back to check the requests the app made. Static
 * player and SPUtil state outlives a test, so resetStatics runs both before and after each one.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.row;
import static com.solvira.mytrot_msub.AppRun.started;
import static com.solvira.mytrot_msub.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solvira.mytrot_msub.atv.artist.AtvArtist;
import com.solvira.mytrot_msub.atv.artist.AtvArtistVod;
import com.solvira.mytrot_msub.atv.like.AtvLike;
import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.vod.AtvVod;
import com.solvira.mytrot_msub.frg.artist.FrgArtist;
import com.solvira.mytrot_msub.frg.artist.FrgTrot;
import com.solvira.mytrot_msub.frg.like.FrgLikeArtist;
import com.solvira.mytrot_msub.frg.like.FrgLikeVod;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: the video lists, the player, bookmarks, the library. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        resetStatics();
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    /**
     * Puts back static state that outlives an activity. This covers the cached full-screen ad and
     * ad-removal values in SPUtil, the player's position and its play and shuffle modes, and the
     * shared toast in Alert. The pointReward test also writes -1 into the ad-removal field before
     * it builds each new player.
     */
    private static void resetStatics() {
        SPUtil.getInstance()._adFullScreen = "";
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
        AtvVod._current_position = -1;
        AtvVod._enum_play_type = AtvVod.enum_play_type.none;
        AtvVod._enum_random_type = AtvVod.enum_random_type.none;
        Alert.mToast = null;
    }

    // ------------------------------------------------------------------ helpers

    /** The app from its start: the guest account is made and the home list of artist 81 is shown. */
    private static AtvMain home(boolean waitLogin) throws Exception {
        AtvMain main = (AtvMain) AppRun.launch();
        if (waitLogin) AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        AppRun.waitUntil("the home list", () -> main._list.getCountAll() == 5);
        return main;
    }

    /** A member of the server, signed in on the device as after a login (the config as the intro stores it, no ads). */
    private JSONObject signedIn() throws Exception {
        // The flag is written into the server config before that config is copied into SPUtil, so
        // the stored copy carries it.
        StubServer.config().put("use_ad_full_screen", "N");
        JSONObject m = new JSONObject().put("no", 900).put("member_no", "MVOD900").put("nick", "영상팬").put("point", 0);
        StubServer.table("members").add(m);
        SPUtil.getInstance().setUserInfo(app, m);
        SPUtil.getInstance().setAppConfig(app, StubServer.config());
        return m;
    }

    /**
     * Reads the key from every loaded row, counted by getCountAll. A row without the key gives 0
     * through optInt.
     */
    private static List<Integer> nos(GListView list, String key) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getCountAll(); i++) out.add(list.getItem(i).optInt(key));
        return out;
    }

    private static List<Integer> nos(GListView list) {
        return nos(list, "no");
    }

    /**
     * Selects the last row and settles briefly. The paging tests use this to ask for one more
     * page.
     */
    private static void toBottom(GListView list) {
        list.setSelection(list.getCount() - 1);
        AppRun.settle(100);
    }

    /**
     * Returns the server's own row, so a put on it, such as a play count, changes what the server
     * answers. Returns null when no row has that no.
     */
    private static JSONObject vod(int no) {
        for (JSONObject v : StubServer.table("vods")) if (v.optInt("no") == no) return v;
        return null;
    }

    /**
     * Adds the row straight to the server table without going through the app, so the app only
     * learns of it on its next request.
     */
    private static void bookmark(JSONObject m, int no, int artistNo, int vodNo) throws Exception {
        StubServer.table("bookmarks").add(new JSONObject().put("no", no).put("member_no", m.getString("member_no"))
                .put("artist_no", artistNo).put("vod_no", vodNo));
    }

    private static List<JSONObject> rows(String table, String memberNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : StubServer.table(table)) if (r.optString("member_no").equals(memberNo)) out.add(r);
        return out;
    }

    private static void waitToast(String text) {
        AppRun.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Stores the queue in SPUtil, then opens AtvVod at vodNo. One test passes -1 here and the
     * player then starts at the first queue entry. The method returns only once the player object
     * exists.
     */
    private AtvVod player(JSONArray queue, int vodNo) {
        SPUtil.getInstance().setYoutubeJsonArray(app, queue);
        AtvVod vod = Robolectric.buildActivity(AtvVod.class, new Intent(app, AtvVod.class).putExtra("EXTRAS_VOD_NO", vodNo)).setup().get();
        AppRun.waitUntil("the player", () -> vod._youTubePlayer != null);
        AppRun.settle(100);
        return vod;
    }

    /**
     * Each server row is copied through its JSON text before vod_no_col_name is added, so the
     * server table is left unchanged.
     */
    private static JSONArray queue(int... vodNos) throws Exception {
        JSONArray a = new JSONArray();
        for (int no : vodNos) a.put(new JSONObject(vod(no).toString()).put("vod_no_col_name", "no"));
        return a;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeListShowsArtist81InFourOrders() throws Exception {
        // The home list opens in the date order 105, 103, 102, 101, 104. Giving vod 105 a play
        // count of 50000 on the server puts it first by plays, and its row shows the count with a
        // thousands comma.
        AtvMain main = home(false);
        assertEquals(Arrays.asList(105, 103, 102, 101, 104), nos(main._list));
        vod(105).put("play_cnt", 50000);
        main._txtSeqPlay.performClick();
        AppRun.waitUntil("by plays", () -> nos(main._list).equals(Arrays.asList(105, 104, 102, 101, 103)));
        assertEquals("총 재생 : 50,000", text(row(main._list, 0), R.id.txtPlayCount));
        main._txtSeqName.performClick();
        AppRun.waitUntil("by title", () -> nos(main._list).equals(Arrays.asList(102, 103, 105, 104, 101)));
        assertEquals("노래교실 & 토크", text(row(main._list, 1), R.id.txtName));
        main._txtSeqScore.performClick();
        AppRun.waitUntil("by score", () -> nos(main._list).equals(Arrays.asList(105, 101, 102, 104, 103)));
        main._txtSeqRecent.performClick();
        AppRun.waitUntil("by date", () -> nos(main._list).equals(Arrays.asList(105, 103, 102, 101, 104)));
    }

    @Test
    public void allVideosPageBy30AndARowOfAnEarlierPagePlaysItself() throws Exception {
        // These are 31 extra videos of artist 23. The first page holds 30 rows and the next page
        // adds 10, so 40 rows in all. After that, _is_more_data turns false and one more bottom
        // scroll loads nothing.
        for (int i = 1; i <= 31; i++)
            StubServer.table("vods").add(new JSONObject().put("no", 1000 + i).put("artist_no", 23).put("gb", "ETC")
                    .put("youtube_id", "x" + i).put("title", "무대 " + i).put("play_cnt", i).put("reg_dttm", "2023-01-01 00:00:00"));
        AtvArtist atv = Robolectric.buildActivity(AtvArtist.class).setup().get();
        FrgTrot trot = (FrgTrot) atv._adapter.mFragments.get(0);
        AppRun.waitUntil("the first page", () -> trot._list != null && trot._list.getCountAll() == 30);
        AppRun.toBottomThrice(trot._list);
        AppRun.waitUntil("the second page", () -> trot._list.getCountAll() == 40);
        toBottom(trot._list);
        AppRun.waitUntil("the end of paging", () -> !trot._is_more_data);
        assertEquals(40, trot._list.getCountAll());

        // A row from the first page, tapped after the second page has loaded, opens the player
        // with all 40 loaded rows as its queue, positioned at that row's no.
        int chosen = trot._list.getItem(3).getInt("no");
        row(trot._list, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Intent intent = started(atv);
        assertEquals(chosen, intent.getIntExtra("EXTRAS_VOD_NO", -1));
        AtvVod vod = Robolectric.buildActivity(AtvVod.class, intent).setup().get();
        assertEquals(40, vod._jsonVodList.length());
        assertEquals(chosen, vod.getVodNo());

        // Changing the order starts again from a first page, where vod 104 leads by plays.
        trot._txtSeqPlay.performClick();
        AppRun.waitUntil("a new first page by plays", () -> trot._list.getCountAll() > 0 && trot._list.getItem(0).optInt("no") == 104);
    }

    @Test
    public void artistsShowTheirVideoCountsAndOpenTheirVideos() throws Exception {
        // Fragment 1 is the artist tab. For the first artist the three counts 3, 1 and 1 add up to
        // the five rows that its video screen then shows.
        AtvArtist atv = Robolectric.buildActivity(AtvArtist.class).setup().get();
        FrgArtist frg = (FrgArtist) atv._adapter.mFragments.get(1);
        AppRun.waitUntil("the artists", () -> frg._list != null && frg._list.getCountAll() == 4);
        atv._slideTab._btnList.get(1).performClick();
        AppRun.settle(500);
        assertEquals(Arrays.asList(81, 7, 12, 23), nos(frg._list));
        View first = row(frg._list, 0);
        assertEquals(Arrays.asList("임하늘", "3", "1", "1"), Arrays.asList(text(first, R.id.txtArtist),
                text(first, R.id.txtTrotCount), text(first, R.id.txtEntCount), text(first, R.id.txtEtcCount)));
        first.performClick();
        AtvArtistVod vods = (AtvArtistVod) AppRun.next(atv);
        AppRun.waitUntil("the artist's videos", () -> vods._list.getCountAll() == 5);
        assertEquals("임하늘", vods._txtTopTitle.getText().toString());
        for (int i = 0; i < 5; i++) assertEquals(81, vods._list.getItem(i).getInt("artist_no"));
    }

    @Test
    public void searchResultInItsOrdersAndTheEmptyResult() throws Exception {
        // Two matches come back, 301 then 101, and they swap when sorted by plays. An unmatched
        // keyword still fills _jsonVodList, which tells the empty result apart from a list still
        // loading.
        AtvArtistVod found = search("title 사랑");
        AppRun.waitUntil("the result", () -> nos(found._list).equals(Arrays.asList(301, 101)));
        found._txtSeqPlay.performClick();
        AppRun.waitUntil("by plays", () -> nos(found._list).equals(Arrays.asList(101, 301)));
        assertEquals(View.GONE, found._baseNoData.getVisibility());

        AtvArtistVod none = search("없는 노래");
        AppRun.waitUntil("the empty result", () -> none._jsonVodList != null);
        assertEquals(0, none._list.getCountAll());
        assertEquals(View.VISIBLE, none._baseNoData.getVisibility());
    }

    private AtvArtistVod search(String keyword) {
        return Robolectric.buildActivity(AtvArtistVod.class, new Intent(app, AtvArtistVod.class).putExtra("EXTRAS_ARTIST_NO", -1)
                .putExtra("EXTRAS_TITLE", keyword).putExtra("EXTRAS_KEYWORD", keyword)).setup().get();
    }

    @Test
    public void openingAVideoShowsTheYoutubeNoticeOnceADay() throws Exception {
        // The first tap only shows the notice and starts nothing. Confirming stores today's date,
        // saves the five home rows as the player queue and starts vod 103.
        AtvMain main = home(false);
        row(main._list, 1).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        notice.findViewById(R.id.btnConfirm).performClick();
        Intent intent = started(main);
        assertEquals(AtvVod.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, intent.getIntExtra("EXTRAS_VOD_NO", -1));
        assertEquals(FormatUtil.getCurrentDate(), SPUtil.getInstance().getYoutubeAlertDate(main));
        JSONArray queue = SPUtil.getInstance().readJSONArray(main, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY");
        assertEquals(5, queue.length());
        AtvVod vod = Robolectric.buildActivity(AtvVod.class, intent).setup().get();
        assertEquals(103, vod.getVodNo());

        // The second tap on the same day starts vod 102 at once, and the latest dialog is still
        // the first notice.
        row(main._list, 2).performClick();
        assertEquals(102, started(main).getIntExtra("EXTRAS_VOD_NO", -1));
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void playerPlaysTheQueueAndReportsPlays() throws Exception {
        // A signed-in guest plays from the home list, so each start and end reaches the vod_plays
        // table under that member. The start report also raises vod 103's play count on the
        // server.
        AtvMain main = home(true);
        String memberNo = SPUtil.getInstance().getUserNoEnc(main);
        row(main._list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        AtvVod vod = (AtvVod) AppRun.next(main);
        AppRun.waitUntil("the player", () -> vod._youTubePlayer != null);
        AppRun.settle(100);
        assertEquals("Y", vod._jsonVodList.getJSONObject(1).getString("is_play"));
        if (vod._btnPlay.getVisibility() == View.VISIBLE) vod._btnPlay.performClick();
        assertTrue(vod._youTubePlayer.isPlaying());
        assertEquals(View.VISIBLE, vod._btnPause.getVisibility());
        AppRun.waitUntil("play_start of 103", () -> rows("vod_plays", memberNo).size() == 1);
        assertEquals(8121, vod(103).getLong("play_cnt"));

        vod._btnPause.performClick();
        assertFalse(vod._youTubePlayer.isPlaying());
        vod._btnPlay.performClick();
        assertTrue(vod._youTubePlayer.isPlaying());

        // Next moves to 102 and reports the end of 103. Before returns to 103, and tapping row 4
        // jumps to 104, which moves the is_play flag from index 1 to index 4.
        vod._btnPlayNext.performClick();
        AppRun.waitUntil("play_end of 103", () -> rows("vod_plays", memberNo).get(0).has("end_ms"));
        assertEquals(102, vod.getVodNo());
        AppRun.waitUntil("play_start of 102", () -> rows("vod_plays", memberNo).size() == 2);
        vod._btnPlayBefore.performClick();
        assertEquals(103, vod.getVodNo());
        row(vod._list, 4).performClick();
        assertEquals(104, vod.getVodNo());
        assertEquals("Y", vod._jsonVodList.getJSONObject(4).getString("is_play"));
        assertEquals("N", vod._jsonVodList.getJSONObject(1).getString("is_play"));

        // Each tap of the repeat button moves to the next mode, all, then current, then off, and
        // each mode shows its own toast. Two shuffle taps turn random on and off, and the static
        // _enum_random_type follows.
        for (String t : new String[]{"전체 음악을 반복합니다.", "현재 음악을 반복합니다.", "반복을 사용하지 않습니다."}) {
            vod._btnPlayAll.performClick();
            assertEquals(t, ShadowToast.getTextOfLatestToast());
        }
        vod._btnPlayRandom.performClick();
        assertEquals("셔플을 사용합니다.", ShadowToast.getTextOfLatestToast());
        assertSame(AtvVod.enum_random_type.random, AtvVod._enum_random_type);
        vod._btnPlayRandom.performClick();
        assertEquals("셔플을 사용하지 않습니다.", ShadowToast.getTextOfLatestToast());

        // Thirty seconds of main-looper time while playing earn the reward: 10 points on the
        // member and a point_history row naming the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitToast("포인트가 적립되었습니다.");
        JSONObject member = StubServer.table("members").get(0);
        assertEquals(10, member.getInt("point"));
        assertEquals("바람의 노래", rows("point_history", memberNo).get(0).getString("vod_name"));

        // While a video is playing, back asks first, and only the positive button finishes the
        // player.
        vod.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(vod.getString(R.string.alert_youtube), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(50);
        assertTrue(vod.isFinishing());
        // The plays ran 103, 102, 103, 104, so the end of 104 lands on the fourth vod_plays row,
        // index 3.
        AppRun.waitUntil("play_end of 104", () -> rows("vod_plays", memberNo).get(3).has("end_ms"));
    }

    @Test
    public void pointRewardOnlyWhilePlayingWithYoutubeAdsAndNoAdRemoval() throws Exception {
        // This test has three cases that earn nothing after 30 s: a player never started, a member
        // who owns the ad-removal item, and YouTube ads turned off in the prefs. m is the server's
        // own row, so its point staying 0 shows that no reward reached the server.
        JSONObject m = signedIn();
        AtvVod paused = player(queue(101, 102), 101);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppRun.settle(500);
        assertTrue(rows("point_history", "MVOD900").isEmpty());
        paused.finish();

        // The item flag is written straight to the prefs file and the SPUtil field is set back to
        // -1 before the next player is built. The third case does the same with the flag turned
        // off.
        app.getSharedPreferences("spu.pn.sys", 0).edit().putBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", true).commit();
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
        AtvVod owner = player(queue(101, 102), 101);
        owner._btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppRun.settle(500);
        assertTrue(rows("point_history", "MVOD900").isEmpty());
        owner.finish();

        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
        app.getSharedPreferences("spu.pn.sys", 0).edit().putBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false)
                .putString("SPU_K_USE_AD_YOUTUBE", "N").commit();
        AtvVod noAds = player(queue(101, 102), 101);
        noAds._btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppRun.settle(500);
        assertTrue(rows("point_history", "MVOD900").isEmpty());
        assertEquals(0, m.getInt("point"));
    }

    @Test
    public void playerStartsAtTheBeginningAndBackWhenStoppedLeavesAtOnce() throws Exception {
        signedIn();
        // Opening at vod 104 in the queue 101, 102, 104 sets the static position to that entry's
        // index, 2. With -1 the next player begins at the first entry, 201. The vod_plays count is
        // 2 because the first player's start report is also in the table.
        AtvVod first = player(queue(101, 102, 104), 104);
        assertEquals(2, AtvVod._current_position);
        first.finish();
        AtvVod fromStart = player(queue(201, 202, 301), -1);
        assertEquals(201, fromStart.getVodNo());
        AppRun.waitUntil("play_start of 201", () -> rows("vod_plays", "MVOD900").size() == 2);
        // When nothing is playing, back finishes at once with no question, and the end of 201 is
        // still reported.
        fromStart.onBackPressed();
        assertTrue(fromStart.isFinishing());
        AppRun.waitUntil("play_end of 201", () -> rows("vod_plays", "MVOD900").get(1).has("end_ms"));
    }

    @Test
    public void playerStartedByItsOwnControlsShowsPauseAndBackAsks() throws Exception {
        signedIn();
        AtvVod vod = player(queue(101, 102), 101);
        // Starting through the player object rather than _btnPlay must still swap the buttons and
        // make back ask first.
        vod._youTubePlayer.play();
        AppRun.settle(100);
        assertEquals(View.GONE, vod._btnPlay.getVisibility());
        assertEquals(View.VISIBLE, vod._btnPause.getVisibility());
        vod.onBackPressed();
        assertFalse(vod.isFinishing());
        AppRun.alert(vod.getString(R.string.alert_youtube));
    }

    @Test
    public void heartBookmarksAVideoKeptByTheServer() throws Exception {
        // The heart turns on before the server answers. After re-sorting by title, vod 105 sits at
        // index 2 and its is_bookmark comes from the server, so the heart is still on there. A
        // second tap deletes the server row.
        AtvMain main = home(true);
        String memberNo = SPUtil.getInstance().getUserNoEnc(main);
        row(main._list, 0).findViewById(R.id.btnHeart).performClick();
        assertTrue(row(main._list, 0).findViewById(R.id.btnHeart).isSelected());
        AppRun.waitUntil("the bookmark", () -> rows("bookmarks", memberNo).size() == 1);
        assertEquals(105, rows("bookmarks", memberNo).get(0).getInt("vod_no"));

        main._txtSeqName.performClick();
        AppRun.waitUntil("the list again", () -> main._list.getItem(0).optInt("no") == 102);
        assertEquals(1, main._list.getItem(2).getInt("is_bookmark"));
        assertTrue(row(main._list, 2).findViewById(R.id.btnHeart).isSelected());
        row(main._list, 2).findViewById(R.id.btnHeart).performClick();
        AppRun.waitUntil("the bookmark gone", () -> rows("bookmarks", memberNo).isEmpty());
        assertFalse(row(main._list, 2).findViewById(R.id.btnHeart).isSelected());
    }

    @Test
    public void heartRefusals() throws Exception {
        // A guest gets the login alert and no request is sent.
        AtvArtistVod guest = search("사랑");
        AppRun.waitUntil("the result", () -> guest._list.getCountAll() == 2);
        row(guest._list, 0).findViewById(R.id.btnHeart).performClick();
        assertEquals("로그인 이후에 이용할 수 있습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppRun.settle(300);
        assertTrue(StubServer.table("bookmarks").isEmpty());

        JSONObject m = signedIn();
        AtvArtistVod member = search("사랑");
        AppRun.waitUntil("the member's result", () -> member._list.getCountAll() == 2);
        // The bookmark is added on the server after the list has loaded, so the heart still shows
        // off. The tap therefore goes out, the server's already-stored message comes back, and the
        // table keeps one row.
        bookmark(m, 1, 12, 301);
        row(member._list, 0).findViewById(R.id.btnHeart).performClick();
        AppRun.alert("이미 보관함에 담긴 영상입니다.");
        assertEquals(1, StubServer.table("bookmarks").size());
    }

    @Test
    public void youtubeButtonOpensTheVideoOnYoutube() throws Exception {
        AtvMain main = home(false);
        // The button opens the video outside the app: a view intent carrying the video's short
        // link.
        row(main._list, 0).findViewById(R.id.btnYoutube).performClick();
        Intent intent = started(main);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://youtu.be/aHn81v00105", intent.getDataString());
    }

    @Test
    public void libraryPlaysBookmarkedArtistsAndVideos() throws Exception {
        // Empty tables show the no-data view on both library tabs.
        JSONObject m = signedIn();
        AtvLike like = Robolectric.buildActivity(AtvLike.class).setup().get();
        FrgLikeArtist artists = (FrgLikeArtist) like._adapter.mFragments.get(0);
        FrgLikeVod videos = (FrgLikeVod) like._adapter.mFragments.get(1);
        AppRun.waitUntil("the empty library", () -> videos._jsonVodList != null && artists._baseNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, videos._baseNoData.getVisibility());

        // Three bookmarks for two artists give two artist rows, with a count of 2 for artist 81.
        bookmark(m, 1, 81, 101);
        bookmark(m, 2, 7, 201);
        bookmark(m, 3, 81, 102);
        like._slideTab._btnList.get(0).performClick();
        AppRun.waitUntil("the artists", () -> artists._list.getCountAll() == 2);
        assertEquals(Arrays.asList(81, 7), nos(artists._list, "artist_no"));
        assertEquals("2", text(row(artists._list, 0), R.id.txtLikeCount));
        // With the static position left at 1, artist 81's two bookmarked videos open at the second
        // one, 102.
        AtvVod._current_position = 1;
        row(artists._list, 0).performClick();
        AtvVod ofArtist = (AtvVod) AppRun.next(like);
        assertEquals(2, ofArtist._jsonVodList.length());
        assertEquals(102, ofArtist.getVodNo());

        like._slideTab._btnList.get(1).performClick();
        AppRun.waitUntil("the videos", () -> videos._list.getCountAll() == 3);
        // The video tab lists the bookmarks in the order 3, 2, 1, that is vods 102, 201, 101. Its
        // row 1 opens a new player at 201.
        assertEquals(Arrays.asList(102, 201, 101), nos(videos._list, "vod_no"));
        row(videos._list, 1).performClick();
        AtvVod ofVideo = (AtvVod) AppRun.next(like);
        assertNotSame(ofArtist, ofVideo);
        assertEquals(201, ofVideo.getVodNo());
    }
}
