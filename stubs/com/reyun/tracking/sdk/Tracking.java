// Stand-in for the ReYun tracking SDK (not the vendor code): events are only logged.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Tracking";

    public static void setDebugMode(boolean debug) {
    }

    public static void initWithKeyAndChannelId(Application app, InitParameters params) {
        Log.i(TAG, "init " + params.appKey + " " + params.channelId);
    }

    public static void setRegisterWithAccountID(String account) {
        Log.i(TAG, "register " + account);
    }

    public static void setLoginSuccessBusiness(String account) {
        Log.i(TAG, "login " + account);
    }

    public static void setOrder(String orderId, String currency, float amount) {
        Log.i(TAG, "order " + orderId + " " + amount + " " + currency);
    }

    public static void setAppDuration(long millis) {
        Log.i(TAG, "duration " + millis);
    }

    public static void exitSdk() {
    }
}
