/*
 * Attaches a global-layout listener to the activity's first content child. Whenever the visible
 * window height changes, it sets that child's height to the visible height while the keyboard
 * covers more than a quarter of the root view. Otherwise it restores the full root height.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen windows do not shrink for the soft keyboard; this resizes the content view to the
 * visible part of the window whenever that changes.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View child;
    private final ViewGroup.LayoutParams params;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usable = r.bottom - r.top;
        if (usable != usableHeightPrevious) {
            int full = child.getRootView().getHeight();
            // Example: root 2000 px and visible 1200 px hide 800, which is more than 500, so the
            // height becomes 1200. Visible 1900 hides only 100, so the height returns to 2000.
            params.height = full - usable > full / 4 ? usable : full;
            child.requestLayout();
            usableHeightPrevious = usable;
        }
    }
}
