/*
 * Robolectric tests that drive the app's "more" screens and nearby screens against StubServer, an
 * in-process server whose tables the tests fill and then read back. Each test starts from
 * AppRun.freshStart and usually logs in through the intro screen, which stores the member number
 * in the shared field `me`. It then seeds tables, opens a screen and polls with AppRun.waitUntil
 * until asynchronous loads, dialogs or started intents appear, before asserting on list rows,
 * shown text, colour spans and the rows the screen wrote. The photo helpers depend on
 * SelectPhotoManager's static image URIs, so the crop answer must match the URI the screen set.
 */
package com.solvira.mytrot_msub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;
import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.atv.etc.AtvPayment;
import com.solvira.mytrot_msub.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_msub.atv.more.AtvMore;
import com.solvira.mytrot_msub.atv.more.AtvMoreAlramSet;
import com.solvira.mytrot_msub.atv.more.AtvMoreLevel;
import com.solvira.mytrot_msub.atv.more.AtvMoreNotice;
import com.solvira.mytrot_msub.atv.more.AtvMorePoint;
import com.solvira.mytrot_msub.atv.more.AtvMorePromo;
import com.solvira.mytrot_msub.atv.more.AtvMorePromoWrite;
import com.solvira.mytrot_msub.atv.more.AtvMoreRank;
import com.solvira.mytrot_msub.atv.more.AtvMoreReq;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.util.SelectPhotoManager;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Member number read from SPUtil by login(); it stays null in a test that never calls login(),
     * and tests compare server rows' member_no against it.
     */
    private String me;

    /**
     * Runs before every test, so each test begins from whatever state AppRun.freshStart sets up
     * rather than from the previous test's leftovers.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
    }

    /**
     * Clears the billing class's paid flag after each test, so a paid state set during one test
     * cannot carry into the next.
     */
    @After
    public void tearDown() {
        BillingStandIn.setPaid(false);
    }

    // ------------------------------------------------------------------ helpers

    /** A guest start (config stored, logged in); the member's row. */
    private JSONObject login() throws Exception {
        // The intro screen is built and handed to AppRun.next; the activity it returns is used
        // only as a Context for the SPUtil reads below.
        Activity main = AppRun.next(Robolectric.buildActivity(AtvIntro.class).setup().get());
        // Login finishes asynchronously, so the member number is read only after the stored login
        // flag turns true.
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        me = SPUtil.getInstance().getUserNoEnc(main);
        // Gives follow-up work after login 700 ms of simulated time before the test touches any
        // tables.
        AppRun.settle(700);
        // Returns the first members row; tests that need the member's nick or level read it from
        // this object.
        return StubServer.table("members").get(0);
    }

    /**
     * Builds and fully sets up a screen; EXTRAS_TYPE is added only for a non-null type, so passing
     * null exercises a screen's missing-type path, as the FAQ test does with AtvMoreNotice.
     */
    private static <T extends Activity> T open(Class<T> cls, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (type != null) intent.putExtra("EXTRAS_TYPE", type);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The shown alert (not a progress dialog) whose message contains the text. */
    private static AlertDialog alert(String text) {
        // ProgressDialog is itself an AlertDialog with a message, so it is excluded explicitly;
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return dialog(text, d -> !(d instanceof ProgressDialog) && String.valueOf(shadowOf(d).getMessage()).contains(text));
    }

    /** The shown item list (AlertDialog.setItems) with this item. */
    private static AlertDialog items(String item) {
        // Only dialogs built with setItems have both a list view and shadow items, which separates
        // item pickers from message alerts.
        return dialog(item, d -> d.getListView() != null && shadowOf(d).getItems() != null
                && java.util.Arrays.asList(shadowOf(d).getItems()).contains(item));
    }

    /**
     * Polls until a showing AlertDialog passes the predicate; when several match, the last one in
     * the shown list wins because each match overwrites the holder.
     */
    private static AlertDialog dialog(String what, java.util.function.Predicate<AlertDialog> is) {
        // A one-element array gives the lambda a mutable slot, since it may only capture
        // effectively final locals.
        AlertDialog[] found = new AlertDialog[1];
        AppRun.waitUntil("a dialog with " + what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof AlertDialog && is.test((AlertDialog) d)) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Clicks the given button, such as DialogInterface.BUTTON_POSITIVE, and then settles 50 ms so
     * the click handler's follow-up work runs before the next assertion.
     */
    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppRun.settle(50);
    }

    private static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls yield
        // successive started screens, and a screen's intent is never seen twice.
        AppRun.waitUntil("a started screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Writes a blank ARGB_8888 bitmap of w x h as PNG, creating parent folders first and
     * overwriting any file already at the path.
     */
    private static File png(String path, int w, int h) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps a photo slot, picks "앨범에서 선택", and answers the gallery and the crop screen with a w x h picture. */
    private static void pickPhoto(Activity a, View slot, int w, int h) throws Exception {
        // The picked picture is written into the screen's cache folder as gallery.png, the file
        // inquiryUploadsItsPhotos later expects to survive.
        pickPhoto(a, slot, Uri.fromFile(png(a.getCacheDir() + "/gallery.png", w, h)), w, h);
    }

    /**
     * Steps must run in this order: grant storage permission, tap the slot, choose the first item,
     * let the permission screen start, then answer the ACTION_PICK intent with the picked URI.
     */
    private static void pickPhoto(Activity a, View slot, Uri picked, int w, int h) throws Exception {
        // Pre-granting WRITE_EXTERNAL_STORAGE lets the permission screen built below pass straight
        // through to the gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slot.performClick();
        // Item 0 of the slot's menu is the album choice; the delete test uses item 1 of the same
        // menu.
        shadowOf(items("앨범에서 선택")).clickOnItem(0);
        // TedPermission asks through its own screen, which finds the permission granted
        Robolectric.buildActivity(com.gun0912.tedpermission.TedPermissionActivity.class, started(a)).setup();
        Intent pick = started(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // getNextStartedActivity returns null here when the screen takes the picture without
        // starting a crop screen.
        Intent crop = shadowOf(a).getNextStartedActivity();   // the crop screen, where the screen asks for one
        if (crop != null) {
            // The crop output file is written before the result is delivered, because the screen
            // reads whatever lies at mCropImageUri when the crop answer arrives.
            png(SelectPhotoManager.mCropImageUri.getPath(), w, h);
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        }
        AppRun.settle(50);
    }

    /**
     * Finds the first TextView whose text equals the given string exactly and clicks it or its
     * nearest clickable ancestor; fails the test when neither exists.
     */
    private static View tapText(Activity a, String text) {
        for (View v : allViews(a.getWindow().getDecorView())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                View c = v;
                while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
                assertNotNull("clickable " + text, c);
                c.performClick();
                return c;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /**
     * Collects the view and all descendants depth first, parent before children, so callers see
     * the decor view first.
     */
    private static List<View> allViews(View v) {
        List<View> out = new java.util.ArrayList<>();
        out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(allViews(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown text that contains the part (or is it, when exact), with its colour spans. */
    private static CharSequence shown(Activity a, String part, boolean... exact) {
        CharSequence[] found = new CharSequence[1];
        AppRun.waitUntil("a text with " + part, () -> {
            for (View v : allViews(a.getWindow().getDecorView())) {
                // Hidden or non-text views become the empty string, so they never match a
                // non-empty part.
                String t = v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
                // The original CharSequence is kept rather than its String, so colour spans
                // survive for orange(); later matches overwrite earlier ones.
                if (exact.length > 0 ? t.equals(part) : t.contains(part)) found[0] = ((TextView) v).getText();
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int viewedNotice() {
        // Reads the highest notice number the app recorded as viewed from the "spu.pn.sys"
        // preferences, or -1 when no screen has written it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", -1);
    }

    /**
     * True when any ForegroundColorSpan in the text has the RGB value 0xff9900 whatever its alpha;
     * plain Strings have no spans and give false.
     */
    private static boolean orange(CharSequence text) {
        if (!(text instanceof Spanned)) return false;
        for (ForegroundColorSpan s : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class))
            if ((s.getForegroundColor() & 0xffffff) == 0xff9900) return true;
        return false;
    }

    /**
     * Appends a point_history row; kv holds extra fields as key, value pairs, so an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void addPoints(String member, String type, double amount, String date, String... kv) throws Exception {
        JSONObject row = new JSONObject().put("member_no", member).put("type", type).put("point_amount", amount).put("reg_dttm", date);
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        // The row number is the table size plus one, so rows added to an empty table are numbered
        // 1, 2, 3 in insertion order, which the paging test relies on.
        row.put("no", StubServer.table("point_history").size() + 1);
        StubServer.table("point_history").add(row);
    }

    /** A gallery whose pictures are GIF files. */
    public static class Gallery extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{"/sdcard/DCIM/anim.gif"});
            return c;
        }
        @Override public String getType(Uri u) { return "image/gif"; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    // ------------------------------------------------------------------ 1. requests and inquiries

    @Test
    public void videoRequestGoesToSearchOnlyWhenConfirmed() throws Exception {
        login();
        // The more screen is opened without extras; the wait gives its own loads time to finish
        // before the request button is tapped.
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        AppRun.settle(700);
        more.findViewById(R.id.baseReqVod).performClick();
        // Item 0 of the request menu leads to AtvMoreReq, whose started intent is kept so its
        // result can be returned to the more screen later.
        shadowOf(items("영상 추가 요청")).clickOnItem(0);
        Intent toReq = started(more);
        AtvMoreReq req = Robolectric.buildActivity(AtvMoreReq.class, toReq).setup().get();
        assertTrue(AppRun.texts(req).contains("트롯 영상 추가해 주세요."));

        // Confirming with empty contents must raise the empty-text alert and must not post
        // anything.
        req._btnConfirm.performClick();
        press(alert("내용을 입력해 주세요."), DialogInterface.BUTTON_POSITIVE);
        req._edtContents.setText("임하늘 신곡");
        req._txtGotoSearch.performClick();
        // Declining the move to search keeps the screen open and the typed text intact.
        press(alert("검색 화면으로 이동하시겠습니까?"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(req.isFinishing());
        assertEquals("임하늘 신곡", req._edtContents.getText().toString());

        req._txtGotoSearch.performClick();
        press(alert("검색 화면으로 이동하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(req.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(req).getResultCode());
        // Delivering RESULT_OK back to the more screen must make it show the search popup,
        // recognised by its edtKeyword field.
        shadowOf(more).receiveResult(toReq, Activity.RESULT_OK, null);
        AppRun.waitUntil("the search popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtKeyword) != null);
    }

    /**
     * Inquiry type "2" with a picture in the second slot only: the posted shuttles row carries the
     * text and member, pic1 empty and pic2 filled.
     */
    @Test
    public void inquiryUploadsItsPhotos() throws Exception {
        login();
        AtvMoreReq req = open(AtvMoreReq.class, "2");
        req._edtContents.setText("로그인이 안 돼요");
        // Slot 02 maps to _imgBeanArr index 1, so the first slot stays empty.
        pickPhoto(req, req._imgAttach02, 400, 400);
        assertNotNull(req._imgBeanArr[1].file);
        // the picked picture stays in the gallery; the crop screen's output is removed
        assertTrue(new File(req.getCacheDir(), "gallery.png").exists());
        assertFalse(new File(SelectPhotoManager.mCropImageUri.getPath()).exists());
        req._btnConfirm.performClick();
        press(alert("문의 내용이 등록되었습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(req.isFinishing());
        JSONObject row = StubServer.table("shuttles").get(0);
        assertEquals("2", row.getString("type"));
        assertEquals("로그인이 안 돼요", row.getString("comment"));
        assertEquals(me, row.getString("member_no"));
        assertTrue(row.getString("pic1").isEmpty());
        assertFalse(row.getString("pic2").isEmpty());
    }

    /**
     * Covers the photo refusals (small picture, missing data, wrong type, no slot chosen),
     * deleting a photo, and the back confirmation; nothing may reach the server.
     */
    @Test
    public void inquiryPhotoChecksAndBack() throws Exception {
        login();
        AtvMoreReq req = open(AtvMoreReq.class, "2");
        // a picture of 320 px or less on a side is refused
        pickPhoto(req, req._imgAttach01, 800, 320);
        alert("320").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(req._imgBeanArr[0].file);
        // a gallery answer without a picture
        req._selectedPhotoIndex = 0;
        req.onActivityResult(2, Activity.RESULT_OK, new Intent());
        press(alert("사진을 가져오는 동안 오류가 발생하였습니다."), DialogInterface.BUTTON_POSITIVE);
        // a gallery picture that is not jpg or png
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        // Registers Gallery under the authority used in the URI below, so the content address
        // resolves to its .gif row.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        req.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        press(alert("jpg, png 형태의 파일만"), DialogInterface.BUTTON_POSITIVE);
        assertNull(req._imgBeanArr[0].file);
        // a filled slot offers 삭제, which empties it
        pickPhoto(req, req._imgAttach01, 400, 400);
        assertNotNull(req._imgBeanArr[0].file);
        req._imgAttach01.performClick();
        // On a filled slot the menu's second item is the delete choice.
        shadowOf(items("삭제")).clickOnItem(1);
        assertNull(req._imgBeanArr[0].file);
        // no slot chosen
        AtvMoreReq other = open(AtvMoreReq.class, "2");
        other.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///x.png")));
        press(alert("사진을 다시 선택해주세요."), DialogInterface.BUTTON_POSITIVE);
        // a crop answer to a recreated screen (no slot chosen), here and on the promotion form
        SelectPhotoManager.mImageCaptureUri = Uri.fromFile(png(req.getCacheDir() + "/gallery.png", 400, 400));
        SelectPhotoManager.mCropImageUri = Uri.fromFile(png(req.getCacheDir() + "/crop.png", 400, 400));
        other.onActivityResult(69, Activity.RESULT_OK, new Intent());
        press(alert("사진을 다시 선택해주세요."), DialogInterface.BUTTON_POSITIVE);
        // The promotion form, opened without a type, gets the same crop answer to show that it
        // applies the same no-slot rule.
        AtvMorePromoWrite write = open(AtvMorePromoWrite.class, null);
        write.onActivityResult(69, Activity.RESULT_OK, new Intent());
        press(alert("사진을 다시 선택해주세요."), DialogInterface.BUTTON_POSITIVE);
        // back with typed text asks; "아니오" keeps the screen
        req._edtContents.setText("abc");
        req.onBackPressed();
        press(alert("취소 하시겠습니까?"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(req.isFinishing());
        req.onBackPressed();
        press(alert("취소 하시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(req.isFinishing());
        // Neither the refused pictures nor the cancelled form may have created an inquiry row.
        assertTrue(StubServer.table("shuttles").isEmpty());
    }

    // ------------------------------------------------------------------ 2. notices and FAQ

    @Test
    public void noticesPageWithBlogRowsFirstAndOpen() throws Exception {
        login();
        // Adds 30 notices numbered 3 to 32; the counts below also include notices 1 and 2 and one
        // blog row that the server supplies.
        for (int no = 3; no <= 32; no++)
            StubServer.table("notices").add(new JSONObject().put("no", no).put("subject", "공지 " + no).put("cont", "내용 " + no)
                    .put("b_no", 0).put("url", "").put("reg_dttm", "2024-07-01 10:00:00"));
        AtvMoreNotice notice = open(AtvMoreNotice.class, "notice");
        // First page: 31 rows, the blog row numbered 9001 first and then notices 32 down to 3.
        AppRun.waitUntil("the first page", () -> notice._list.getCountAll() == 31);
        assertEquals(9001, notice._list.getItem(0).getInt("no"));
        assertEquals(32, notice._list.getItem(1).getInt("no"));
        // Showing the notice list records its highest notice number, 32, as viewed.
        assertEquals(32, viewedNotice());
        notice.callApi_notice_listing(false);
        // The second page appends notices 2 and 1, giving 33 rows with notice 1 last at index 32.
        AppRun.waitUntil("the second page", () -> notice._list.getCountAll() == 33);
        assertEquals(1, notice._list.getItem(32).getInt("no"));

        // Tapping a notice records one read for its number and reveals its body text.
        tapText(notice, "공지 32");
        AppRun.waitUntil("the read", () -> StubServer.table("notice_reads").size() == 1);
        assertEquals(32, StubServer.table("notice_reads").get(0).getInt("notice_no"));
        AppRun.waitUntil("the notice's text", () -> AppRun.texts(notice).contains("내용 32"));
        tapText(notice, "[블로그] 이달의 트롯 소식");
        // The blog row opens a web screen whose EXTRAS_URL is built from the blog row's number, 31
        // here.
        Intent web = started(notice);
        assertEquals("https://blog.naver.com/sample_blog/31", web.getStringExtra("EXTRAS_URL"));
    }

    /**
     * The FAQ list has one row and no blog row, and it must leave the viewed-notice number unset;
     * a screen with no type shows a retry toast and finishes.
     */
    @Test
    public void faqHasNoBlogRowsAndLeavesTheNoticeBadge() throws Exception {
        login();
        AtvMoreNotice faq = open(AtvMoreNotice.class, "faq");
        AppRun.waitUntil("the faq", () -> faq._list.getCountAll() == 1);
        assertTrue(AppRun.texts(faq).contains("FAQ"));
        assertEquals(-1, viewedNotice());
        AtvMoreNotice none = open(AtvMoreNotice.class, null);
        assertEquals("다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    // ------------------------------------------------------------------ 3, 4. promotions

    /** A promotion post (board category 3) of the member's. */
    private static void promotion(JSONObject m, int no, String title) throws Exception {
        // Board rows in category 3 with no picture and zero counts; the promotions list must show
        // only this category.
        StubServer.table("boards").add(new JSONObject().put("no", no).put("category", 3).put("member_no", m.getString("member_no"))
                .put("nick", "홍보왕").put("title", title).put("cont", "홍보했어요").put("img01", "")
                .put("like_cnt", 0).put("comment_cnt", 0).put("read_cnt", 0).put("reg_dttm", "2024-07-01 10:00:00"));
    }

    /**
     * Two promotions plus a category 1 post: only the two show, newest number first, and a
     * returned detail result updates the row's counts and text in place.
     */
    @Test
    public void promotionsListOpenAndUpdateCounts() throws Exception {
        JSONObject m = login();
        for (int i = 0; i < 2; i++) promotion(m, 500 + i, "카페 홍보 " + i);
        StubServer.table("boards").add(new JSONObject().put("no", 502).put("category", 1).put("title", "응원글").put("reg_dttm", "2024-07-01 10:00:00"));
        // Presets the viewed-notice number to 2 so the later check shows that the promotions
        // screen leaves it unchanged.
        SPUtil.getInstance().writeInt(RuntimeEnvironment.getApplication(), "spu.pn.sys", "SPU_K_LASTEST_NOTICE_NO_VIEWED", 2);
        AtvMorePromo promo = open(AtvMorePromo.class, null);
        AppRun.waitUntil("the promotions", () -> promo._list.getCountAll() == 2);
        assertEquals(501, promo._list.getItem(0).getInt("no"));
        assertEquals(2, viewedNotice());

        tapText(promo, "카페 홍보 1");
        Intent view = started(promo);
        // The detail screen returns the post as JSON; raising like_cnt to 7 and comment_cnt to 3
        // must reach both the list item and the text "좋아요 7 | 댓글 3 | 조회 0".
        JSONObject back = new JSONObject(view.getStringExtra("EXTRAS_JSON_STRING")).put("like_cnt", 7).put("comment_cnt", 3).put("is_ilike", 1);
        shadowOf(promo).receiveResult(view, Activity.RESULT_OK, new Intent().putExtra("EXTRAS_JSON_STRING", back.toString()));
        AppRun.settle(50);
        assertEquals(7, promo._list.getItem(0).getInt("like_cnt"));
        assertTrue(AppRun.texts(promo).contains("좋아요 7 | 댓글 3 | 조회 0"));
    }

    /**
     * With 31 posts the first page holds 30; repeated scrolls to the bottom must load the 31st
     * exactly once, which the settled recount confirms.
     */
    @Test
    public void promotionsPageOnceAtTheBottom() throws Exception {
        JSONObject m = login();
        for (int i = 0; i < 31; i++) promotion(m, 600 + i, "홍보 " + i);
        AtvMorePromo promo = open(AtvMorePromo.class, null);
        AppRun.waitUntil("the first page", () -> promo._list.getCountAll() == 30);
        AppRun.toBottomThrice(promo._list);
        AppRun.waitUntil("the next page", () -> promo._list.getCountAll() == 31);
        AppRun.settle(300);
        assertEquals(31, promo._list.getCountAll());
    }

    @Test
    public void promotionUploadChecksThenPostsAndTheListReloads() throws Exception {
        // One example item, number 900, is placed in the server config so the write screen offers
        // it in its example picker.
        StubServer.config().put("marketing_ex_list", new JSONArray().put(new JSONObject().put("no", 900).put("title", "예시 1")));
        login();
        AtvMorePromo promo = open(AtvMorePromo.class, null);
        AppRun.waitUntil("the empty list", () -> promo._baseNoData.getVisibility() == View.VISIBLE);
        promo.findViewById(R.id.btnWrite).performClick();
        Intent toWrite = started(promo);
        AtvMorePromoWrite write = Robolectric.buildActivity(AtvMorePromoWrite.class, toWrite).setup().get();
        press(alert("스크린샷 예시를 확인해보시겠습니까?"), DialogInterface.BUTTON_POSITIVE);
        shadowOf(items("예시 1")).clickOnItem(0);
        assertEquals(900, new JSONObject(started(write).getStringExtra("EXTRAS_JSON_STRING")).getInt("no"));

        EditText title = write.findViewById(R.id.edtTitle), content = write.findViewById(R.id.edtContent);
        // Each step is title, content, expected alert: empty title, a two-letter title, empty
        // content, a two-letter content, then no photo; the checks fire in this order.
        String[][] steps = {{"", "", "커뮤니티 이름을 입력해"}, {"밴드", "", "최소 3자 이상"}, {"트롯밴드", "", "내용을 간략히 입력해"},
                {"트롯밴드", "홍보", "간략히(5자 이상)"}, {"트롯밴드", "홍보했어요!", "첫번째 사진을 등록해 주세요."}};
        for (String[] s : steps) {
            title.setText(s[0]);
            content.setText(s[1]);
            write.findViewById(R.id.btnWrite).performClick();
            press(alert(s[2]), DialogInterface.BUTTON_POSITIVE);
        }
        // None of the rejected attempts may have created a board row.
        assertTrue(StubServer.table("boards").isEmpty());
        pickPhoto(write, write.findViewById(R.id.imgAttach01), 500, 500);
        write.findViewById(R.id.btnWrite).performClick();
        // With a photo attached the post succeeds, the success alert closes the form, and the
        // stored post has category 3, the content and an img01 value.
        press(alert("관리자 확인 후, 투표권과 포인트를 적립해 드리겠습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        JSONObject post = StubServer.table("boards").get(0);
        assertEquals(3, post.getInt("category"));
        assertEquals("홍보했어요!", post.getString("cont"));
        assertFalse(post.getString("img01").isEmpty());

        // a picture taken sideways (EXIF: turn 90°), picked through a content address, is stored upright
        AtvMorePromoWrite again = Robolectric.buildActivity(AtvMorePromoWrite.class).setup().get();
        File side = new File(again.getCacheDir(), "side.jpg");
        try (FileOutputStream out = new FileOutputStream(side)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(side.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri sideUri = Uri.parse("content://media.test/images/7");
        // The content resolver serves this URI from the sideways file, so the screen reads the
        // EXIF data through a content address rather than a file path.
        shadowOf(again.getContentResolver()).registerInputStreamSupplier(sideUri, () -> {
            try {
                return new FileInputStream(side);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        pickPhoto(again, again._imgAttach01, sideUri, 600, 400);
        BitmapFactory.Options stored = new BitmapFactory.Options();
        stored.inJustDecodeBounds = true;
        // Decodes only the bounds of the stored file; a 600 x 400 source turned 90 degrees becomes
        // 400 wide and 600 tall.
        BitmapFactory.decodeFile(again._imgBeanArr[0].file.getPath(), stored);
        assertEquals(400, stored.outWidth);
        assertEquals(600, stored.outHeight);

        // The first form's result code is returned to the list, which must then reload and show
        // the new post.
        shadowOf(promo).receiveResult(toWrite, shadowOf(write).getResultCode(), null);
        AppRun.waitUntil("the reloaded list", () -> promo._list.getCountAll() == 1);
        assertTrue(AppRun.texts(promo).contains("트롯밴드"));
        // the example prompt shows once a day
        Robolectric.buildActivity(AtvMorePromoWrite.class).setup();
        AppRun.settle(100);
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog) assertFalse(String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("스크린샷 예시"));
    }

    // ------------------------------------------------------------------ 5. alarms

    @Test
    public void alarmSettingsLoadToggleAndSave() throws Exception {
        login();
        // Stored settings with only the community flag off; the screen loads them before the test
        // toggles anything.
        StubServer.table("member_alrams").add(new JSONObject().put("no", 1).put("member_no", me).put("favorite_yn", "Y")
                .put("community_yn", "N").put("event_yn", "Y").put("admin_yn", "Y").put("etc_yn", "Y"));
        AtvMoreAlramSet set = open(AtvMoreAlramSet.class, null);
        View all = set.findViewById(R.id.btnAll), board = set.findViewById(R.id.btnBoard), event = set.findViewById(R.id.btnEvent);
        // The artist button turning selected shows that the stored settings have reached the
        // screen.
        AppRun.waitUntil("the settings", () -> set.findViewById(R.id.btnArtist).isSelected());
        assertFalse(board.isSelected());
        // With one flag off, the all button starts unselected.
        assertFalse(all.isSelected());
        board.performClick();
        // Turning community on makes all five flags on, so the all button follows; turning event
        // off clears it again.
        assertTrue(all.isSelected());
        event.performClick();
        assertFalse(all.isSelected());
        set.findViewById(R.id.btnConfirm).performClick();
        press(alert("저장 되었습니다."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(set.isFinishing());
        // Saving writes the toggled flags back, leaving the untouched favorite flag as it was.
        JSONObject row = StubServer.table("member_alrams").get(0);
        assertEquals("Y", row.getString("community_yn"));
        assertEquals("N", row.getString("event_yn"));
        assertEquals("Y", row.getString("favorite_yn"));
    }

    // ------------------------------------------------------------------ 6-9. rankings and history

    @Test
    public void levelRankingShowsMyRankAndRowInOrange() throws Exception {
        JSONObject m = login();
        // Gives the member level 3 and adds a level 9 member, so the member ranks second.
        m.put("lv", 3).put("lv_pnt", 250);
        StubServer.table("members").add(new JSONObject().put("no", 99).put("member_no", "MTOP").put("nick", "레벨왕").put("lv", 9).put("lv_pnt", 900));
        AtvMoreLevel level = open(AtvMoreLevel.class, null);
        // Only the member's own row is drawn in orange; the other member's row carries no orange
        // span.
        CharSequence mine = shown(level, m.getString("nick") + " Lv.3");
        assertTrue(orange(mine));
        assertFalse(orange(shown(level, "레벨왕 Lv.9")));
        // The text holding "2위" starts with the member's nick, so the rank label and nick share
        // one text.
        assertTrue(shown(level, "2위").toString().startsWith(m.getString("nick")));
    }

    @Test
    public void pointHistoryTabsKindsAndPaging() throws Exception {
        login();
        // Thirty mission rows get numbers 1 to 30, then a play reward, a promotion reward, a
        // spending row, and a row of another member that must never appear.
        for (int i = 0; i < 30; i++) addPoints(me, "GET", 1, "2024-07-01 10:00:00", "subject", "미션", "gubun_dtl", "GET_MISSION");
        addPoints(me, "GET", 50, "2024-07-02 10:00:00", "artist_name", "임하늘", "vod_name", "사랑의 정거장");
        addPoints(me, "GET", 100, "2024-07-03 10:00:00", "subject", "홍보 인증", "gubun_dtl", "GET_BBS_PROMO");
        addPoints(me, "USE", 30, "2024-07-04 10:00:00", "artist_name", "송바다");
        addPoints("MOTHER", "GET", 10, "2024-07-04 10:00:00", "subject", "남의 것", "gubun_dtl", "GET_AD");
        AtvMorePoint point = open(AtvMorePoint.class, null);
        com.solvira.mytrot_msub.frg.point.FrgPoint get = (com.solvira.mytrot_msub.frg.point.FrgPoint) point._adapter.mFragments.get(0);
        com.solvira.mytrot_msub.frg.point.FrgPoint use = (com.solvira.mytrot_msub.frg.point.FrgPoint) point._adapter.mFragments.get(1);
        // Of this member's 32 earning rows the first page shows 30; the spending row belongs to
        // the second tab.
        AppRun.waitUntil("the first page", () -> get._list != null && get._list.getCountAll() == 30);
        // Each earning kind gets its own label, and amounts show with one decimal, as in "50.0 P".
        assertTrue(AppRun.texts(point).containsAll(java.util.Arrays.asList("재생 적립", "홍보 보상", "미션 성공", "50.0 P")));
        AppRun.toBottomThrice(get._list);
        AppRun.waitUntil("the second page", () -> get._list.getCountAll() == 32);
        AppRun.settle(300);
        assertEquals(32, get._list.getCountAll());
        // The second page brings the total to 32 with row 1, the first one added, last, so the
        // list runs newest first.
        assertEquals(1, get._list.getItem(31).getInt("no"));
        tapText(point, "사용");
        // Tapping the tab label moves the pager to page 1, whose list holds only the single
        // spending row.
        AppRun.waitUntil("the use tab", () -> point._pager.getCurrentItem() == 1 && use._list.getCountAll() == 1);
        assertTrue(AppRun.texts(point).contains("기부"));
        assertEquals("송바다", use._list.getItem(0).getString("artist_name"));
    }

    @Test
    public void pointRankingByTypeAndTerm() throws Exception {
        JSONObject m = login();
        // One member has 120 points earned now; the other has 5000 earned long ago and a spending
        // of 70 now, which an earning ranking must not count.
        String now = StubServer.now();
        StubServer.table("members").add(new JSONObject().put("no", 99).put("member_no", "MOLD").put("nick", "옛날팬").put("lv", 4));
        addPoints(me, "GET", 120, now);
        addPoints("MOLD", "GET", 5000, "2020-01-01 10:00:00");
        addPoints("MOLD", "USE", 70, now);
        AtvMoreRank rank = open(AtvMoreRank.class, null);
        // In the default term only current earnings count, so the member ranks first with 120 and
        // the old 5000 is absent.
        assertTrue(orange(shown(rank, m.getString("nick"), true)));
        assertTrue(shown(rank, "1위").toString().startsWith(m.getString("nick")));
        assertTrue(AppRun.texts(rank).contains("120.0 P"));
        assertFalse(AppRun.texts(rank).contains("5,000.0 P"));
        ((com.solvira.mytrot_msub.frg.point.FrgPointRank) rank._adapter.mFragments.get(0))._txtSeqAll.performClick();
        shown(rank, "5,000.0 P");
        assertTrue(shown(rank, "2위").toString().startsWith(m.getString("nick")));
    }

    @Test
    public void puzzleRankingFastestFirstWithMyRowInOrange() throws Exception {
        JSONObject m = login();
        // A level 3 record of 50.0 seconds for the member and a level 2 record that the level 3
        // ranking must leave out.
        StubServer.table("puzzle_records").add(new JSONObject().put("no", 3).put("level", 3).put("member_no", me).put("member_nick", m.getString("nick"))
                .put("member_lv", 1).put("artist_name", "정다운").put("duration", 50.0));
        StubServer.table("puzzle_records").add(new JSONObject().put("no", 4).put("level", 2).put("member_no", "PX").put("member_nick", "쉬운판").put("duration", 9.0));
        AtvPuzzleRank puzzle = open(AtvPuzzleRank.class, null);
        // The ranking holds three rows: the member's and two other level 3 records already on the
        // server, fastest first, so the member is second.
        AppRun.waitUntil("the ranking", () -> puzzle._list.getCountAll() == 3);
        assertEquals(me, puzzle._list.getItem(1).getString("member_no"));
        // The member's row text is artist, then nick, and it is orange, while another player's row
        // is not.
        assertTrue(orange(shown(puzzle, "정다운 | " + m.getString("nick"))));
        assertFalse(orange(shown(puzzle, "임하늘 | 퍼즐왕")));
        assertTrue(AppRun.texts(puzzle).contains("41.5초"));
    }

    // ------------------------------------------------------------------ 10. payment

    @Test
    public void paymentShowsProductsAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        login();
        // The payment screen lists two products with their names and prices.
        AtvPayment pay = open(AtvPayment.class, null);
        assertEquals(2, pay._baseItems.getChildCount());
        assertTrue(AppRun.texts(pay).containsAll(java.util.Arrays.asList("광고 제거", "3,300원", "자동 투표권", "5,500원")));
        // Paying for the first product while billing reports no payment must show the
        // incomplete-payment alert and must not store the ad-removal item.
        pay._baseItems.getChildAt(0).findViewById(R.id.btnPay).performClick();
        press(alert("결제가 완료되지 않았습니다."), DialogInterface.BUTTON_POSITIVE);
        assertFalse(SPUtil.getInstance().getIsHaveAdRemoveItem(pay));
    }
}
