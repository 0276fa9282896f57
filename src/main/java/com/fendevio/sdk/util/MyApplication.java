/*
 * At process start, reads the manifest's meta-data and uses it to set up two analytics SDKs.
 * AppLog is initialized when an app id is present, and UMConfigure.preInit runs when an app key is
 * present. A missing value is logged instead of failing, and a failed package lookup skips both
 * SDKs.
 */
package com.fendevio.sdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    private InitConfig config;
    private String juliang_appid;

    @Override
    public void onCreate() {
        super.onCreate();

        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            // metaData is null when the manifest declares no meta-data; an empty Bundle makes each
            // read below return its default: 0 for getInt and null for getString.
            Bundle bundle = applicationInfo.metaData == null ? new Bundle() : applicationInfo.metaData;

            // getInt yields 0 when the key is absent or not stored as an integer.
            int juliang_appid = bundle.getInt("JULIANG_APPID");
            String juliang_channel = bundle.getString("JULIANG_CHANNEL");
            String umeng_appkey = bundle.getString("UMENG_APPKEY");
            String umeng_channel = bundle.getString("UMENG_CHANNEL");

            // Converted to text so the check below can compare it with "0"; an id of 0 means
            // unset.
            this.juliang_appid=String.valueOf(juliang_appid);
            LogUtils.e("juliang_appid"+juliang_appid);

            // Only a non-zero id builds the config and calls AppLog.init; the setters must all run
            // before init so they take effect.
            if(!this.juliang_appid.equals("0")){
                //给config初始化两个初始化参数
                config = new InitConfig(this.juliang_appid, juliang_channel);
                config.setUriConfig(0);

                // 日志接口
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        LogUtils.e("日志msg"+s);
                    }
                });

                // 是否开启游戏模式，游戏APP建议设置为 true
                config.setEnablePlay(true);
                LogUtils.e("config.setEnablePlay(true); // 是否开启游戏模式，游戏APP建议设置为 true");

                // 是否开启AB测试
                config.setAbEnable(true);
                // 是否开启自动启动AppLog功能
                config.setAutoStart(true);
                // Starts AppLog with the finished config; with auto-start set it begins collecting
                // without a separate start call.
                AppLog.init(this, config);
            }else {
                LogUtils.e("您的巨量sdk的appid值可能没配");
            }

            //友盟初始化
            if(TextUtils.isEmpty(umeng_appkey)==false){
                // TextUtils.isEmpty treats null and an empty string alike, so an absent key skips
                // preInit.
                UMConfigure.preInit(this, umeng_appkey, umeng_channel);
            }else {
                LogUtils.e("您的友盟sdk的appkey没配");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
