package com.fendevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DeviceMsg;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class Util {

    private static long lastClickTime;

    /** Sets WancmsSDKAppService.gameid/appid/agentid from the meta-data BF_GAMEID, BF_APPID, BF_AGENT. */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                WancmsSDKAppService.gameid = meta(meta, "BF_GAMEID");
                WancmsSDKAppService.appid = meta(meta, "BF_APPID");
                WancmsSDKAppService.agentid = meta(meta, "BF_AGENT");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Numbers and strings alike (a numeric android:value is stored as an int). */
    private static String meta(Bundle meta, String key) {
        Object v = meta.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The IMEI, or "" without READ_PHONE_STATE or on devices that no longer give it out. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** IMEI, else Android ID, else a random id kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        String id = getIMEI(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = getSavedDeviceId(context, "fendevio_sdk");
        }
        return id;
    }

    /** A random id made once and kept as device_id in the named preferences. */
    public static String getSavedDeviceId(Context context, String prefsName) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Device data sent with login and register. mode 1: phone-state permission granted (operator
     * name is read too); 2: storage only; 3: neither.
     */
    public static DeviceMsg getDeviceData(Context context, int mode) {
        DeviceMsg dm = new DeviceMsg();
        dm.imeil = getDeviceId(context);
        dm.deviceinfo = "Android " + Build.VERSION.RELEASE;
        dm.devicename = Build.MANUFACTURER + " " + Build.MODEL;
        dm.dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        if (mode == 1) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                dm.ProvidersName = tm.getNetworkOperatorName();
            }
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            dm.net_type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
        }
        return dm;
    }

    /** True when the click is allowed: more than a second since the last allowed one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** The Nox emulator, known by its files and build strings. */
    public static boolean isNox(Context context) {
        return new File("/system/bin/nox-prop").exists() || new File("/system/bin/nox").exists()
                || (Build.MODEL + Build.MANUFACTURER + Build.PRODUCT).toLowerCase().contains("nox");
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (pkg.equals(p.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a package (e.g. the WeChat or QQ client) is among the installed ones. */
    public static boolean isQQClientAvailable(Context context, String pkg) {
        return isAppInstalled(context, pkg);
    }

    /** Starts another app's launcher activity; does nothing when it has none. */
    public static void openOtherApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
