package com.solvira.mytrot_msub;

import android.app.Activity;

import com.solvira.mytrot_msub.atv.AtvIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its launcher would, against the stand-in server, and follows it from screen to screen:
 * prints each screen's visible text and writes its screenshot under target/screens.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each run starts from the server's seed and with no stored preferences.
        AppRun.freshStart();
        Activity screen = Robolectric.buildActivity(AtvIntro.class).setup().get();
        for (int i = 1; screen != null; i++) {
            show(i, screen);
            Activity shown = screen;
            try {
                // next() fails with an AssertionError after 20 s with no new screen, which ends
                // the walk instead of failing the test.
                screen = AppRun.next(shown);
            } catch (AssertionError end) {
                screen = null;
            }
        }
    }

    private static void show(int index, Activity screen) throws Exception {
        // Two seconds of app time let each screen load its data before it is drawn and its text
        // read.
        AppRun.settle(2000);
        // The index keeps the files in the order the screens appeared, and a class reached twice
        // gets two files.
        File file = new File("target/screens/" + index + "-" + screen.getClass().getSimpleName() + ".png");
        AppRun.screenshot(screen, file);
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        for (String text : AppRun.texts(screen)) System.out.println("  " + text);
    }
}
