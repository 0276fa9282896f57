/*
 * Renders an activity's decor view into an ARGB bitmap and writes a bitmap as a quality-90 JPEG
 * under the app's files folder. A null bitmap from capture makes saveFile return false.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    /** The activity's window drawn into a bitmap; null while the window has no size. */
    public static Bitmap capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the view is 0 by 0, and createBitmap rejects zero sizes.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as JPEG in BitmapUtils.getSDPath2(context)/lecheng/saveImage/fileName. */
    public static boolean saveFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(BitmapUtils.getSDPath2(context) + "/lecheng/saveImage");
        // The return value is ignored, so an existing folder is fine; a real failure surfaces as
        // the stream's IOException below.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
