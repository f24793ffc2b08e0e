package com.solvira.mytrot_msub;

import static com.solvira.mytrot_msub.AppRun.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.solvira.mytrot_msub.atv.main.AtvMain;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
    }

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
        AtvMain main = (AtvMain) launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        Activity next = launch();
        assertEquals(AtvVote.class, next.getClass());
        assertFalse(StubServer.table("members").get(0).optString("login_dttm").isEmpty());
    }
}
