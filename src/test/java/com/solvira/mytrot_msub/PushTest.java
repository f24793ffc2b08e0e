/*
 * Tests how the app handles push messages, using Robolectric. picture() serves a PNG over a
 * loopback HttpServer. deliver() starts the FCM service with an Intent and polls the shadow
 * NotificationManager until a notification appears that differs from the first one listed before
 * delivery. The first test checks that login stored a push key matching the stub server's member
 * row, then follows the notification's tap intent down two routes that depend on the faked
 * running-task list. The second test feeds null, empty and extra-less messages and expects nothing
 * posted.
 */
package com.solvira.mytrot_msub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.atv.push.AtvPush;
import com.solvira.mytrot_msub.atv.star.AtvStarInfo;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.fcm.FirebaseInstanceIDService;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.util.SPUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;
    private NotificationManager notifications;
    /**
     * Set only by picture(); it stays null in tests that never serve a picture.
     */
    private HttpServer pictures;

    @Before
    public void setUp() throws Exception {
        AppRun.freshStart();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Stops with a zero-second delay; the null check covers tests that did not call picture().
        if (pictures != null) pictures.stop(0);
    }

    /** The sender's picture (40x20), served on the loopback address. */
    private String picture() throws Exception {
        // A 40x20 source, so the 20x20 large icon asserted later cannot be this image at its own
        // size.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so any URL on this server gets the same PNG bytes,
        // with the declared length equal to png.size().
        pictures.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        pictures.start();
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/pic/1.png";
    }

    /**
     * Builds a fresh service on each call; n is a one-slot array because the lambda cannot assign
     * a local variable.
     */
    private Notification deliver(Intent message) {
        FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        // The first notification listed before delivery; a later delivery may leave it listed, so
        // waiting only for a non-empty list would return the stale one.
        Notification old = before.isEmpty() ? null : before.get(0);
        // The message arrives as Intent extras through onStartCommand (flags 0, startId 1), not as
        // a RemoteMessage.
        service.onStartCommand(message, 0, 1);
        Notification[] n = new Notification[1];
        AppRun.waitUntil("the notification", () -> {
            List<Notification> all = shadowOf(notifications).getAllNotifications();
            // Compares by identity, so the wait ends only when the first listed notification is a
            // different object from old.
            return !all.isEmpty() && (n[0] = all.get(0)) != old;
        });
        return n[0];
    }

    @Test
    public void pushNotificationOpensTheAppAtThePost() throws Exception {
        Activity main = AppRun.launch();
        AppRun.waitUntil("the login", () -> SPUtil.getInstance().getIsLogin(main));
        String token = SPUtil.getInstance().readString(app, "spu.pn.sys", "SPU_K_REGISTKEY", "");
        assertFalse(token.isEmpty());
        // The token saved in preferences must equal push_key in the server's first member row,
        // which shows the registration reached the server.
        assertEquals(token, StubServer.table("members").get(0).getString("push_key"));

        Intent message = new Intent().putExtra("subject", "응원글").putExtra("type", "40")
                .putExtra("content", "새 댓글이 달렸습니다.").putExtra("other_member_no", "M77")
                .putExtra("board_no", "7").putExtra("other_member_pic1", picture());
        Notification n = deliver(message);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("새 댓글이 달렸습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        // The 40x20 picture comes out as a 20x20 icon.
        assertEquals(20, icon.getWidth());
        assertEquals(20, icon.getHeight());
        assertTrue(shadowOf(n.contentIntent).isImmutable());

        // the app is not running: AtvPush, then the intro, then the vote screen opens the post
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AtvPush.class.getName(), tap.getComponent().getClassName());
        // The tap intent is launched by hand; AppRun.next returns the activity that AtvPush
        // started.
        Activity intro = AppRun.next(Robolectric.buildActivity(AtvPush.class, tap).setup().get());
        assertEquals(AtvIntro.class, intro.getClass());
        assertEquals("start_from_push", intro.getIntent().getAction());
        AtvVote vote = (AtvVote) AppRun.next(intro);
        assertEquals("start_from_push", vote.getIntent().getAction());
        Intent[] post = new Intent[1];
        // Drains started activities on each poll, skipping any that are not AtvStarInfo; post[0]
        // keeps the match across polls.
        AppRun.waitUntil("the post", () -> {
            Intent i = shadowOf(vote).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(AtvStarInfo.class.getName())) post[0] = i;
            return post[0] != null;
        });
        // The "7" string extra arrives at the post screen as the int EXTRAS_BOARD_NO.
        assertEquals(7, post[0].getIntExtra("EXTRAS_BOARD_NO", 0));

        // the app is running: the tap opens the vote screen itself
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AtvVote.class);
        // Fakes a running task whose top activity is AtvVote, which selects the running-app route
        // for the next delivery.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // putExtra changes the same Intent, so the type becomes "41"; the first notification may
        // still be listed, which deliver() handles by identity.
        Intent running = shadowOf(deliver(message.putExtra("type", "41")).contentIntent).getSavedIntent();
        assertEquals(AtvVote.class.getName(), running.getComponent().getClassName());
        assertEquals("start_from_push", running.getAction());
        // The pushed extras are nested under the "push" bundle of the launch intent.
        assertEquals("41", running.getBundleExtra("push").getString("type"));
    }

    @Test
    public void emptyMessagePostsNothing() throws Exception {
        FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        // Three inputs with nothing in them: null, a RemoteMessage with an empty map, and an
        // Intent without extras.
        service.onMessageReceived(null);
        service.onMessageReceived(new RemoteMessage(new HashMap<>()));
        service.onStartCommand(new Intent(), 0, 1);
        // Gives any background work 500 ms to post before asserting that no notification exists.
        AppRun.settle(500);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
