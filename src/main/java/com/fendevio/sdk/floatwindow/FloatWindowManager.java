package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.fendevio.sdk.WancmsSDKAppService;

/**
 * Shows the float ball (FloatViewImpl) as a TYPE_APPLICATION window of the game's activity, so no
 * overlay permission is needed. The ball follows the activity last passed in.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private Activity activity;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Does nothing while the user has hidden the ball (isopenfloat false).
     */
    public void applyOrShowFloatWindow(Activity act) {
        if (!WancmsSDKAppService.isopenfloat) {
            return;
        }
        if (activity != act) {
            // FloatViewImpl keeps the activity it was made with: a new activity gets a new ball.
            dismissWindow();
            activity = act;
        }
        FloatViewImpl floatView = FloatViewImpl.getInstance(act);
        if (floatView != null) {
            FloatViewImpl.ShowFloat();
            floatView.setShow(true);
        }
    }

    public void inAppHideFloat() {
        FloatViewImpl.hidFloat();
    }

    /**
     * Shows the ball again only while it is wanted (noclosefloat).
     */
    public void inAppShowFloat() {
        if (WancmsSDKAppService.noclosefloat) {
            FloatViewImpl.ShowFloat();
        }
    }

    public void checkHorizontalAndVertical(Context context) {
        FloatViewImpl.checkHorizontalAndVertical(context);
    }

    public void dismissWindow() {
        FloatViewImpl.removeFloat();
    }
}
