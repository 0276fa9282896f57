package com.fendevio.sdk.util;

import android.content.Context;

import java.io.File;

public class BitmapUtils {

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getSDPath2(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
