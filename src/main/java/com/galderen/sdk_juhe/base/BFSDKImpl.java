/*
 * Sets the contract between the game-facing manager and a channel plug-in. It covers setup hooks
 * for the Application, login, payment, logout and exit, which report through callbacks, and role
 * reporting. It also has one forwarding method for each Activity lifecycle or system event.
 */
package com.galderen.sdk_juhe.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;

import java.util.HashMap;

/**
 * What BFSDKManager offers the game and what each channel plug-in (com.galderen.sdk_channel.&lt;channel&gt;.BFSDK) implements.
 */
public interface BFSDKImpl {
    void initApplication(Context context);

    void initApplication(Application application);

    void appAttachBaseContext(Context context);

    void login(Context context, boolean isShowQuickLogin, OnLoginCallback listener);

    void pay(Context context, PayParam payParam, OnPayCallback listener);

    void logout(Context context);

    void exit(Context context, OnExitCallback listener);

    void updateGameRoleData(Context context, RoleInfo roleInfo);

    void onCreate(Context context);

    void onNewIntent(Context context, Intent intent);

    void onPause(Context context);

    void onDestroy(Context context);

    void onStop(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onRestart(Context context);

    void onBackPressed(Context context);

    /**
     * Each forwarding method takes the forwarding Activity's Context, so an implementation sees
     * events in the same order as that Activity.
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void onKeyDown(Context context, int keyCode, KeyEvent event);

    /**
     * A catch-all for channel-specific calls: the keys and values in params are agreed between
     * caller and implementation, not fixed here.
     */
    void onTransparentInter(HashMap<String, Object> params);
}
