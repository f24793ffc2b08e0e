/*
 * Exercises the app's board screens through Robolectric against StubServer: the cheer board and VS
 * tabs of AtvVote, the AtvStar gallery, the AtvStarWrite form, the AtvStarInfo post detail and the
 * AtvReport form. setUp starts from AppRun's fresh state, waits for the guest login and seeds a
 * second member, so each test can tell its own posts from someone else's. Tests seed rows by
 * writing through the API or by editing StubServer tables, then drive views and read the results
 * back from both the widgets and the tables. Screens opened for a result are driven by hand: the
 * test builds the started activity from its intent and uses asked/back to feed its result to the
 * opener.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.alert;
import static com.solvira.mytrot_msub.AppRun.dialog;
import static com.solvira.mytrot_msub.AppRun.open;
import static com.solvira.mytrot_msub.AppRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.solvira.mytrot_msub.atv.etc.AtvReport;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.star.AtvStar;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.atv.star.AtvStarWrite;
import com.solvira.mytrot_msub.atv.star.AtvVsInfo;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.frg.vote.FrgBoard;
import com.solvira.mytrot_msub.frg.vote.FrgVs;
import com.solvira.mytrot_msub.network.APIClient;
import com.solvira.mytrot_msub.network.APIInterface;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Member number of the seeded second member. Posts written as OTHER belong to someone else, so
     * the like, report and block paths are open on them; posts written as me are the guest's own
     * and take the delete and refusal paths.
     */
    static final String OTHER = "MOTHER1";
    Application app;
    /**
     * The guest's member number, read in setUp once the login has gone through.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        app = RuntimeEnvironment.getApplication();
        // These SPUtil singleton fields are set on every run before any screen opens, so each test
        // starts from the same values whatever an earlier one left.
        SPUtil.getInstance()._adFullScreen = "";
        SPUtil.getInstance()._isHaveAdRemoveItem = -1;
        // Clears the static toast Alert keeps, so a toast from an earlier test cannot carry over.
        Alert.mToast = null;
        // launch() sits inside the condition, so it runs again on each check waitUntil makes; the
        // wait ends once the launched activity reports a login.
        AppRun.waitUntil("the guest login", () -> SPUtil.getInstance().getIsLogin(launch()));
        // Read only after the login wait, when the guest's number is stored.
        me = SPUtil.getInstance().getUserNoEnc(app);
        // Member row for OTHER with a nick, so posts and comments by OTHER show an author; the
        // detail test checks that a shown line starts with this nick.
        StubServer.table("members").add(new JSONObject().put("no", 900).put("member_no", OTHER).put("nick", "이웃팬").put("lv", 3));
    }

    @After
    public void tearDown() {
        // The no-fill switch is static, and saveWithNoAdFillDownloadsOnceAndStops turns it on;
        // resetting it here keeps later tests getting ads.
        MobileAds.setNoFillForTest(false);
    }

    private Activity launch() {
        try {
            // launch() is called from a lambda that cannot throw checked exceptions, so any
            // failure is rethrown as an AssertionError that stops the wait.
            return AppRun.launch();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static RequestBody text(Object v) {
        // String.valueOf lets ints and strings go through the same path; a null becomes the text
        // "null".
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(v));
    }

    static byte[] png(int size) throws Exception {
        // A black RGB square of the given size. The same size always yields the same bytes, which
        // the save test relies on when it compares the downloaded file with png(400).
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A post written through the API by a member (as the app's multipart board_ins does); its number. */
    static int post(String memberNo, int category, int artistNo, String cont, boolean image) throws Exception {
        // The picture goes in part "pic1" as a 400px PNG only when image is true; otherwise the
        // part is null.
        MultipartBody.Part pic = image ? MultipartBody.Part.createFormData("pic1", "p.png",
                RequestBody.create(MediaType.parse("image/png"), png(400))) : null;
        // The response is not read; the new post's number comes from the boards table instead.
        APIClient.getClient().create(APIInterface.class).board_ins(text("board.ins"), text(memberNo), text(artistNo),
                text(category), text(""), text(cont), pic, text("")).execute();
        // Takes the last row of boards as the one just inserted, so the third post of a test
        // returns the third row's number; if nothing was inserted, get(-1) throws.
        List<JSONObject> rows = StubServer.table("boards");
        return rows.get(rows.size() - 1).getInt("no");
    }

    static JSONObject row(String table, String key, Object value) {
        // Values are compared as strings, so an int 5 matches a stored "5". Returns the first
        // match or null. Tests put counts into the returned row to change what the server later
        // reports.
        for (JSONObject r : StubServer.table(table)) if (String.valueOf(value).equals(r.optString(key))) return r;
        return null;
    }

    static AtvStarInfo detail(int no) {
        AtvStarInfo info = open(AtvStarInfo.class, new Intent().putExtra("EXTRAS_BOARD_NO", no));
        // Waits for member_info so callers see the post fully loaded, not just the screen created.
        AppRun.waitUntil("the post", () -> info._json != null && info._json.has("member_info"));
        return info;
    }

    static void choose(String item) {
        // Waits for a showing dialog that has list items, so a plain alert still on screen is not
        // mistaken for the menu.
        AppRun.waitUntil("the menu with " + item, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Clicks every item whose text matches, with no break; if none match, nothing is clicked
        // and no error is raised here.
        for (int i = 0; i < items.length; i++)
            if (items[i].toString().equals(item)) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        // Gives the item's click handler time to run before the caller continues.
        AppRun.settle(50);
    }

    /** Picks the named artist in the artist picker. */
    static void pickArtist(String name) {
        Dialog d = dialog(R.id.multiList);
        // More than one row means the artist list has loaded, not just a placeholder.
        AppRun.waitUntil("the artists", () -> ((android.widget.ListView) d.findViewById(R.id.multiList)).getAdapter().getCount() > 1);
        android.widget.ListView list = d.findViewById(R.id.multiList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // A row can hold up to three artists, so each of the three name views is checked. The
            // row is a fresh view from getView, which binds its click listeners, so clicking it
            // acts like a tap on the shown list.
            for (int id : new int[]{R.id.txtName01, R.id.txtName02, R.id.txtName03}) {
                TextView t = v.findViewById(id);
                if (t != null && name.equals(t.getText().toString())) {
                    t.performClick();
                    return;
                }
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no artist " + name);
    }

    static Activity started(Activity from, Class<?> cls) {
        Intent[] i = new Intent[1];
        // peek leaves the intent queued, so a later call can still read it. Returns the opener,
        // not the new screen; e.g. started(vote, AtvMore.class) only checks that AtvMore was
        // started.
        AppRun.waitUntil(cls.getSimpleName(), () -> (i[0] = shadowOf(from).peekNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return from;
    }

    /** The next screen the activity started for a result, by action or class (earlier ones are passed over). */
    static IntentForResult asked(Activity from, String what) {
        IntentForResult i;
        // getNext consumes each entry, so requests that do not match are dropped for good. An
        // entry matches by its action (e.g. ACTION_PICK) or by its component's class name; null
        // when none is left.
        while ((i = shadowOf(from).getNextStartedActivityForResult()) != null)
            if (what.equals(i.intent.getAction()) || (i.intent.getComponent() != null && what.equals(i.intent.getComponent().getClassName()))) return i;
        return null;
    }

    /** Returns the detail screen's result to the screen that opened it. */
    static void back(Activity list, AtvStarInfo info) {
        // onBackPressed makes the detail set its result before it is read.
        info.onBackPressed();
        IntentForResult asked = asked(list, AtvStarInfo.class.getName());
        // Passing the original request's intent lets the list get its own request code in
        // onActivityResult along with the detail's result code and data.
        shadowOf(list).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // The list updates on the main looper after the result, so it settles before callers check
        // it.
        AppRun.settle(50);
    }

    /** The gallery pick as the user goes through it: permission, ACTION_PICK, crop; false if no crop was started. */
    boolean pick(Activity screen, Uri picked) {
        // The permission screen is started on the application, not on the screen, so it is looked
        // for there.
        AppRun.waitUntil("the permission screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Granted before the permission activity is built, so it finds the permission held and
        // reports back at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // getNextStartedActivity consumes that intent, so a later wait on the app's queue is not
        // fooled by it.
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AppRun.waitUntil("the gallery", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        IntentForResult gallery = asked(screen, Intent.ACTION_PICK);
        // The gallery answer carries the picked Uri as its data, as a gallery app returns it.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = asked(screen, UCropActivity.class.getName());
        // No crop request means the screen refused the picked file, as the GIF pick does.
        if (crop == null) return false;
        // UCropActivity is run for real on the picked file, and its own result code and intent are
        // handed back to the screen.
        UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        return true;
    }

    Uri image(int size) throws Exception {
        // Files are named by size, so picks of different sizes do not overwrite each other.
        File f = new File(app.getCacheDir(), "pick" + size + ".png");
        Files.write(f.toPath(), png(size));
        return Uri.fromFile(f);
    }

    /** A gallery app whose pictures are GIF files (the pick's real path ends in .gif). */
    public static class GifGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{"/sdcard/DCIM/anim.gif"});
            return c;
        }
        @Override public String getType(Uri u) { return "image/gif"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Uri gif() {
        // Registers GifGallery under the authority in the Uri returned below.
        Robolectric.setupContentProvider(GifGallery.class, "gifgallery");
        // Robolectric's MimeTypeMap starts with no mappings, so the gif extension is mapped here
        // for any lookup by extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        return Uri.parse("content://gifgallery/images/1");
    }

    AtvVote voteTab(int index) {
        // Both preferences are written before the screen opens, so AtvVote reads them when it
        // starts; commit writes synchronously, so the value is stored before open runs.
        SPUtil.getInstance().writeString(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate());
        app.getSharedPreferences("spu.pn.sys", 0).edit().putInt("SPU_K_ENTER_HOME_COUNT", 2).commit();
        // EXTRAS_FRG_INDEX picks the tab: 2 is the cheer board (FrgBoard) and 3 the VS list
        // (FrgVs), as the casts in the tests show.
        return open(AtvVote.class, new Intent().putExtra("EXTRAS_FRG_INDEX", index));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void cheerBoardListsSortsFiltersLikesAndOpensPosts() throws Exception {
        // Two cheer posts for artists 81 and 7. The first gets 5 likes, so it leads the popular
        // order while the newer second post leads by date.
        int a = post(OTHER, 1, 81, "임하늘 응원합니다", false);
        post(OTHER, 1, 7, "송바다 화이팅", false);
        row("boards", "no", a).put("like_cnt", 5);
        AtvVote vote = voteTab(2);
        FrgBoard frg = (FrgBoard) vote._adapter.mFragments.get(2);
        AppRun.waitUntil("the cheer posts", () -> frg._list.getCountAll() == 2);
        // The default order is newest first, so the later post is row 0.
        assertEquals("송바다 화이팅", frg._list.getItem(0).getString("cont"));
        frg._txtSeqPlay.performClick();
        // Sorting reloads asynchronously, so the test waits for the reordered list rather than
        // checking right after the click.
        AppRun.waitUntil("popular first", () -> frg._list.getCountAll() == 2 && frg._list.getItem(0).optInt("no") == a);

        frg._txtST.performClick();
        // _txtST swaps the list to per-artist statistics, four rows here, each with a bbs_cnt.
        AppRun.waitUntil("the artist stats", () -> frg._list.getCountAll() == 4);
        assertEquals(1, frg._list.getItem(0).getInt("bbs_cnt"));
        // The row order of the stats is not fixed by the test, so it finds the row for artist 7 as
        // index 0 or 1.
        int songRow = frg._list.getItem(0).getInt("no") == 7 ? 0 : 1;
        frg._list.getAdapter().getView(songRow, null, frg._list).performClick();
        // Tapping an artist row goes back to the post list, filtered to that artist and sorted by
        // "recent"; tapping the filter label clears it and shows all posts again.
        AppRun.waitUntil("the posts of 송바다", () -> "recent".equals(frg._sort) && frg._list.getCountAll() == 1);
        assertEquals("송바다 X", frg._txtFilter.getText().toString());
        frg._txtFilter.performClick();
        AppRun.waitUntil("all posts", () -> frg._list.getCountAll() == 2);
        assertEquals("전체", frg._txtFilter.getText().toString());

        View first = frg._list.getAdapter().getView(0, null, frg._list);
        first.findViewById(R.id.txtLike).performClick();
        // A like from a list row writes one board_likes row and marks the item with my_like_cnt 1.
        AppRun.waitUntil("the like", () -> StubServer.table("board_likes").size() == 1);
        assertEquals(1, frg._list.getItem(0).getInt("my_like_cnt"));

        first.performClick();
        // The row opens the detail for a result; the detail is built from that same intent so
        // back() can match it.
        Intent asked = shadowOf(vote).peekNextStartedActivityForResult().intent;
        AtvStarInfo info = Robolectric.buildActivity(AtvStarInfo.class, asked).setup().get();
        AppRun.waitUntil("the post", () -> info._json.has("member_info"));
        info._edtReply.setText("힘내세요");
        info._btnSend.performClick();
        AppRun.waitUntil("the comment", () -> info._json.optInt("comment_cnt") == 1);
        back(vote, info);
        // The list row shows the new comment count once the detail's result is returned.
        assertEquals(1, frg._list.getItem(0).getInt("comment_cnt"));

        frg._txtTip.performClick();
        // The tip button needs a favourite artist; with none set, confirming the alert opens
        // AtvMore.
        press(alert("최애 가수를 먼저 설정해주세요."), DialogInterface.BUTTON_POSITIVE);
        started(vote, AtvMore.class);
    }

    @Test
    public void aRecycledCheerRowKeepsOneAdAndNotThePictureItShowed() throws Exception {
        int[] no = new int[3];
        // Three posts for the same artist; the middle one has an empty artist picture.
        for (int i = 0; i < 3; i++) no[i] = post(OTHER, 1, 81, "응원 " + i, false);
        row("boards", "no", no[1]).put("artist_pic", "");
        FrgBoard frg = (FrgBoard) voteTab(2)._adapter.mFragments.get(2);
        AppRun.waitUntil("the cheer posts", () -> frg._list.getCountAll() == 3);
        View adRow = frg._list.getAdapter().getView(2, null, frg._list);
        // The ad row is bound a second time with its own view, which must still hold exactly one
        // ad view.
        frg._list.getAdapter().getView(2, adRow, frg._list);
        assertEquals(1, ((android.view.ViewGroup) adRow.findViewById(R.id.adViewContainer)).getChildCount());

        View v = frg._list.getAdapter().getView(0, null, frg._list);
        android.widget.ImageView img = v.findViewById(R.id.imgProfile);
        android.graphics.drawable.Drawable picture = new android.graphics.drawable.ColorDrawable(0xFFFF0000);
        // Stands for the newest post's loaded artist picture. Row 1 is the middle post, whose
        // artist_pic is empty, so reusing the view for it must replace this drawable.
        img.setImageDrawable(picture); // the first post's artist picture, loaded
        frg._list.getAdapter().getView(1, v, frg._list);
        assertFalse(picture == img.getDrawable());
    }

    @Test
    public void writeCheerPostPostsAndReloadsByRecent() throws Exception {
        AtvVote vote = voteTab(2);
        FrgBoard frg = (FrgBoard) vote._adapter.mFragments.get(2);
        AppRun.waitUntil("the board", () -> frg._list != null && frg._list.getAdapter() != null);
        frg.findViewById(R.id.btnWrite).performClick();
        Dialog d = dialog(R.id.edtContents);
        d.findViewById(R.id.txtArtist).performClick();
        pickArtist("임하늘");
        ((EditText) d.findViewById(R.id.edtNick)).setText("응원단장");
        ((EditText) d.findViewById(R.id.edtContents)).setText("늘 응원해요");
        // Checking the UGC box opens an agreement dialog; only after its confirm is the box
        // selected.
        d.findViewById(R.id.btnCheck).performClick();
        dialog(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        assertTrue(d.findViewById(R.id.btnCheck).isSelected());
        d.findViewById(R.id.btnConfirm).performClick();
        // Waits both for the listed post and for the write dialog to close, since both follow the
        // reply.
        AppRun.waitUntil("the new post listed", () -> frg._list.getCountAll() == 1 && !d.isShowing());
        assertEquals("늘 응원해요", frg._list.getItem(0).getString("cont"));
        assertEquals("응원단장", frg._list.getItem(0).getString("nick"));
        // The nick typed in the form is kept in preferences for the next post.
        assertEquals("응원단장", SPUtil.getInstance().readString(app, "spu.pn.sys", "SPU_K_BOARD_NICK", ""));
    }

    @Test
    public void cheerWriteChecksInOrderAndCancelAsksFirst() throws Exception {
        AtvVote vote = voteTab(2);
        FrgBoard frg = (FrgBoard) vote._adapter.mFragments.get(2);
        AppRun.waitUntil("the board", () -> frg._list != null && frg._list.getAdapter() != null);
        frg.findViewById(R.id.btnWrite).performClick();
        Dialog d = dialog(R.id.edtContents);
        View send = d.findViewById(R.id.btnConfirm);
        // The form checks in a fixed order: artist, then nick, then content, then the UGC
        // agreement; each alert appears only once the earlier ones are satisfied.
        send.performClick();
        press(alert("가수를 선택해 주세요."), DialogInterface.BUTTON_POSITIVE);
        d.findViewById(R.id.txtArtist).performClick();
        pickArtist("송바다");
        send.performClick();
        press(alert("닉네임을 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        ((EditText) d.findViewById(R.id.edtNick)).setText("팬");
        send.performClick();
        press(alert("응원글 내용을 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        ((EditText) d.findViewById(R.id.edtContents)).setText("최고");
        send.performClick();
        press(alert("사용자 제작 콘텐츠(UGC) 약관에 동의해주세요."), DialogInterface.BUTTON_POSITIVE);
        // No refused send reaches the server.
        assertTrue(StubServer.table("boards").isEmpty());

        d.findViewById(R.id.btnCancel).performClick();
        // Cancelling with text typed asks first; the negative button keeps the form open, the
        // positive one closes it.
        press(alert("입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnCancel).performClick();
        press(alert("입력 중인 내용이 있습니다.\n\n취소 하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
    }

    @Test
    public void galleryListsTwoARowBySortAndArtist() throws Exception {
        // Three gallery posts: a for artist 81, then b and b+1 for artist 7.
        int a = post(OTHER, 2, 81, "하늘 사진", true);
        int b = post(OTHER, 2, 7, "바다 사진", true);
        post(OTHER, 2, 7, "바다 무대", true);
        row("boards", "no", a).put("comment_cnt", 3);
        AtvStar star = open(AtvStar.class, new Intent());
        // The gallery shows two posts a row, so 3 posts give mTotalCount 3 and 2 list rows.
        AppRun.waitUntil("two rows of posts", () -> star._multiList.mTotalCount == 3 && star._multiList.getCountAll() == 2);
        View cells = star._multiList.getAdapter().getView(0, null, star._multiList);
        // Row 0's first cell is the newest post, b+1, whose counts are all zero.
        assertEquals("좋아요 0 | 댓글 0 | 조회 0", ((TextView) cells.findViewById(R.id.txtInfo01)).getText().toString());
        star._txtSeqComment.performClick();
        AppRun.waitUntil("most comments first", () -> star._multiList.mTotalCount == 3
                && star._multiList.getAdapter().getItem(0).get(0).optInt("no") == a);
        // another sort chosen before the answer of the last one came: the list is of the new sort
        row("boards", "no", b).put("like_cnt", 2);
        // The comment sort is tapped again and the like sort right after, before the first answer
        // comes back; the list must end in the like order with b first.
        star._txtSeqComment.performClick();
        star._txtSeqLike.performClick();
        AppRun.waitUntil("most liked first", () -> !star._is_call_api_ing && star._multiList.mTotalCount == 3
                && star._multiList.getAdapter().getItem(0).get(0).optInt("no") == b);
        // After a pause the total is still 3, so a late answer to the earlier request has not
        // added rows.
        AppRun.settle(300);
        assertEquals(3, star._multiList.mTotalCount);
        star._txtFilter.performClick();
        pickArtist("송바다");
        AppRun.waitUntil("the posts of 송바다", () -> star._multiList.mTotalCount == 2);
        assertEquals("송바다 X", star._txtFilter.getText().toString());
        star._txtFilter.performClick();
        AppRun.waitUntil("all posts", () -> star._multiList.mTotalCount == 3);
        // With the filter cleared the newest post, b+1, is first, not b; the list is back to
        // newest-first rather than the earlier like order.
        assertEquals(b + 1, star._multiList.getAdapter().getItem(0).get(0).getInt("no"));
    }

    @Test
    public void galleryAdRowBoundAgainHoldsOneBanner() throws Exception {
        // Six posts at two a row give three rows; row index 2 carries the ad container.
        for (int i = 0; i < 6; i++) post(OTHER, 2, 81, "사진 " + i, true);
        AtvStar star = open(AtvStar.class, new Intent());
        AppRun.waitUntil("three rows", () -> star._multiList.getCountAll() == 3);
        View adRow = star._multiList.getAdapter().getView(2, null, star._multiList);
        // Binding the ad row again twice more with its own view must still leave one banner.
        for (int i = 0; i < 2; i++) adRow = star._multiList.getAdapter().getView(2, adRow, star._multiList);
        assertEquals(1, ((android.view.ViewGroup) adRow.findViewById(R.id.adViewContainer)).getChildCount());
    }

    @Test
    public void writeGalleryPostWithAPickedCroppedPhoto() throws Exception {
        AtvStar star = open(AtvStar.class, new Intent());
        AppRun.settle(700);
        star.findViewById(R.id.btnWrite).performClick();
        AtvStarWrite write = (AtvStarWrite) AppRun.next(star);
        write._imgAttach.performClick();
        // A 480px image is picked, cropped and accepted.
        assertTrue(pick(write, image(480)));
        AppRun.waitUntil("the photo", () -> write._file != null);
        write._baseArtist.performClick();
        pickArtist("정다운");
        write._btnCheck.performClick();
        // The UGC box opens an agreement dialog, confirmed here to select it.
        dialog(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        write._edtContent.setText("무대 사진 올려요");
        write._btnWrite.performClick();
        press(alert("등록 되었습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        JSONObject saved = StubServer.table("boards").get(0);
        assertEquals(2, saved.getInt("category"));
        // 정다운 is stored as artist number 12.
        assertEquals(12, saved.getInt("artist_no"));
        // The uploaded picture is stored under the server's files path.
        assertTrue(saved.getString("img01").contains("/files/"));

        IntentForResult asked = asked(star, AtvStarWrite.class.getName());
        // Returning the write screen's result makes the gallery reload and show the new post.
        shadowOf(star).receiveResult(asked.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        AppRun.waitUntil("the new post in the gallery", () -> star._multiList.mTotalCount == 1);
        assertEquals("무대 사진 올려요", star._multiList.getAdapter().getItem(0).get(0).getString("cont"));
    }

    @Test
    public void galleryWriteChecksInOrder() throws Exception {
        AtvStarWrite write = open(AtvStarWrite.class, new Intent());
        write._btnWrite.performClick();
        // The gallery form checks the image first, before artist, agreement and content.
        press(alert("이미지를 선택해 주세요."), DialogInterface.BUTTON_POSITIVE);

        write._imgAttach.performClick();
        // A GIF is refused before any crop starts, so pick returns false.
        assertFalse(pick(write, gif()));
        press(alert("사진은 jpg, png 형태의 파일만 등록하실 수 있습니다."), DialogInterface.BUTTON_POSITIVE);
        write._imgAttach.performClick();
        assertTrue(pick(write, image(300)));
        // A 300px image goes through the crop but is then refused for its width and _file stays
        // null; the 400px pick below is accepted.
        press(alert(write.getString(R.string.please_photo_width_01)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, write._file);
        write._imgAttach.performClick();
        assertTrue(pick(write, image(400)));
        AppRun.waitUntil("the photo", () -> write._file != null);

        write._btnWrite.performClick();
        press(alert("가수를 선택해 주세요."), DialogInterface.BUTTON_POSITIVE);
        write._baseArtist.performClick();
        pickArtist("임하늘");
        write._btnWrite.performClick();
        press(alert("사용자 제작 콘텐츠(UGC) 약관에 동의해주세요."), DialogInterface.BUTTON_POSITIVE);
        write._btnCheck.performClick();
        dialog(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        write._btnWrite.performClick();
        press(alert("내용을 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        write._edtContent.setText("좋아");
        write._btnWrite.performClick();
        // "좋아" is two characters, below the three-character minimum.
        press(alert("내용을 최소 3자 이상 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(StubServer.table("boards").isEmpty());
    }

    @Test
    public void postDetailShowsThePostAndItsCommentsNewestFirst() throws Exception {
        // The HTML tags in the content are not shown; the detail shows the plain text "멋진 무대".
        int no = post(OTHER, 2, 81, "<b>멋진</b> 무대", true);
        AtvStarInfo first = detail(no);
        List<String> shown = AppRun.texts(first);
        // The first visit shows one view, and the author line begins with OTHER's nick.
        assertTrue(shown.toString(), shown.contains("갤러리") && shown.contains("멋진 무대") && shown.contains("0명 좋아요")
                && shown.contains("저장 0 | 조회 1") && shown.stream().anyMatch(t -> t.startsWith("이웃팬")));
        // With no comments, the list holds a single placeholder row.
        assertEquals("첫 번째 댓글을 남겨주세요~", first._list.getAdapter().getItem(0).getString("cont"));
        StubServer.table("board_comments").add(new JSONObject().put("no", 1).put("board_no", no).put("member_no", OTHER).put("nick", "이웃팬").put("cont", "먼저 쓴 댓글"));
        StubServer.table("board_comments").add(new JSONObject().put("no", 2).put("board_no", no).put("member_no", OTHER).put("nick", "이웃팬").put("cont", "나중 댓글"));
        AtvStarInfo info = detail(no);
        AppRun.waitUntil("the comments", () -> info._list.getAdapter().getCount() == 2);
        // Comment 2 is listed before comment 1, so the newest comment is first. The second visit
        // raises the view count to 2.
        assertEquals("나중 댓글", info._list.getAdapter().getItem(0).getString("cont"));
        assertTrue(AppRun.texts(info).contains("저장 0 | 조회 2"));

        AtvStarInfo none = open(AtvStarInfo.class, new Intent().putExtra("EXTRAS_BOARD_NO", 0));
        // A board number of 0 closes the detail at once with a retry toast.
        assertTrue(none.isFinishing());
        assertEquals("다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeTogglesAndRefusesOnesOwnGalleryPost() throws Exception {
        int other = post(OTHER, 2, 81, "남의 사진", true);
        AtvStarInfo info = detail(other);
        info._imgHeart.performClick();
        AppRun.waitUntil("liked", () -> "1명 좋아요".equals(info._txtLike.getText().toString()));
        info._txtLike.performClick();
        AppRun.waitUntil("unliked", () -> "0명 좋아요".equals(info._txtLike.getText().toString()));
        // Liking then unliking leaves no board_likes row.
        assertTrue(StubServer.table("board_likes").isEmpty());

        int promo = post(OTHER, 3, 81, "홍보 인증", true);
        AtvStarInfo promoInfo = detail(promo);
        // Category 3 posts open with the promotion title.
        assertEquals("홍보 인증 상세", promoInfo._txtTopTitle.getText().toString());
        promoInfo._imgHeart.performClick();
        // The promotion like is checked on the board's like_cnt.
        AppRun.waitUntil("the promo like", () -> row("boards", "no", promo).optInt("like_cnt") == 1);

        AtvStarInfo own = detail(post(me, 2, 81, "내 사진", true));
        own._imgHeart.performClick();
        press(alert("본인 작성한 글은 좋아요 할 수 없습니다."), DialogInterface.BUTTON_POSITIVE);
        // Only the promotion like remains; the refused like on one's own post added no row.
        assertEquals(1, StubServer.table("board_likes").size());
    }

    @Test
    public void commentThenDeleteOwnComment() throws Exception {
        AtvStarInfo info = detail(post(OTHER, 1, 7, "응원글", false));
        // Lets the detail finish loading before the first send.
        AppRun.settle(700);
        info._btnSend.performClick();
        press(alert("내용을 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        info._edtReply.setText("저도 응원해요");
        info._btnSend.performClick();
        AppRun.waitUntil("the comment listed", () -> info._list.getAdapter().getCount() == 1
                && "저도 응원해요".equals(info._list.getAdapter().getItem(0).optString("cont")));
        assertEquals("댓글이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        // A sent comment clears the reply field.
        assertEquals("", info._edtReply.getText().toString());

        View row = info._list.getAdapter().getView(0, null, info._list);
        // One's own comment has no report button, only the option menu.
        assertEquals(View.GONE, row.findViewById(R.id.btnReportComment).getVisibility());
        row.findViewById(R.id.btnOption).performClick();
        choose("삭제하기");
        press(alert("삭제 하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("the comment gone", () -> StubServer.table("board_comments").isEmpty() && info._list.getAdapter().getCount() == 0);
    }

    @Test
    public void reportACommentAndThePost() throws Exception {
        int no = post(OTHER, 2, 81, "사진", true);
        StubServer.table("members").add(new JSONObject().put("no", 901).put("member_no", "MTHIRD").put("nick", "댓글팬").put("lv", 2));
        StubServer.table("board_comments").add(new JSONObject().put("no", 5).put("board_no", no).put("member_no", "MTHIRD").put("nick", "댓글팬").put("cont", "나쁜 댓글"));
        AtvStarInfo info = detail(no);
        AppRun.waitUntil("the comment", () -> info._list.getAdapter().getCount() == 1);
        // Comment 5 belongs to a third member, so its row shows a report button.
        info._list.getAdapter().getView(0, null, info._list).findViewById(R.id.btnReportComment).performClick();
        Dialog report = dialog(R.id.btn01);
        report.findViewById(R.id.btnConfirm).performClick();
        // The report dialog stays open until a reason is picked.
        press(alert("신고 사유를 선택해주세요."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isShowing());
        report.findViewById(R.id.btn02).performClick();
        report.findViewById(R.id.btnConfirm).performClick();
        press(alert("신고가 접수되었습니다."), DialogInterface.BUTTON_POSITIVE);
        JSONObject c = StubServer.table("accuses").get(0);
        // Reason btn02 is sent as type C with its label, the comment number and the comment
        // author.
        assertEquals("C|욕설 및 불쾌한 내용|5|MTHIRD", c.getString("accuse_type") + "|" + c.getString("content") + "|" + c.getString("comment_no") + "|" + c.getString("target_member_no"));

        info._baseReport.performClick();
        Dialog post = dialog(R.id.btn05);
        post.findViewById(R.id.btn05).performClick();
        ((EditText) post.findViewById(R.id.edtEtc)).setText("도용된 사진");
        // the other reason hidden again is not sent
        post.findViewById(R.id.btn05).performClick();
        post.findViewById(R.id.btnConfirm).performClick();
        press(alert("신고 사유를 선택해주세요."), DialogInterface.BUTTON_POSITIVE);
        post.findViewById(R.id.btn05).performClick();
        post.findViewById(R.id.btnConfirm).performClick();
        press(alert("신고가 접수되었습니다."), DialogInterface.BUTTON_POSITIVE);
        JSONObject p = StubServer.table("accuses").get(1);
        // Selected again, btn05's label and the typed text are joined with ", " and sent as type B
        // for the board.
        assertEquals("B|기타 부적절한 내용, 도용된 사진|" + no, p.getString("accuse_type") + "|" + p.getString("content") + "|" + p.getString("board_no"));
    }

    @Test
    public void deleteOwnPostDropsItFromTheGallery() throws Exception {
        post(me, 2, 81, "지울 사진", true);
        AtvStar star = open(AtvStar.class, new Intent());
        AppRun.waitUntil("the post", () -> star._multiList.mTotalCount == 1);
        star._multiList.getAdapter().getView(0, null, star._multiList).findViewById(R.id.img01).performClick();
        AtvStarInfo info = Robolectric.buildActivity(AtvStarInfo.class, shadowOf(star).peekNextStartedActivityForResult().intent).setup().get();
        AppRun.waitUntil("the post", () -> info._json.has("member_info"));
        // The report button is hidden on one's own post.
        assertEquals(View.GONE, info._baseReport.getVisibility());
        info._btnTopRight.performClick();
        choose("삭제하기");
        press(alert("삭제 하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("closed", info::isFinishing);
        // Deleting marks the row del_yn Y instead of removing it.
        assertEquals("Y", StubServer.table("boards").get(0).getString("del_yn"));
        IntentForResult asked = asked(star, AtvStarInfo.class.getName());
        shadowOf(star).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // Once the result is returned the gallery reloads and shows no posts.
        AppRun.waitUntil("the gallery empty", () -> star._multiList.mTotalCount == 0 && !star._is_call_api_ing);
    }

    @Test
    public void reportFormAndBlockFromTheMenuOfOthersPosts() throws Exception {
        int no = post(OTHER, 2, 81, "남의 사진", true);
        AtvStarInfo info = detail(no);
        assertEquals(View.VISIBLE, info._btnTopRight.getVisibility());
        info._btnTopRight.performClick();
        choose("게시글 신고하기");
        // getNextStartedActivity consumes the form's intent.
        Intent form = shadowOf(info).getNextStartedActivity();
        assertEquals(AtvReport.class.getName(), form.getComponent().getClassName());
        AtvReport report = Robolectric.buildActivity(AtvReport.class, form).setup().get();
        report._btnConfirm.performClick();
        press(alert("신고사유를 선택해 주세요."), DialogInterface.BUTTON_POSITIVE);
        report._baseReason.performClick();
        AppRun.settle(50);
        // Item 1 of the reason list is picked; the typed content is sent as the reason text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        report._edtContent.setText("저작권 침해");
        report._btnConfirm.performClick();
        press(alert("신고가 접수되었습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isFinishing());
        JSONObject a = StubServer.table("accuses").get(0);
        assertEquals("accuse.ins|B|저작권 침해|" + no + "|" + OTHER, a.getString("action") + "|" + a.getString("accuse_type") + "|"
                + a.getString("content") + "|" + a.getString("board_no") + "|" + a.getString("target_member_no"));

        info._btnTopRight.performClick();
        choose("작성자의 글 모두 차단하기");
        press(alert("작성자의 글을 모두 차단 하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        AppRun.waitUntil("closed", info::isFinishing);
        // Blocking closes the detail with a result whose JSON marks the post deleted.
        assertTrue(shadowOf(info).getResultIntent().getStringExtra("EXTRAS_JSON_STRING").contains("\"del_yn\":\"Y\""));
        AtvStar star = open(AtvStar.class, new Intent());
        AppRun.settle(500);
        AppRun.waitUntil("the list", () -> !star._is_call_api_ing);
        // A gallery opened after the block lists none of the author's posts.
        assertEquals(0, star._multiList.mTotalCount);
    }

    @Test
    public void reportFormRefusesAGifAndSendsThePhotos() throws Exception {
        // A member report, type M, opened straight with the target's number.
        AtvReport report = open(AtvReport.class, new Intent().putExtra("EXTRAS_MEMBER_NO", OTHER).putExtra("EXTRAS_ACCUSE_TYPE", "M"));
        report._btnFile.performClick();
        assertFalse(pick(report, gif()));
        press(alert("사진은 jpg, png 형태의 파일만 등록하실 수 있습니다."), DialogInterface.BUTTON_POSITIVE);
        // The refused GIF leaves photo slot 0 empty.
        assertFalse(report._imgBeanArr[0].isExistsData());
        report._img01.performClick();
        assertTrue(pick(report, image(400)));
        AppRun.waitUntil("the photo", () -> report._imgBeanArr[0].file != null);
        report._baseReason.performClick();
        AppRun.settle(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        report._btnConfirm.performClick();
        press(alert("신고가 접수되었습니다."), DialogInterface.BUTTON_POSITIVE);
        JSONObject a = StubServer.table("accuses").get(0);
        // Reason item 0 is sent as "빠른신고" along with one photo.
        assertEquals("M|빠른신고|1", a.getString("accuse_type") + "|" + a.getString("content") + "|" + a.getJSONArray("pics").length());
    }

    @Test
    public void saveAnImageCountsItAndWritesTheFile() throws Exception {
        int no = post(OTHER, 2, 81, "저장할 사진", true);
        AtvStarInfo info = detail(no);
        assertEquals(View.VISIBLE, info._txtDownload.getVisibility());
        info._txtDownload.performClick();
        AppRun.waitUntil("the saved image", () -> "갤러리에 다운로드 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Saving raises the board's download_cnt, and the detail shows the new count.
        assertEquals(1, row("boards", "no", no).getInt("download_cnt"));
        AppRun.waitUntil("the count shown", () -> AppRun.texts(info).contains("저장 1 | 조회 1"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "save_folder").listFiles();
        assertEquals(1, saved.length);
        // The saved file has the same bytes as the uploaded png(400).
        assertTrue(java.util.Arrays.equals(png(400), Files.readAllBytes(saved[0].toPath())));
        // The last broadcast asks the media scanner to index the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // a picture gone from the server is not saved, and the user is told so
        int gone = post(OTHER, 2, 81, "지워진 사진", true);
        // The suffix points img01 at a file the server does not have, so the download fails.
        row("boards", "no", gone).put("img01", row("boards", "no", gone).getString("img01") + ".gone");
        int before = scans();
        detail(gone)._txtDownload.performClick();
        AppRun.waitUntil("the failure", () -> "저장 실패 했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save sends no scan broadcast.
        assertEquals(before, scans());
    }

    @Test
    public void saveWithNoAdFillDownloadsOnceAndStops() throws Exception {
        AtvStarInfo info = detail(post(OTHER, 2, 81, "사진", true));
        MobileAds.setNoFillForTest(true);
        int before = scans();
        info._txtDownload.performClick();
        AppRun.waitUntil("the saved image", () -> "갤러리에 다운로드 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The wait after the toast checks that exactly one save happens when no ad fills.
        AppRun.settle(1000);
        assertEquals(before + 1, scans());
    }

    int scans() {
        int n = 0;
        // Counts scan broadcasts over all broadcasts sent so far, so tests compare before and
        // after.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void vsListsInFourOrdersAndOpensABoard() throws Exception {
        AtvVote vote = voteTab(3);
        FrgVs frg = (FrgVs) vote._adapter.mFragments.get(3);
        // No VS boards are added in this test; three are listed, with board 2 first in the default
        // order.
        AppRun.waitUntil("the VS boards", () -> frg._list != null && frg._list.getCountAll() == 3 && !frg._isLoading);
        assertEquals(2, frg._list.getItem(0).getInt("no"));
        frg._txtSeq3.performClick();
        // _txtSeq3 sorts by comments (board 3 first), _txtSeq4 by reads (board 1 first) and
        // _txtSeq2 by picks (2, then 1, then 3).
        AppRun.waitUntil("most comments first", () -> !frg._isLoading && frg._list.getItem(0).optInt("no") == 3);
        frg._txtSeq4.performClick();
        AppRun.waitUntil("most read first", () -> !frg._isLoading && frg._list.getItem(0).optInt("no") == 1);
        frg._txtSeq2.performClick();
        AppRun.waitUntil("most picked first", () -> !frg._isLoading && frg._list.getItem(0).optInt("no") == 2 && frg._list.getItem(2).optInt("no") == 3);
        // In the pick order row 1 is board 1, which the started intent carries as EXTRAS_BOARD_NO.
        frg._list.getAdapter().getView(1, null, frg._list).performClick();
        Intent i = shadowOf(vote).getNextStartedActivity();
        assertEquals(1, i.getIntExtra("EXTRAS_BOARD_NO", -1));
        AtvVsInfo vs = Robolectric.buildActivity(AtvVsInfo.class, i).setup().get();
        // The detail shows votes, comments and views for board 1 once loaded.
        AppRun.waitUntil("the VS board", () -> "투표 120명 | 댓글 4 | 조회수 900".equals(vs._txtDesc01.getText().toString()));
        assertEquals("봄에 듣고 싶은 노래는?", vs._txtTitle.getText().toString());
    }
}
