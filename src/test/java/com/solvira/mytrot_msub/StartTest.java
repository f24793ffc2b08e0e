/*
 * Tests the start-up path under Robolectric. The tests launch the app, check the guest sign-in and
 * where a second start lands, and check how the intro reacts when StubServer is told to fail a
 * named request. StubServer tables are read back afterwards to see what the app recorded on the
 * server side. Each test starts from AppRun.freshStart in setUp.
 */
package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
    }

    /**
     * A first launch lands on AtvMain. The first members row, made by the guest sign-in, must hold
     * the same member_no that the device stored, and all five home rows belong to artist 81.
     */
    @Test
    public void newUserGetsAGuestAccountAndTheArtistsVideos() throws Exception {
        AtvMain main = (AtvMain) launch();
        AppRun.waitUntil("the videos of artist 81", () -> main._list.getCountAll() == 5);
        AppRun.waitUntil("the guest login", () -> SPUtil.getInstance().getIsLogin(main));
        JSONObject member = StubServer.table("members").get(0);
        assertEquals(member.getString("member_no"), SPUtil.getInstance().getUserNoEnc(main));
        for (int i = 0; i < 5; i++) assertEquals(81, main._list.getItem(i).getInt("artist_no"));
    }

    @Test
    public void loggedInUserLandsOnTheVoteScreen() throws Exception {
        // The first launch only signs in. The second launch, now with a stored login, opens
        // AtvVote. A non-empty login_dttm shows that the login reached the server.
        AtvMain main = (AtvMain) launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        Activity next = launch();
        assertEquals(AtvVote.class, next.getClass());
        assertFalse(StubServer.table("members").get(0).optString("login_dttm").isEmpty());
    }

    private static String networkError() {
        return RuntimeEnvironment.getApplication().getString(R.string.alert_network_error);
    }

    @Test
    public void failedSignInRequestsShowTheNetworkMessage() throws Exception {
        // the member lookup of a new user
        StubServer.fail("member.get_by_email");
        launch();
        AppRun.press(AppRun.alert(networkError()), DialogInterface.BUTTON_POSITIVE);

        // the login report that a logged-in start waits on
        StubServer.reset();
        AtvMain main = (AtvMain) launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        // The failure is armed only after the login is stored, so the fresh AtvIntro takes the
        // logged-in path. Its failed report shows the alert and starts no next screen.
        StubServer.fail("member.login_after");
        AtvIntro intro = Robolectric.buildActivity(AtvIntro.class).setup().get();
        AppRun.alert(networkError());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void versionCheckRunsOnceAndAgainAfterAFailure() throws Exception {
        // paused and resumed before the answer: one next screen
        ActivityController<AtvIntro> c = Robolectric.buildActivity(AtvIntro.class).setup();
        // Pausing and resuming before the version answer must not cause a second start: after 2.5
        // s of settling, no further screen is started.
        c.pause().resume();
        assertEquals(AtvMain.class.getName(), AppRun.started(c.get()).getComponent().getClassName());
        AppRun.settle(2500);
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // the check fails: the message, and a resume checks again
        StubServer.fail("common.check_app_version");
        ActivityController<AtvIntro> failed = Robolectric.buildActivity(AtvIntro.class).setup();
        AppRun.alert(networkError());
        // reset clears the armed failure, so the check repeated on resume succeeds and AtvMain
        // starts.
        StubServer.reset();
        failed.pause().resume();
        assertEquals(AtvMain.class.getName(), AppRun.started(failed.get()).getComponent().getClassName());
    }
}
