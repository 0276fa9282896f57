package com.example.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedList;

import stubserver.LoginApi;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server and the example game activity under
 * Robolectric, presses the buttons named in -Dbuttons (comma-separated), and prints the SDK's callbacks
 * and the screen each press opened. A name that is no game button acts on the open dialog or screen by
 * view id, then the float ball's window: "id=text" types, "id" clicks (a list: its first row; the ball: a tap). -Daccount=name:password makes that
 * account on the stand-in, e.g. -Dbuttons=login,iv_agree2,et_username=name,et_pwd=password,btn_login,trumpet_listview,pay
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static int toasts;

    @Test
    public void start() throws Exception {
        StubServer.start();
        String[] account = System.getProperty("account", "").split(":", 2);
        if (account.length == 2) {
            LoginApi.addAccount(account[0], account[1], null);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Activity screen = show(game, game, "start");
        for (String button : System.getProperty("buttons", "").split(",")) {
            if (!button.trim().isEmpty()) {
                if (Arrays.asList(GameActivity.BUTTONS).contains(button.trim())) {
                    game.press(button.trim());
                } else {
                    act(screen, button.trim());
                }
                screen = show(game, screen, button.trim());
            }
        }
    }

    private static void act(Activity screen, String step) {
        String[] typed = step.split("=", 2);
        int id = MResource.getIdByName(screen, "id", typed[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : screen.findViewById(id);
        View ball = ReflectionHelpers.getStaticField(FloatViewImpl.class, "mFloatLayout");
        if (view == null && ball != null && ball.findViewById(id) != null) {
            // the float ball's window: a tap is a short press, as a finger gives it
            view = ball.findViewById(id);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        } else if (view == null) {
            throw new IllegalArgumentException("no such button or view: " + step);
        } else if (typed.length == 2) {
            ((TextView) view).setText(typed[1]);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        } else {
            view.performClick();
        }
    }

    /**
     * Lets the SDK's background requests finish and opens what they started in the order started, again until
     * nothing more starts, then prints the newest screen.
     */
    static Activity show(Activity game, Activity screen, String step) throws Exception {
        System.out.println("== " + step);
        while (true) {
            int seen = -1;
            for (int quiet = 0; quiet < 6; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(250);
                quiet = StubServer.LOG.size() == seen ? quiet + 1 : 0;
                seen = StubServer.LOG.size();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric keeps one list of started intents for the whole app and hands out the newest first
            LinkedList<Intent> started = new LinkedList<Intent>();
            for (Intent intent = shadowOf(game).getNextStartedActivity(); intent != null; intent = shadowOf(game).getNextStartedActivity()) {
                started.addFirst(intent);
            }
            if (started.isEmpty()) {
                break;
            }
            for (Intent intent : started) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        if (screen.isFinishing()) {
            screen = game;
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
