// Stand-in for the ByteDance AppLog game events (not the vendor code): events are only logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i("GameReportHelper", "register " + method + " " + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int number,
                                       String payChannel, String currency, boolean success, int amount) {
        Log.i("GameReportHelper", "purchase " + payChannel + " " + amount + " " + success);
    }
}
