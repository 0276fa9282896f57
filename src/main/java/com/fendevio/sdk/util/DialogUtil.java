/*
 * Keeps at most one ProgressDialog in a static field. Showing a new one first dismisses the old
 * one, and dismissing clears the field, so isShowing reports only the latest dialog. It also
 * builds a one-second, linear, endlessly repeating 360-degree spin.
 */
package com.fendevio.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** The SDK's one loading dialog; back cancels it, which callers read as "drop the result". */
public class DialogUtil {

    protected static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        // Drops any dialog still on screen, so two never stack.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the field never keeps a stale dialog.
        dialog = null;
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Endless spin about the view's centre. */
    public static Animation rotaAnimation() {
        RotateAnimation a = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(1000);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        return a;
    }
}
