package com.solvira.mytrot_msub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvira.mytrot_msub.atv.AtvIntro;
import com.solvira.mytrot_msub.server.StubServer;
import com.solvira.mytrot_msub.view.GListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Runs the app as a person would: the stand-in server, the main looper, the next screen. */
public final class AppRun {

    private AppRun() {
    }

    /** The stand-in server back at its seed, and no stored preferences. */
    public static void freshStart() throws Exception {
        // Reset follows start, so every test begins from the server's seed data even when an
        // earlier test changed it.
        StubServer.start();
        StubServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the app's first read already sees both preference
        // files empty.
        context.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("spu.pn.user", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Lets the app's clock and the network run until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time, not looper time. At 10 ms idle plus 10 ms sleep
        // per pass, that is at most about 1000 passes.
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested before any idling, so one that already holds returns at once
        // without advancing the app's clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each pass advances the main looper by 10 ms of app time, running posted and delayed
            // work that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives threads off the main looper time to answer. Idling the
                // looper alone does not run them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while of its own time. */
    public static void settle(int millis) {
        // Counts passes, not milliseconds: settle(700) makes 70 passes of 10 ms, 700 ms of app
        // time. Below 10 ms the division gives 0 and nothing runs. It is an array so the lambda
        // can count down.
        long[] left = {millis / 10};
        waitUntil("time to pass", () -> left[0]-- <= 0);
    }

    /** Waits for the activity to start another one, and starts it. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the activity's queue, so the same start is
        // never returned twice.
        waitUntil("a screen after " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The intent must be explicit: its component names the class to build.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real start would.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Starts the app as its launcher does; the screen after the intro. */
    public static Activity launch() throws Exception {
        // The intro itself is not returned, only the screen it starts.
        return next(Robolectric.buildActivity(AtvIntro.class).setup().get());
    }

    /** Opens the screen with the intent's extras. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass changes the caller's intent in place, replacing any component it had with cls.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits for the activity to start another one; its intent. */
    public static Intent started(Activity from) {
        Intent[] i = new Intent[1];
        // Consumes the start, as next() does.
        waitUntil("a started screen", () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The shown dialogs, progress dialogs left out. */
    public static List<Dialog> shown() {
        List<Dialog> out = new ArrayList<>();
        // getShownDialogs keeps dialogs since dismissed, hence the isShowing check. Progress
        // dialogs are dropped so a loading spinner never counts as a dialog a test waits for.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof ProgressDialog)) out.add(d);
        return out;
    }

    /** The shown alert that passes the check. */
    public static AlertDialog alert(String what, Predicate<AlertDialog> check) {
        AlertDialog[] found = {null};
        waitUntil("the alert " + what, () -> {
            // If several alerts pass, the last one in shown order wins. Once set, found[0] stays
            // set.
            for (Dialog d : shown()) if (d instanceof AlertDialog && check.test((AlertDialog) d)) found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown alert with this message (other alerts may be open above or below it). */
    public static AlertDialog alert(String message) {
        // String.valueOf turns a missing message into "null" instead of failing.
        return alert(message, d -> message.equals(String.valueOf(shadowOf(d).getMessage())));
    }

    /** Presses the alert's button. */
    public static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // 50 ms of app time lets the click's posted work run, such as the next dialog or request.
        settle(50);
    }

    /** The latest dialog, shown and holding the view. */
    public static Dialog dialog(int viewId) {
        // Only the newest dialog is looked at. An older one holding the view does not end the
        // wait.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The shown custom dialog (not an alert) holding the view. */
    public static Dialog dialogWith(String what, int id) {
        Dialog[] found = {null};
        waitUntil(what, () -> {
            // Alerts are skipped, so an alert above the custom dialog does not hide it.
            for (Dialog d : shown()) if (!(d instanceof AlertDialog) && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view once the screen has settled. */
    public static void tap(View v) {
        // The screen gets 700 ms of app time before the click, so delayed work from its start has
        // run first.
        settle(700);
        v.performClick();
    }

    /** Taps the dialog's view. */
    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle(50);
    }

    /** The text of the TextView under the parent. */
    public static String text(View parent, int id) {
        // The id must name a TextView under the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the dialog's TextView. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Three scroll events at the bottom of a list before any answer arrives, as a quick fling gives. */
    public static void toBottomThrice(GListView list) {
        for (int i = 0; i < 3; i++) {
            // Each pass moves the selection to the last row and forces a measure and layout at the
            // list's current size, which makes the list report the scroll. No time passes between
            // the three passes, so no answer can arrive before the third.
            list.setSelection(list.getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Only now do the requests the scrolls made get to run.
        settle(100);
    }

    /** The row view the list binds for position i (its listeners included). */
    public static View row(GListView list, int i) {
        // A null convertView makes the adapter inflate a new row, not one the list is showing.
        return list.getAdapter().getView(i, null, list);
    }

    /** The latest toast's text, once there is one. */
    public static String toast() {
        // Any toast shown earlier in the same test ends the wait at once.
        waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews of the screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree. Children are visited depth-first in
        // index order, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor has no size, so 1080 × 1920 is used and createBitmap never gets
        // 0.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file must have a parent path. mkdirs makes it if absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
