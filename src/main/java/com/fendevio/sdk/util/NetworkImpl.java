/*
 * Reports whether the device has a usable active network. It answers false rather than throwing
 * when the system service or its data is missing.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkImpl {

    /** True when an active network is connected (or connecting) and available. */
    public static boolean isNetWorkConneted(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting() && info.isAvailable();
        } catch (Exception e) {
            // Any failure, such as a SecurityException without network-state permission, reads as
            // offline.
            return false;
        }
    }
}
