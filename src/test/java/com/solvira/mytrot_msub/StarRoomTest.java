/*
 * Tests the star room screens with Robolectric against StubServer tables. setUp logs a guest in,
 * then rewrites both the stored user info and the server's first member row so their favourite
 * artist is 81 with board "star_81", and adds a second member "OTHER". Helpers seed posts either
 * directly into the "board_star" table or through the multipart API, open the post detail, and
 * read texts, span colours and the latest dialogs. Each test drives one screen (room main, board,
 * write, detail, ranking, certificate) and checks both the views and the rows the server kept.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.open;
import static com.solvira.mytrot_msub.AppRun.press;
import static com.solvira.mytrot_msub.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvira.mytrot_msub.atv.etc.AtvCertification;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.star.AtvStarWrite;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoom;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomInfo;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomMain;
import com.solvira.mytrot_msub.atv.star_room.AtvStarRoomRank;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.widget.ItemPicLike;
import com.solvira.mytrot_msub.widget.ItemStarRoomTop;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarRoomTest {

    private String me;
    private String myNick;

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        // Alert.mToast is static and outlives the previous test, so it is reset before anything
        // runs here.
        Alert.mToast = null;
        // a guest made by the start, whose favourite artist is 81 (임하늘, room star_81)
        Activity main = AppRun.launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        // Read, changed and written back to preferences; the server row is changed the same way so
        // client and server agree on the artist.
        JSONObject info = SPUtil.getInstance().readJSONObject(main, "spu.pn.user", "SPU_K_USER_INFO");
        info.put("artist_no", 81).put("artist_name", "임하늘").put("artist_board_id", "star_81");
        SPUtil.getInstance().setUserInfo(main, info);
        me = info.getString("member_no");
        myNick = info.getString("nick");
        JSONObject row = StubServer.table("members").get(0);
        row.put("artist_no", 81).put("artist_name", "임하늘").put("artist_board_id", "star_81");
        // A second member for posts that are not the user's own; rankings and nick lookups join on
        // this row.
        StubServer.table("members").add(new JSONObject().put("no", 900).put("member_no", "OTHER").put("nick", "별님").put("lv", 4));
    }

    // ------------------------------------------------------------------ helpers

    private static Intent room() {
        // Extras for the same artist and board that setUp gave the user, so screens opened with
        // room() show the seeded room.
        return new Intent().putExtra("EXTRAS_ARTIST_NO", 81).putExtra("EXTRAS_ARTIST_NAME", "임하늘")
                .putExtra("EXTRAS_ARTIST_BOARD_ID", "star_81");
    }

    /** A star room post stored on the server (what another member, or the user, wrote earlier). */
    private static JSONObject post(String memberNo, String cont) throws Exception {
        List<JSONObject> rows = StubServer.table("board_star");
        // no is 100 plus the current row count, so seeded posts get 100, 101, ... while rows are
        // only added; an empty img01 marks a post without a picture.
        JSONObject p = new JSONObject().put("no", 100 + rows.size()).put("artist_board_id", "star_81").put("artist_no", 81)
                .put("member_no", memberNo).put("category", 2).put("cont", cont).put("img01", "")
                .put("reg_dttm", StubServer.now());
        rows.add(p);
        return p;
    }

    /** A star room post with a picture, written through the API as the write screen sends it. */
    private static JSONObject picturePost(String memberNo, String cont) throws Exception {
        // A 400-pixel PNG from BoardTest sent as the multipart part "pic1", as the write screen
        // sends it.
        okhttp3.MultipartBody.Part pic = okhttp3.MultipartBody.Part.createFormData("pic1", "p.png",
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), BoardTest.png(400)));
        // execute() runs the call synchronously, so the new row is already stored; the last row is
        // taken to be the one just added.
        APIClient.getClient().create(APIInterface.class).board_ins(BoardTest.text("boardStar.ins"), BoardTest.text(memberNo),
                BoardTest.text(81), BoardTest.text(2), BoardTest.text(""), BoardTest.text(cont), pic, BoardTest.text("star_81")).execute();
        List<JSONObject> rows = StubServer.table("board_star");
        return rows.get(rows.size() - 1);
    }

    /** The label in the count's row, then the count. */
    private static String label(TextView count) {
        // The label is the first child of the count's parent, joined with a space, e.g. "응원글 작성" +
        // " " + "2회".
        return ((TextView) ((android.view.ViewGroup) count.getParent()).getChildAt(0)).getText() + " " + count.getText();
    }

    private static boolean shows(Activity a, String text) {
        // Substring match over every text AppRun collects from the activity.
        for (String t : AppRun.texts(a)) if (t.contains(text)) return true;
        return false;
    }

    /** The text has the orange (#ff9900) of the user's own row. */
    private static boolean orange(View v) {
        CharSequence text = ((TextView) v).getText();
        // Only Spanned text can carry a colour span; plain text never counts as orange.
        if (!(text instanceof Spanned)) return false;
        for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class))
            if (span.getForegroundColor() == 0xFFFF9900) return true;
        return false;
    }

    /** The certificate's permission check runs as TedPermission's own screen. */
    private static void runPermissionScreen() {
        // Taken from the application's started-activity queue; the assertion fails if anything
        // else was started first.
        Intent ted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ted.getComponent().getClassName());
        // setup() runs the permission screen through its lifecycle; the certificate test later
        // waits for _have_permission.
        Robolectric.buildActivity(TedPermissionActivity.class, ted).setup();
    }

    private static AlertDialog alert() {
        // Always the newest alert, so callers read it again after each new dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AtvStarRoomInfo openPost(JSONObject p) throws Exception {
        // The post travels as a JSON string, as the board passes it.
        Intent i = new Intent().putExtra("EXTRAS_ARTIST_BOARD_ID", "star_81").putExtra("EXTRAS_JSON_STRING", p.toString());
        AtvStarRoomInfo info = open(AtvStarRoomInfo.class, i);
        // _jsonArrayComment becomes non-null once the comments load, which marks the screen as
        // ready.
        AppRun.waitUntil("the post", () -> info._jsonArrayComment != null);
        return info;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void starRoomMainFromMoreShowsTheRoomAndLikesACandidatePicture() throws Exception {
        // Written as the user before the screen opens, so the user leads the writing ranking shown
        // in the top boxes.
        post(me, "첫 별방 글");
        AtvMore more = open(AtvMore.class, new Intent());
        AppRun.settle(700);
        more.findViewById(R.id.baseStarRoom).performClick();
        AtvStarRoomMain main = (AtvStarRoomMain) AppRun.next(more);
        // Waits for all three candidate pictures to be added.
        AppRun.waitUntil("the pictures", () -> main._baseImgList.getChildCount() == 3);
        assertEquals("임하늘 별방", main._txtTopTitle.getText().toString());
        assertEquals(1, main._baseStarRoomBody.getChildCount());
        assertTrue(shows(main, "첫 별방 글"));
        ItemStarRoomTop top = main._item_rank_01;
        // One post gives the user first place at level 1, drawn in the own-row orange.
        assertEquals("1. " + myNick + " Lv.1", top._txtRank01.getText().toString());
        assertTrue(orange(top._txtRank01));
        // An empty ranking box shows the "1. -" placeholder.
        assertEquals("1. -", main._item_rank_03._txtRank01.getText().toString());

        ItemPicLike pic = (ItemPicLike) main._baseImgList.getChildAt(1);
        assertEquals("+7", pic._txtHeart.getText().toString());
        // The heart count rises to +8 at once, before the server stores the like row.
        pic._img01.performClick();
        assertEquals("+8", pic._txtHeart.getText().toString());
        AppRun.waitUntil("the like kept", () -> StubServer.table("artist_pic_likes").size() == 1);
        // A second tap removes the like row and the count falls back to +7.
        pic._img01.performClick();
        AppRun.waitUntil("the like taken back", () -> StubServer.table("artist_pic_likes").isEmpty());
        assertEquals("+7", pic._txtHeart.getText().toString());

        main._txtTip.performClick();
        // The tip dialog's message must contain the required like and comment counts.
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString().contains("좋아요 5개, 댓글 5개"));
        // without extras the room is the favourite artist's
        AtvStarRoomMain fallback = open(AtvStarRoomMain.class, new Intent());
        assertEquals("임하늘 별방", fallback._txtTopTitle.getText().toString());
    }

    @Test
    public void boardPagesLikesARowAndShowsTheEmptyText() throws Exception {
        AtvStarRoom empty = open(AtvStarRoom.class, room());
        // _is_more_data turning false means the empty first load finished.
        AppRun.waitUntil("the empty list", () -> !empty._is_more_data);
        assertTrue(shows(empty, "별방에서 첫 게시글을 작성해주세요."));

        // 35 posts by OTHER; the first page holds 30, newest first, so "글 35" with the highest no
        // is at index 0.
        for (int i = 1; i <= 35; i++) post("OTHER", "글 " + i);
        AtvStarRoom board = open(AtvStarRoom.class, room());
        AppRun.waitUntil("the first page", () -> board._list.getCountAll() == 30);
        assertEquals("글 35", board._list.getItem(0).getString("cont"));
        // false loads the next page, which brings the remaining 5.
        board.callApi_board_listing(false);
        AppRun.waitUntil("the next page", () -> board._list.getCountAll() == 35);
        assertFalse(shows(board, "별방에서 첫 게시글을 작성해주세요."));
        View adRow = board._list.getAdapter().getView(2, null, board._list);
        // Rebinds the ad row at position 2 twice more with the same view; the container must still
        // hold one ad, so rebinding does not stack ads.
        for (int i = 0; i < 2; i++) adRow = board._list.getAdapter().getView(2, adRow, board._list);
        assertEquals(1, ((android.view.ViewGroup) adRow.findViewById(R.id.adViewContainer)).getChildCount());

        View row = board._list.getAdapter().getView(0, null, board._list);
        row.findViewById(R.id.txtLike).performClick();
        // The like is stored as one board_star_likes row, and the list item's like_cnt rises to 1.
        AppRun.waitUntil("the like kept", () -> StubServer.table("board_star_likes").size() == 1);
        assertEquals(1, board._list.getItem(0).getInt("like_cnt"));
        // A freshly built row reads the updated item and shows "좋아요 1".
        row = board._list.getAdapter().getView(0, null, board._list);
        assertEquals("좋아요 1", ((TextView) row.findViewById(R.id.txtLike)).getText().toString());
    }

    @Test
    public void writeAStarRoomPostWithoutImageAndTheBoardReloads() throws Exception {
        AtvStarRoom board = open(AtvStarRoom.class, room());
        AppRun.waitUntil("the empty list", () -> !board._is_more_data);
        AppRun.settle(700);
        board.findViewById(R.id.btnWrite).performClick();
        // The write screen is started for a result and built here from that intent, so its result
        // can be fed back later.
        Intent started = shadowOf(board).getNextStartedActivityForResult().intent;
        AtvStarWrite write = Robolectric.buildActivity(AtvStarWrite.class, started).setup().get();
        // In the star room variant the image is optional and the artist section is hidden.
        assertEquals("* 별방에서의 이미지는 필수가 아닌 선택입니다.", write._txtTip01.getText().toString());
        assertEquals(View.GONE, write.findViewById(R.id.baseArtistBody).getVisibility());

        write._edtContent.setText("별방 첫 글입니다");
        // The first press, without the check, only shows the UGC alert and stores nothing.
        write._btnWrite.performClick();
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString().contains("UGC"));
        // The check opens a dialog whose confirm selects the check; only then does the next press
        // post.
        write._btnCheck.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(write._btnCheck.isSelected());
        write._btnWrite.performClick();
        AppRun.waitUntil("the post stored", () -> StubServer.table("board_star").size() == 1);
        JSONObject stored = StubServer.table("board_star").get(0);
        assertEquals("star_81", stored.getString("artist_board_id"));
        // No picture was attached, so img01 is stored empty.
        assertEquals("", stored.getString("img01"));
        // Confirming the success alert finishes the write screen with RESULT_OK.
        press(AppRun.alert("등록 되었습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // Handing RESULT_OK back makes the board reload; the reloaded row's nick comes from the
        // user's member row.
        shadowOf(board).receiveResult(started, Activity.RESULT_OK, null);
        AppRun.waitUntil("the reloaded board", () -> board._list.getCountAll() == 1);
        assertEquals("별방 첫 글입니다", board._list.getItem(0).getString("cont"));
        assertEquals(myNick, board._list.getItem(0).getString("nick"));
    }

    @Test
    public void postDetailLikesCommentsAndDeletesOwnComment() throws Exception {
        JSONObject p = post("OTHER", "다른 팬의 글");
        AtvStarRoomInfo info = openPost(p);
        assertEquals("별방 이야기", info._txtTopTitle.getText().toString());
        // Another member's post, so the top-right menu is hidden.
        assertEquals(View.GONE, info._btnTopRight.getVisibility());
        assertTrue(shows(info, "첫 번째 댓글을 남겨주세요~"));

        info._txtLike.performClick();
        // The like label becomes "1명 좋아요" and one like row is stored.
        AppRun.waitUntil("the like", () -> info._txtLike.getText().toString().equals("1명 좋아요"));
        assertEquals(1, StubServer.table("board_star_likes").size());

        // An empty reply is refused with an alert before any call.
        info._btnSend.performClick();
        assertEquals("내용을 입력해 주세요.", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        info._edtReply.setText("응원합니다");
        info._btnSend.performClick();
        AppRun.waitUntil("the comment listed", () -> info._list.getCountAll() == 1
                && "응원합니다".equals(info._list.getItem(0).optString("cont")));
        // The reply box is cleared once the comment is listed.
        assertEquals("", info._edtReply.getText().toString());

        View row = info._list.getAdapter().getView(0, null, info._list);
        // The option button shows only on the user's own comment; item 0 opens a confirmation.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnOption).getVisibility());
        row.findViewById(R.id.btnOption).performClick();
        shadowOf(alert()).clickOnItem(0);
        // The 50 ms pause lets the confirmation dialog appear before alert() reads it.
        AppRun.settle(50);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the comment deleted", () -> StubServer.table("board_star_comments").isEmpty());
        AppRun.waitUntil("the row removed", () -> info._list.getCountAll() == 0);

        info.onBackPressed();
        // Leaving by back returns the post as JSON with the new like_cnt and is_ilike, so the
        // board can update its row.
        JSONObject back = new JSONObject(shadowOf(info).getResultIntent().getStringExtra("EXTRAS_JSON_STRING"));
        assertEquals(1, back.getInt("like_cnt"));
        assertEquals(1, back.getInt("is_ilike"));
    }

    @Test
    public void refusedCommentKeepsTheTypedText() throws Exception {
        JSONObject p = post("OTHER", "곧 지워질 글");
        AtvStarRoomInfo info = openPost(p);
        // The post is removed from the server after the screen loaded, so the comment call is
        // refused.
        StubServer.table("board_star").remove(p);
        info._edtReply.setText("남길 댓글");
        info._btnSend.performClick();
        AppRun.waitUntil("the refusal", () -> "삭제된 게시글입니다.".equals(toast()));
        AppRun.settle(100);
        // After the refusal the typed text stays and no comment row exists.
        assertEquals("남길 댓글", info._edtReply.getText().toString());
        assertTrue(StubServer.table("board_star_comments").isEmpty());
    }

    @Test
    public void reportsACommentAndThePostAndSavesTheImage() throws Exception {
        // Posted through the API so the server keeps real image bytes; a third member and comment
        // no 7 are seeded directly.
        JSONObject p = picturePost("OTHER", "사진 있는 글");
        StubServer.table("members").add(new JSONObject().put("no", 901).put("member_no", "THIRD").put("nick", "댓글님").put("lv", 2));
        StubServer.table("board_star_comments").add(new JSONObject().put("no", 7).put("board_no", p.getInt("no"))
                .put("member_no", "THIRD").put("cont", "나쁜 댓글").put("reg_dttm", StubServer.now()));
        AtvStarRoomInfo info = openPost(p);
        info._baseReport.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirming before choosing a reason is refused with an alert; btn02 then picks a reason.
        report.findViewById(R.id.btnConfirm).performClick();
        assertEquals("신고 사유를 선택해주세요.", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        report.findViewById(R.id.btn02).performClick();
        report.findViewById(R.id.btnConfirm).performClick();
        press(AppRun.alert("신고가 접수되었습니다."), DialogInterface.BUTTON_POSITIVE);
        JSONObject accuse = StubServer.table("accuses").get(0);
        // The post report is stored with type "M" and the chosen reason's text.
        assertEquals("M", accuse.getString("accuse_type"));
        assertEquals("욕설 및 불쾌한 내용", accuse.getString("content"));

        assertEquals(View.VISIBLE, info._txtDownload.getVisibility());
        info._txtDownload.performClick();
        AppRun.waitUntil("the saved toast", () -> "갤러리에 다운로드 되었습니다.".equals(toast()));
        // p is the stored row itself, so the server's download_cnt increment is visible on it.
        assertEquals(1, p.getInt("download_cnt"));
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "save_folder").listFiles();
        assertEquals(1, saved.length);
        // The saved file's bytes equal the uploaded PNG, so the image is stored without
        // re-encoding.
        assertTrue(java.util.Arrays.equals(BoardTest.png(400), java.nio.file.Files.readAllBytes(saved[0].toPath())));

        // a post without a picture has nothing to save, and the user is told so
        AtvStarRoomInfo plain = openPost(post("OTHER", "글만 있는 글"));
        plain._txtDownload.performClick();
        // The plain post has an empty img01, and the save ends in the failure toast.
        AppRun.waitUntil("the failure toast", () -> "저장 실패 했습니다.".equals(toast()));

        // a comment's report names the comment's writer
        info._list.getAdapter().getView(0, null, info._list).findViewById(R.id.btnReportComment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.btn02).performClick();
        comment.findViewById(R.id.btnConfirm).performClick();
        AppRun.alert("신고가 접수되었습니다.");
        // The second accuses row is the comment report; the fields are joined with "|" for one
        // comparison.
        JSONObject c = StubServer.table("accuses").get(1);
        assertEquals("C|7|THIRD", c.getString("accuse_type") + "|" + c.getString("comment_no") + "|" + c.getString("target_member_no"));
    }

    @Test
    public void ownPostIsDeletedAndLeavesTheBoard() throws Exception {
        post("OTHER", "남의 글");
        post(me, "내 글");
        AtvStarRoom board = open(AtvStarRoom.class, room());
        AppRun.waitUntil("the board", () -> board._list.getCountAll() == 2);
        // The user's post has the higher no and is listed first, so row 0 is the user's own post.
        board._list.getAdapter().getView(0, null, board._list).performClick();
        Intent started = shadowOf(board).getNextStartedActivityForResult().intent;
        AtvStarRoomInfo info = Robolectric.buildActivity(AtvStarRoomInfo.class, started).setup().get();
        AppRun.waitUntil("the post", () -> info._jsonArrayComment != null);
        // Own post, so the top-right menu is visible; item 0 leads to the delete confirmation.
        assertEquals(View.VISIBLE, info._btnTopRight.getVisibility());
        info._btnTopRight.performClick();
        shadowOf(alert()).clickOnItem(0);
        AppRun.settle(50);
        assertEquals("삭제 하시겠습니까?", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the screen closed", info::isFinishing);
        // Only the other member's post remains on the server.
        assertEquals(1, StubServer.table("board_star").size());

        // The detail's result intent is handed back and the row is dropped at once, with no wait,
        // so the board removes it locally without reloading.
        shadowOf(board).receiveResult(started, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals(1, board._list.getCountAll());
        assertEquals("남의 글", board._list.getItem(0).getString("cont"));
    }

    @Test
    public void rankingsFromTheTopBoxesMarkMyRowAndShowEmptyTexts() throws Exception {
        // Two posts by OTHER and one by the user put OTHER first with 2 and the user second with
        // 1.
        post("OTHER", "하나");
        post("OTHER", "둘");
        post(me, "셋");
        AtvStarRoomMain main = open(AtvStarRoomMain.class, room());
        // The user's nick appears as entry 2 in the first top box once the rankings load.
        AppRun.waitUntil("the tops", () -> main._item_rank_01._txtRank02.getText().toString().startsWith("2. " + myNick));
        AppRun.settle(700);
        main._item_rank_01.performClick();
        AtvStarRoomRank rank = (AtvStarRoomRank) AppRun.next(main);
        AppRun.waitUntil("the ranking", () -> rank._list.getCountAll() == 2);
        assertEquals("별방 작성 랭킹", rank._txtTopTitle.getText().toString());
        assertEquals(myNick + " 2위", rank._txtMyRank.getText().toString());
        // The writing ranking shows no weekly ("주간") text.
        assertFalse(shows(rank, "주간"));
        // Index 1 is the user's row, orange; index 0 is OTHER's, not orange.
        View mine = rank._list.getAdapter().getView(1, null, rank._list);
        View other = rank._list.getAdapter().getView(0, null, rank._list);
        assertEquals("1회", ((TextView) mine.findViewById(R.id.txtPoint)).getText().toString());
        assertTrue(orange(mine.findViewById(R.id.txtNick)));
        assertFalse(orange(other.findViewById(R.id.txtNick)));
        assertEquals("2회", ((TextView) other.findViewById(R.id.txtPoint)).getText().toString());

        // Box 04 opens the donation ranking, which has no rows.
        main._item_rank_04.performClick();
        AtvStarRoomRank donate = (AtvStarRoomRank) AppRun.next(main);
        // The wait ends when the my-rank text is longer than the nick, i.e. once its suffix is
        // added.
        AppRun.waitUntil("the empty ranking", () -> donate._txtMyRank.getText().length() > myNick.length());
        assertEquals("별방 기부 랭킹", donate._txtTopTitle.getText().toString());
        assertTrue(shows(donate, "등록된 랭킹 정보가 없습니다."));
        assertEquals(myNick + " 등록된 순위가 없습니다.", donate._txtMyRank.getText().toString());
    }

    @Test
    public void certificateShowsTodaysCountsSavesAndShares() throws Exception {
        post(me, "오늘 쓴 글");
        // Three board rows for today and artist 81: two with category 1, counted as cheer posts,
        // and one with category 2, counted as gallery posts.
        for (int category : new int[]{2, 1, 1})
            StubServer.table("boards").add(new JSONObject().put("category", category).put("member_no", me).put("artist_no", 81)
                    .put("reg_dttm", StubServer.now()));
        // Granted before the screen opens so the permission screen succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent().putExtra("EXTRAS_ARTIST_NO", 81).putExtra("EXTRAS_ARTIST_NAME", "임하늘")
                .putExtra("EXTRAS_URL", "http://127.0.0.1/artist/81.jpg").putExtra("EXTRAS_TYPE", "today");
        AtvCertification cert = open(AtvCertification.class, i);
        runPermissionScreen();
        AppRun.waitUntil("the counts", () -> cert._txtStarRoomCount.getText().toString().equals("1회"));
        assertEquals("임하늘", cert._txtArtist.getText().toString());
        assertEquals(myNick, cert._txtMyNick.getText().toString());
        // No votes were seeded, so the vote count reads "0장".
        assertEquals("0장", cert._txtVoteCount.getText().toString());
        // each count beside its own label: two cheer posts, one gallery post
        assertEquals("응원글 작성 2회", label(cert._txtBoardCount01));
        assertEquals("갤러리 글 작성 1회", label(cert._txtBoardCount02));
        // The save needs the permission flag, so the test waits for it before pressing download.
        AppRun.waitUntil("the permission", () -> cert._have_permission);

        cert._btnDownload.performClick();
        assertEquals("저장 되었습니다.", toast());
        // The image goes to DCIM/Mytrot under the screen's _fileName with a .jpg suffix.
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory("/DCIM/Mytrot/"), cert._fileName + ".jpg");
        assertTrue(saved.length() > 0);
        cert._btnShare.performClick();
        Intent chooser = shadowOf(cert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing opens a chooser whose wrapped intent carries the saved image as EXTRA_STREAM.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // the file cannot be written (a folder in its place): the save is reported failed
        assertTrue(saved.delete() && saved.mkdirs());
        cert._btnDownload.performClick();
        assertEquals("저장 실패 했습니다.", toast());
    }

    @Test
    public void certificateRefusalsAndNoStoragePermission() throws Exception {
        // Denied, so the download press later ends in the no-permission alert.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent().putExtra("EXTRAS_ARTIST_NO", 999).putExtra("EXTRAS_ARTIST_NAME", "없는 가수")
                .putExtra("EXTRAS_URL", "http://127.0.0.1/artist/999.jpg").putExtra("EXTRAS_TYPE", "yesterday");
        AtvCertification cert = open(AtvCertification.class, i);
        // Artist 999 has no data, so the screen refuses with the choose-a-singer alert.
        AppRun.waitUntil("the refusal", () -> alert() != null && ((TextView) alert().findViewById(android.R.id.message))
                .getText().toString().equals("가수를 선택해 주세요."));
        // Nothing was loaded for this artist, so the play count stays "0회".
        assertEquals("0회", cert._txtPlayCount.getText().toString());
        cert._btnDownload.performClick();
        assertEquals("저장 권한이 없습니다.", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
    }
}
