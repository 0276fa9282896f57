package com.example.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server and the example game activity under
 * Robolectric, presses the buttons named in -Dbuttons (comma-separated), and prints the SDK's callbacks
 * and the screen each press opened.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static int toasts;

    @Test
    public void start() throws Exception {
        StubServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity screen = show(game, game, "start");
        for (String button : System.getProperty("buttons", "").split(",")) {
            if (!button.trim().isEmpty()) {
                game.press(button.trim());
                screen = show(game, screen, button.trim());
            }
        }
    }

    /** Lets the SDK's background requests finish, opens what they started, and prints the screen. */
    static Activity show(Activity game, Activity screen, String step) throws Exception {
        System.out.println("== " + step);
        int seen = -1;
        for (int quiet = 0; quiet < 4; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(250);
            quiet = StubServer.LOG.size() == seen ? quiet + 1 : 0;
            seen = StubServer.LOG.size();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity from : new Activity[]{game, screen}) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, started).setup().get();
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        return screen;
    }
}
