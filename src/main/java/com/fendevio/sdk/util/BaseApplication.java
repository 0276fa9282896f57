/*
 * Keeps a process-wide reference to the running Application plus static fields that hold login
 * details and the last WeChat SDK response, so other code can read them without passing state
 * around. The reference is set in onCreate and stored again on the trim and terminate callbacks.
 */
package com.fendevio.sdk.util;

import android.annotation.SuppressLint;
import android.app.Application;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static BaseApplication instance;
    public static int status = 100;
    public static String nickname;
    public static String headimgurl;
    public static String access_token;
    public static int expires_in;
    public static String openid = null;
    public static String unionid;
    public static String userOperateType; //操作类型
    public static String loginType; //登录类型
    public static BaseResp resp; //微信数据回调

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        instance = this;
        Logger.msg("application--侧滑退出");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = this;
        Logger.msg("application--侧滑退出onTerminate");
    }
}
