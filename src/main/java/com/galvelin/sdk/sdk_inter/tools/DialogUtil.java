package com.galvelin.sdk.sdk_inter.tools;

import android.content.Context;

/** The fendevio loading dialog, here one that back cannot cancel. */
public class DialogUtil extends com.fendevio.sdk.util.DialogUtil {

    public static void showDialog(Context context, String msg) {
        com.fendevio.sdk.util.DialogUtil.showDialog(context, msg);
        dialog.setCancelable(false);
    }
}
