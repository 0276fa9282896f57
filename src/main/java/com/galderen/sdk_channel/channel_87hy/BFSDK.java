/*
 * Adapts the channel SDK's manager to the aggregated BFSDKImpl interface, forwarding lifecycle
 * events, login, payment and role reports to it and converting its results into the aggregated
 * callback types. onCreate must run before the others: it fetches the manager singleton, keeps the
 * activity, shows the float view and registers the switch-account receiver. login, pay and
 * updateGameRoleData log and return early while the manager is null. The callback given to login
 * is kept in a field so the shared logout listener can reopen login after a float-view logout and
 * report to that same callback.
 */
package com.galderen.sdk_channel.channel_87hy;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galderen.sdk_juhe.base.BFSDKImpl;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galderen.sdk_juhe.utils.LoggerUtils;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.LogoutErrorMsg;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.util.SaveUserInfoManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BFSDK implements BFSDKImpl {

    /**
     * Assigned only in onCreate, so it stays null until then; that null is what the early-return
     * guards test.
     */
    private WancmsSDKManager wancmsSDKManager;
    /**
     * Overwritten on every login call; the relogin started by onlogoutlistener reports to
     * whichever callback was stored last.
     */
    private OnLoginCallback onLoginCallbacklistener;
    /**
     * The context passed to onCreate, cast to Activity; used for the logout toast and the relogin
     * UI.
     */
    private Activity mActivity;
    /**
     * Created and registered in onCreate, unregistered and cleared in onDestroy.
     */
    SdklBroadcastReceiver myBroadcastReceiver1;

    /**
     * Handles the "SwitchAccounts" broadcast. It clears the saved auth code before recycling the
     * manager, then rebroadcasts "com.galderen.sdk_channel.BFSDKChangeAccount" with content "1" for
     * the game side.
     */
    class SdklBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("gameSdk", "收到切换账号" + intent.getAction());
            SaveUserInfoManager.getInstance(context).saveAuthCode("", context);
            // Recycles the singleton fetched from the receiving context, not the wancmsSDKManager
            // field.
            WancmsSDKManager.getInstance(context).recycle(context);
            Intent intent1 = new Intent();
            intent1.setAction("com.galderen.sdk_channel.BFSDKChangeAccount");
            intent1.putExtra("content", "1");
            context.sendBroadcast(intent1);
        }
    }

    /**
     * No channel setup is done at application start; both overloads are empty.
     */
    @Override
    public void initApplication(Context applicationContext) {
    }

    @Override
    public void initApplication(Application application) {
    }

    /**
     * Opens the channel login UI asynchronously; hasQuickLogin is passed through unchanged and the
     * outcome reaches listener from inside the OnLoginListener.
     */
    @Override
    public void login(Context mContext, boolean hasQuickLogin, final OnLoginCallback listener) {
        if (wancmsSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }

        // Stored before showLogin so a later logout from the float view can report its relogin to
        // the same callback.
        onLoginCallbacklistener = listener;

        wancmsSDKManager.showLogin(mContext, hasQuickLogin, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                //在此处理登录成功的回调
                LoggerUtils.i("logintime:" + logincallBack.logintime + " username:" + logincallBack.username);
                LoginResultParam loginResult = new LoginResultParam();
                loginResult.username = logincallBack.username;
                // Concatenating with "" turns the login time into text, e.g. a value of 42 becomes
                // "42".
                loginResult.logintime = logincallBack.logintime + "";
                loginResult.sign = logincallBack.sign;
                listener.onLoginSuccess(loginResult);
                // Casts mContext, so login must be given an Activity or this throws
                // ClassCastException after the success callback has already run.
                wancmsSDKManager.showFloatView(onlogoutlistener, (Activity) mContext); //调用sdk的悬浮窗方法
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                //在此处理登录失败的回调
                int code = loginErrorMsg.code;
                String msg = loginErrorMsg.msg;
                // The channel's error code and message are forwarded unchanged.
                listener.onLoginFailure(code, msg);
            }
        });
    }

    /**
     * Copies the order fields out of PayParam and hands them to the channel payment UI; the result
     * arrives later through OnPaymentListener.
     */
    @Override
    public void pay(Context context, final PayParam payParam, final OnPayCallback listener) {
        if (wancmsSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }

        String money = payParam.money;
        String roleid = payParam.roleId;
        String serverid = payParam.serverid;
        String productname = payParam.productName;
        String productdesc = payParam.productDesc;
        String attach = payParam.attach;

        System.out.println("124123512351235  money = " + money + " roleid = " + roleid + " serverid = " + serverid + " productname = " + productname + " productdesc = " + productdesc + " attach = " + attach);
        // showPay takes role id before amount, the reverse of the local variable order, so keep
        // this argument order when editing.
        wancmsSDKManager.showPay(context, roleid, money, serverid, productname, productdesc, attach,
                new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                        Double money = Double.valueOf(paymentCallbackInfo.money);
                        String msg = paymentCallbackInfo.msg;
                        // Success is reported to the caller as the fixed value 1.
                        listener.paySuccess(1);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                        //在此处理支付失败的回调
                        int code = paymentErrorMsg.code;
                        //出错金额
                        Double money = Double.valueOf(paymentErrorMsg.money);
                        String msg = paymentErrorMsg.msg;
                        // Failure forwards the channel's code and message as they are.
                        listener.payError(code, msg);
                    }
                });
    }

    @Override
    public void logout(Context context) {
        // Logout only recycles the manager; exit below makes the same call.
        wancmsSDKManager.recycle(context);
    }

    @Override
    public void exit(Context mContext, OnExitCallback listener) {
        wancmsSDKManager.recycle(mContext);
    }

    /**
     * Sends five role fields as separate arguments and six more as a JSON object; roleLevel goes
     * in both.
     */
    @Override
    public void updateGameRoleData(android.content.Context mContext, final RoleInfo roleInfo) {
        if (wancmsSDKManager == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null");
            return;
        }

        String roleid = roleInfo.roleId;//玩家角色id
        String roleName = roleInfo.roleName;//角色名称
        String rolelevel = roleInfo.roleLevel;//角色等级
        String serverid = roleInfo.serverId;//游戏区服id
        String servername = roleInfo.serverName;//游戏区服名称
        JSONObject json = null;
        try {

            json = new JSONObject();
            // String.valueOf turns a null reference field into the text "null" instead of leaving
            // the key out.
            json.put("gameid", String.valueOf(roleInfo.gameid));
            json.put("gamename", String.valueOf(roleInfo.gamename));
            json.put("ip", String.valueOf(roleInfo.ip));
            json.put("roleLevel", String.valueOf(roleInfo.roleLevel));
            json.put("packageinfo", String.valueOf(roleInfo.packageinfo));
            json.put("machineid", String.valueOf(roleInfo.machineid));

            // The pairs are joined with no separator, e.g. "gameid=7gamename=...", so the log line
            // is read by key names only.
            String msg = "聚合上报渠道角色信息=" + "gameid=" + roleInfo.gameid + "gamename=" + roleInfo.gamename + "ip=" + roleInfo.ip + "serverId=" + roleInfo.serverId + "serverName=" + roleInfo.serverName + "roleId=" +
                    roleInfo.roleId + "roleBalance=" + roleInfo.roleBalance + "roleLevel=" + roleInfo.roleLevel + "roleName=" + roleInfo.roleName + "roleCreateTime=" + roleInfo.roleCreateTime + "roletype=" +
                    roleInfo.roletype + "packageinfo=" + roleInfo.packageinfo + "machineid=" + roleInfo.machineid;
            LoggerUtils.e(msg);
            // Reached only when every put succeeded; a JSONException skips the report and is only
            // printed.
            wancmsSDKManager.setRoleDate(mContext, roleid, roleName, rolelevel, serverid, servername, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single listener handed to every showFloatView call; after a float-view logout it shows a
     * toast and reopens login on mActivity with quick login enabled.
     */
    private final OnLogoutListener onlogoutlistener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutncallback) {
            //渠道实现注销后再次拉起登录的代码
            Toast.makeText(mActivity, "用户" + logoutncallback.username + "退出登录", Toast.LENGTH_LONG).show();
            wancmsSDKManager.showLogin(mActivity, true, new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack logincallBack) {
                    //在此处理登录成功的回调
                    LoggerUtils.i("logintime:" + logincallBack.logintime + " username:" + logincallBack.username);
                    LoginResultParam loginResult = new LoginResultParam();
                    loginResult.username = logincallBack.username;
                    loginResult.logintime = logincallBack.logintime + "";
                    loginResult.sign = logincallBack.sign;
                    // Uses the callback stored by the last login call rather than one passed here.
                    onLoginCallbacklistener.onLoginSuccess(loginResult);
                    // Reattaches the float view with this same listener, so every later logout
                    // takes the same relogin path.
                    wancmsSDKManager.showFloatView(onlogoutlistener, mActivity); //调用sdk的悬浮窗方法
                }

                @Override
                public void loginError(LoginErrorMsg loginErrorMsg) {
                    //在此处理登录失败的回调
                    int code = loginErrorMsg.code;
                    String msg = loginErrorMsg.msg;
                    onLoginCallbacklistener.onLoginFailure(code, msg);
                }
            });
        }

        @Override
        public void logoutError(LogoutErrorMsg logoutError) {

        }
    };

    @Override
    public void onCreate(Context mContext) {
        // The manager is fetched once; later onCreate calls keep it but still update mActivity and
        // register a receiver.
        if (wancmsSDKManager == null) {
            wancmsSDKManager = WancmsSDKManager.getInstance(mContext);
        }
        // Requires an Activity; any other context throws ClassCastException here.
        mActivity = (Activity) mContext;
        wancmsSDKManager.showFloatView(onlogoutlistener, mActivity); //调用sdk的悬浮窗方法

        myBroadcastReceiver1 = new SdklBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("SwitchAccounts");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within the app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(myBroadcastReceiver1, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(myBroadcastReceiver1, intentFilter1);
        }
        Log.e("gamesdk", "onCreate: 注册广播");
    }

    @Override
    public void onNewIntent(Context mContext, Intent intent) {

    }

    @Override
    public void onPause(Context mContext) {

    }

    @Override
    public void onDestroy(Context mContext) {
        // Needs the receiver registered by onCreate on this context; unregistering one that was
        // never registered throws IllegalArgumentException.
        mContext.unregisterReceiver(myBroadcastReceiver1);
        myBroadcastReceiver1 = null;
    }

    @Override
    public void onConfigurationChanged(Context mContext, Configuration newConfig) {
        // Orientation handling after a configuration change is left to the manager.
        wancmsSDKManager.checkHorizontalAndVertical(mContext);
    }

    @Override
    public void onStop(Context mContext) {
        // The float view is removed on stop and shown again in onResume.
        wancmsSDKManager.removeFloatView();
    }

    @Override
    public void onStart(Context mContext) {

    }

    @Override
    public void onActivityResult(Context mContext, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Context mContext) {
        // When the shared flag is set the float view is shown; otherwise the flag is raised, the
        // view shown and removed, and the flag lowered, so it ends false either way.
        if (WancmsSDKAppService.isopenfloat) {
            wancmsSDKManager.showFloatView(onlogoutlistener, (Activity) mContext);
        } else {
            WancmsSDKAppService.isopenfloat = true;
            wancmsSDKManager.showFloatView(onlogoutlistener, (Activity) mContext);
            wancmsSDKManager.removeFloatView();
            WancmsSDKAppService.isopenfloat = false;
        }
    }

    @Override
    public void onRestart(Context mContext) {

    }

    @Override
    public void onBackPressed(Context mContext) {

    }

    @Override
    public void onRequestPermissionsResult(Context mContext, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void appAttachBaseContext(Context mContext) {

    }

    @Override
    public void onKeyDown(Context mContext, int keyCode, KeyEvent event) {

    }

    @Override
    public void onTransparentInter(HashMap<String, Object> intentParams) {

    }
}
