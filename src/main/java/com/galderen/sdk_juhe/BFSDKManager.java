/*
 * Routes a game's SDK calls either to a channel plugin loaded by reflection or, when no plugin
 * loads, to the JuheSdkManager fallback, and exchanges login, payment, role and logout data with a
 * backend over HTTP POST. Construction reads the channel name from an assets properties file,
 * instantiates the plugin, starts a ten-minute token check timer and reads ids from manifest
 * meta-data. All of this lands in static fields that every method shares. Login stores the token
 * and user name that the timer, pay and logout later send, and logout clears them. Network calls
 * run in AsyncTask background work and report back on the main thread through the caller's
 * listeners.
 */
package com.galderen.sdk_juhe;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galderen.sdk_juhe.base.BFSDKImpl;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.galderen.sdk_juhe.bean.CommonBean;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayBean;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.PayResultParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnCtrlRegistCallback;
import com.galderen.sdk_juhe.callback.OnEnterServerCallback;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galderen.sdk_juhe.utils.AppUtils;
import com.galderen.sdk_juhe.utils.GsonUtils;
import com.galderen.sdk_juhe.utils.LoggerUtils;
import com.galderen.sdk_juhe.utils.StringUtil;
import com.galderen.sdk_juhe.utils.Util;
import com.galvelin.sdk.sdk_inter.call.JuheSdkManager;
import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;
import com.galvelin.sdk.sdk_inter.mvp.model.JuheUploadRoleBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.tools.DialogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that implements the same BFSDKImpl interface as the plugin it wraps, so
 * most lifecycle calls pass straight through to the plugin when one exists.
 */
public class BFSDKManager implements BFSDKImpl {

    private static BFSDKManager instance;
    /**
     * Stays null when the plugin class is missing or cannot be instantiated. Nearly every method
     * tests it to choose between the plugin path and the JuheSdkManager fallback.
     */
    private static BFSDKImpl channelSdk;
    /**
     * These ids stay 0 until getAppID finds manifest meta-data. Bundle.getInt also returns 0 for
     * an absent key, or for a key whose value is not stored as an int.
     */
    private static int mAppId;
    private static int mGameId;
    private static int mChannelId;
    private static String mAgent;
    private static String mChannelName;
    /**
     * An empty string means no user is logged in. The timer skips its check and pay sends an empty
     * token while it is empty.
     */
    private static String mUserToken = "";
    /**
     * Written on each successful login and sent as the account in the token check, pay and logout
     * requests. Logout resets it to empty.
     */
    public static String SHARD_USERNAME = "";
    /**
     * Filled on login success; logout does not reset it.
     */
    public static String SHARD_EXTPARAM = "";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized BFSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new BFSDKManager(context);
        }
        return instance;
    }

    /**
     * The plugin is loaded first, then the timer is started, then the ids are read. The Handler
     * created in checkToken binds to the calling thread's Looper, so the first getInstance call
     * must run on a thread that has one, normally the main thread.
     */
    private BFSDKManager(Context context) {
        this.initPlugin(context);
        checkToken();
        getAppID(context);
    }

    private void initPlugin(Context context) {
        LoggerUtils.i("SDK Plugin: initialize...");
        // Read channel name from the assets config file
        String fileName = "bfsdk_config.properties";
        // If the config file is missing or unreadable, the IOException is caught and the channel
        // becomes "default". A file without a "channel" key gives "default" as well.
        try {
            Properties p = new Properties();
            p.load(context.getAssets().open(fileName));
            mChannelName = p.getProperty("channel", "default");
            System.out.println(" mChannelName = "+mChannelName);
        } catch (IOException e1) {
            e1.printStackTrace();
            LoggerUtils.e("NOT FOUND Plugin setting");
            mChannelName = "default";
        }

        // Load plugin
        String packageName;
        // The channel name becomes a package segment. For example, channel "abc" loads
        // com.galderen.sdk_channel.abc.BFSDK, and "default" loads the default package.
        if ("default".equals(mChannelName)) {
            packageName = "com.galderen.sdk_channel.default.BFSDK";
        } else {
            packageName = "com.galderen.sdk_channel." + mChannelName + ".BFSDK";
        }
        LoggerUtils.i("SDK Plugin: " + packageName);
        // Each caught failure only logs and leaves channelSdk null, which sends every later call
        // down the fallback path.
        try {
            channelSdk = (BFSDKImpl) Class.forName(packageName).newInstance();
        } catch (ClassNotFoundException e) {
            LoggerUtils.e("SDK Plugin: ClassNotFoundException");
        } catch (InstantiationException e) {
            LoggerUtils.e("SDK Plugin: InstantiationException");
        } catch (IllegalAccessException e) {
            LoggerUtils.e("SDK Plugin: IllegalAccessException");
        }

        LoggerUtils.i("SDK Plugin: initialize... DONE! ");
    }


    /**
     * Called from the constructor and again from onCreate, so the ids are reread with whatever
     * context the activity passes.
     */
    private void getAppID(Context context) {
        // 取清单文件中<meta>书签数据
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if (bundle != null) {
                mAppId = bundle.getInt("BF_APPID");
                mGameId = bundle.getInt("BF_GAMEID");
                mAgent = bundle.getString("BF_AGENT");
                mChannelId = bundle.getInt("BF_CHANNEL_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the token-check runnable and onDestroy, which removes everything posted to it.
     */
    Handler handler;

    // 每10分钟向服务端校验一次token
    private void checkToken() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("mUserToken:  " + (TextUtils.isEmpty(mUserToken) ? "empty" : "set"));
                // The runnable reposts itself before doing any work, so the 600,000 ms (10 × 60 ×
                // 1000) cycle continues even if the request fails or throws later.
                handler.postDelayed(this, 10 * 60 * 1000);
                // No request is sent while logged out; the timer keeps ticking anyway.
                if (!TextUtils.isEmpty(mUserToken)) {
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            Map<String, String> mapParams = new HashMap<>();
                            mapParams.put("token", mUserToken);
                            mapParams.put("account", SHARD_USERNAME);
                            // Sends the current token and account. The response is only logged in
                            // onPostExecute and changes no state.
                            return GetDataImpl.getInstance().sendPostURL("https://sdk-api.example/juhe/juhe_CheckToken", mapParams);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            LoggerUtils.i("checkToken:  " + result);
                        }
                    }.execute();

                }
            }
        }, 10 * 60 * 1000);
    }

    @Override
    public void initApplication(Context application) {
        // Both initApplication overloads forward only when a plugin exists. The fallback path has
        // no application-level init here.
        if (channelSdk != null) {
            channelSdk.initApplication(application);
        }
    }

    @Override
    public void initApplication(Application application) {
        if (channelSdk != null) {
            channelSdk.initApplication(application);
        }
    }

    @Override
    public void updateGameRoleData(final Context context, RoleInfo roleInfo) {
        // A roletype of "2" skips both the fallback upload and the plugin report. Any other value,
        // including null, goes through both.
        if (!"2".equals(roleInfo.roletype)) {
            // Integer.valueOf throws NumberFormatException when roleLevel or serverId is not
            // numeric. The catch then drops only this upload, and the plugin report below still
            // runs.
            try {
                JuheUploadRoleBean bean = new JuheUploadRoleBean();
                bean.setChannelaccount("");
                bean.setGameid(mGameId + "");
                // mUserName is filled by the plugin login path at success, so before any login
                // this upload carries whatever JuheSdkManager holds.
                bean.setJuheaccount(JuheSdkManager.getInstance().mUserName);
                bean.setRoleid(roleInfo.roleId);
                bean.setRolelevel(Integer.valueOf(roleInfo.roleLevel));
                bean.setRolename(roleInfo.roleName);
                bean.setRolename2("");
                bean.setServerid(Integer.valueOf(roleInfo.serverId));
                bean.setServername(roleInfo.serverName);
                // The upload runs whether or not a plugin is loaded. Its callback only logs the
                // result code.
                JuheSdkManager.getInstance().JuheSdkUploadRole(context, bean, new SdkCallbackListener<String>() {
                    @Override
                    public void callback(int code, String response) {
                        LoggerUtils.e("上传角色回调: code = " + code);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (channelSdk != null) {
                // The concatenated fields are only logged before the same RoleInfo is handed to
                // the plugin unchanged.
                String msg = "游戏上报聚合角色信息=" +
                        "gameid=" + roleInfo.gameid +
                        "gamename=" + roleInfo.gamename +
                        "ip=" + roleInfo.ip +
                        "serverId=" + roleInfo.serverId +
                        "serverName=" + roleInfo.serverName +
                        "roleId=" + roleInfo.roleId +
                        "roleBalance=" + roleInfo.roleBalance +
                        "roleLevel=" + roleInfo.roleLevel +
                        "roleName=" + roleInfo.roleName +
                        "roleCreateTime=" + roleInfo.roleCreateTime +
                        "roletype=" + roleInfo.roletype +
                        "packageinfo=" + roleInfo.packageinfo +
                        "machineid=" + roleInfo.machineid;

                LoggerUtils.e(msg);

                channelSdk.updateGameRoleData(context, roleInfo);
            }
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Like the lifecycle methods below, this forwards only when a plugin is loaded; the
        // fallback gets nothing.
        if (channelSdk != null) {
            channelSdk.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        if (channelSdk != null) {
            channelSdk.onConfigurationChanged(context, newConfig);
        }
    }

    @Override
    public void login(final Context context, boolean isShowQuickLogin, final OnLoginCallback listener) {
        // Without a plugin, JuheSdkManager performs the login itself and its raw response is
        // interpreted here.
        if (channelSdk == null) {
            LoggerUtils.e("渠道统一sdk接口管理为null,跳转聚合sdk登录");
            JuheSdkManager.getInstance().JuheSdkLogin(context, new SdkCallbackListener<String>() {
                @Override
                public void callback(int callbackcode, String response) {
                    System.out.println("juheSdkcode = " + callbackcode + "    juhesdk response = " + response);
                    // An empty response fails with -999 before the callback code is even looked
                    // at.
                    if (TextUtils.isEmpty(response)) {
                        listener.onLoginFailure(-999, "服务器返回值为空");
                    } else {
                        // Code 1 parses the login result, 2 fails with a fixed message, and 0
                        // fails with the server's "msg". Any other code reaches default, and the
                        // listener is never called.
                        switch (callbackcode) {
                            case 1:
                                LoggerUtils.i("login callBack SUCCESS data : " + response);
                                try {
                                    LoginResultParam resultParam = GetDataImpl.getInstance().parseLoginResult(response);
                                    if (resultParam != null) {
                                        // These statics are what the token timer, pay and logout
                                        // send later.
                                        mUserToken = resultParam.token;
                                        SHARD_USERNAME = resultParam.username;
                                        SHARD_EXTPARAM = resultParam.extparam;
                                        listener.onLoginSuccess(resultParam);
                                    } else {
                                        listener.onLoginFailure(-999, "解析异常");
                                    }
                                } catch (JSONException e) {
                                    listener.onLoginFailure(-999, "服务端返回值异常");
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                listener.onLoginFailure(-999, "服务端返回错误");
                                break;
                            case 0:
                                LoggerUtils.i("login callBack FAILURE  data : " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws when "msg" is absent, so the catch reports
                                    // the same code with a fixed message instead.
                                    listener.onLoginFailure(callbackcode, jsonObject.getString("msg"));
                                } catch (JSONException e) {
                                    listener.onLoginFailure(callbackcode, "服务端返回值异常");
                                    e.printStackTrace();

                                }

                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else {
            // With a plugin, the plugin's own login result is verified against the backend before
            // the game's listener hears about success.
            channelSdk.login(context, isShowQuickLogin, new OnLoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultParam result) {
                    LoginBean bean = new LoginBean();
                    bean.appid = mAppId;
                    bean.channelid = mChannelId;
                    bean.gameid = mGameId;
                    // The device id is fetched on the calling thread before the background request
                    // is queued.
                    bean.imeil = Util.getDeviceId(context);
                    bean.prefix = mChannelName;
                    bean.agent = mAgent;
                    bean.username = result.username;
                    bean.token = result.token;
                    new AsyncTask<String, String, String>() {

                        @Override
                        protected String doInBackground(String... strings) {

                            // Runs on a background thread. An empty or null result is handled as a
                            // server error in onPostExecute.
                            return GetDataImpl.getInstance().sendPostRequest(context, "https://sdk-api.example/juhe/juhe_login_new", bean);
                        }

                        @Override
                        protected void onPostExecute(String resultJson) {
                            try {
                                if (!TextUtils.isEmpty(resultJson)) {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    int code;
                                    // A missing or null "code" becomes -1 and falls into the
                                    // failure branch. optInt returns 0 for a value that is not
                                    // numeric, which also counts as failure.
                                    if (jsonObject.isNull("code")) {
                                        code = -1;
                                    } else {
                                        code = jsonObject.optInt("code");

                                    }
                                    if (code == 1) {
                                        LoginResultParam resultParam = GetDataImpl.getInstance().parseLoginResult(resultJson);
                                        if (resultParam != null) {
                                            mUserToken = resultParam.token;
                                            SHARD_USERNAME = resultParam.username;
                                            SHARD_EXTPARAM = resultParam.extparam;
                                            // This is how updateGameRoleData learns the account
                                            // name to upload roles under.
                                            JuheSdkManager.getInstance().mUserName = resultParam.username;
                                            listener.onLoginSuccess(resultParam);
                                            // Tells the plugin which aggregate account logged in.
                                            // This class's own onTransparentInter is empty, so
                                            // only the plugin receives the event.
                                            HashMap<String,Object> param = new HashMap<>();
                                            param.put("event","loginSuccess");
                                            param.put("juheAccount",resultParam.username);
                                            channelSdk.onTransparentInter(param);
                                            LoggerUtils.e("聚合登录成功");
                                        } else {
                                            listener.onLoginFailure(-999, "解析异常");
                                        }
                                    } else {
                                        // optString yields an empty message when "msg" is absent.
                                        listener.onLoginFailure(code, jsonObject.optString("msg"));
                                    }
                                } else {
                                    listener.onLoginFailure(-999, "服务端返回值异常");
                                }

                            } catch (JSONException e) {
                                // Reached when the body is not valid JSON or when parseLoginResult
                                // throws.
                                listener.onLoginFailure(-999, "服务端返回值异常");
                                e.printStackTrace();
                            }
                        }
                    }.execute();
                }

                @Override
                public void onLoginFailure(int code, String msg) {
                    // Plugin login failures reach the game unchanged, and no backend call is made.
                    listener.onLoginFailure(code, msg);
                }
            });

        }
    }

    @Override
    public void pay(final Context context, final PayParam payParam, final OnPayCallback listener) {
        // A rapid second call only shows a toast and returns; the listener is not called.
        if (StringUtil.isFastClick()) {
            Toast.makeText(context, "请勿连续点击!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Strips thousands separators, so "1,000.00" becomes "1000.00". This mutates the caller's
        // PayParam, and money must not be null.
        payParam.money = payParam.money.replace(",", "");
        if (channelSdk == null) {

            LoggerUtils.e("渠道统一sdk接口管理为null,跳转聚合sdk支付");
            // The fallback posts to a separate endpoint and reads the body as plain text. Exactly
            // "success" gives paySuccess(1), any other non-empty body gives payError(0, body), and
            // an empty body is only logged.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    PayBean bean = new PayBean();
                    bean.appid = mAppId;
                    bean.channelid = mChannelId;
                    bean.gameid = mGameId;
                    bean.token = mUserToken;
                    bean.imeil = Util.getDeviceId(context);
                    bean.prefix = mChannelName;
                    bean.amount = payParam.money;
                    bean.serverid = payParam.serverid;
                    bean.roleid = payParam.roleId;
                    bean.attach = payParam.attach;
                    bean.rolename = payParam.roleName;
                    bean.cp_order = payParam.cp_order;
                    bean.servername = payParam.servername;
                    bean.agent = mAgent;
                    bean.system = "android";
                    // The package name and the version name are joined with '*' into one field.
                    bean.packagename = AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context);
                    // Empty when nobody is logged in, because logout and the initial value both
                    // leave it as "".
                    bean.account = SHARD_USERNAME;
                    String resultJson = GetDataImpl.getInstance().sendPostRequest(context, "https://sdk-api.example/juhe/sdk/fake_pay", bean);
                    return resultJson;
                }

                @Override
                protected void onPostExecute(String res) {
                    // dismissDialog sits in its own try, so a failure there cannot stop the result
                    // handling below.
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (TextUtils.isEmpty(res)) {
                            LoggerUtils.e("聚合支付预订单信息返回为空");
                        } else {
                            LoggerUtils.e("聚合支付返回结果:" + res);
                            if ("success".equals(res)) {
                                listener.paySuccess(1);
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.payError(0, res);
                                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        listener.payError(-999, "服务端返回值异常");
                        e.printStackTrace();
                    }
                }
            }.execute();

        } else {
            // Shown before the pre-order request and dismissed first thing in onPostExecute.
            DialogUtil.showDialog(context, "正在努力的加载...");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    PayBean bean = new PayBean();
                    bean.appid = mAppId;
                    bean.channelid = mChannelId;
                    bean.gameid = mGameId;
                    bean.token = mUserToken;
                    bean.imeil = Util.getDeviceId(context);
                    bean.prefix = mChannelName;
                    bean.amount = payParam.money;
                    bean.serverid = payParam.serverid;
                    bean.roleid = payParam.roleId;
                    bean.attach = payParam.attach;
                    bean.rolename = payParam.roleName;
                    bean.cp_order = payParam.cp_order;
                    bean.servername = payParam.servername;
                    bean.agent = mAgent;
                    bean.system = "android";
                    bean.packagename = AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context);
                    bean.account = SHARD_USERNAME;
                    // Creates a backend pre-order. Its "code" decides whether the plugin, the
                    // JuheSdkManager pay flow, or an error handles the purchase.
                    String resultJson = GetDataImpl.getInstance().sendPostRequest(context, "https://sdk-api.example/juhe/juhe_pay_new", bean);
                    return resultJson;
                }

                @Override
                protected void onPostExecute(String res) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // An empty reply is only logged, and the listener hears nothing.
                        if (TextUtils.isEmpty(res)) {
                            LoggerUtils.e("聚合支付预订单信息返回为空");
                        } else {
                            JSONObject jsonObject = new JSONObject(res);
                            LoggerUtils.e("聚合支付返回结果:" + res);
                            int code;
                            // A missing "code" becomes -1 and lands in the final else as an error
                            // carrying "msg".
                            if (jsonObject.isNull("code")) {
                                code = -1;
                            } else {
                                code = jsonObject.optInt("code");
                            }
                            // Code 1 hands the payment to the plugin, 2 reports that channel
                            // recharge is closed, 3 reroutes to JuheSdkPay, and any other code is
                            // an error.
                            if (code == 1) {
                                PayResultParam resultParam = GetDataImpl.getInstance().parsePayResult(res);
                                if (resultParam != null) {
                                    // The caller's PayParam is overwritten: gameid comes from the
                                    // manifest, and attach becomes the backend order id that the
                                    // plugin then receives.
                                    payParam.gameid = mGameId;
                                    payParam.attach = resultParam.orderId;
                                    LoggerUtils.e("附加参数:" + payParam.attach);
                                    // The plugin reports the outcome through the same listener the
                                    // game passed in.
                                    channelSdk.pay(context, payParam, listener);
                                } else {
                                    listener.payError(-999, "解析异常");
                                }

                            } else if (code == 2) {
                                LoggerUtils.e("当前渠道充值已关闭");
                                Toast.makeText(context, "当前渠道充值已关闭", Toast.LENGTH_SHORT).show();
                                listener.payError(code, jsonObject.optString("msg"));
                            } else if (code == 3) {
                                LoggerUtils.e("当前渠道充值已关闭,跳转聚合sdk充值");
                                // On this branch attach was not replaced, so the bean carries the
                                // caller's original attach value along with the product name and
                                // description.
                                MVPJuhePayBean bean = new MVPJuhePayBean();
                                bean.setAppid(mAppId);
                                bean.setGameid(mGameId);
                                bean.setToken(mUserToken);
                                bean.setImeil(Util.getDeviceId(context));
                                bean.setPrefix(mChannelName);
                                bean.setAmount(payParam.money);
                                bean.setServerid(payParam.serverid);
                                bean.setServername(payParam.servername);
                                bean.setRoleid(payParam.roleId);
                                bean.setAttach(payParam.attach);
                                bean.setRolename(payParam.roleName);
                                bean.setCp_order(payParam.cp_order);
                                bean.setAgent(mAgent);
                                bean.setSystem("android");
                                bean.setPackagename(AppUtils.getPackageName(context) + "*" + AppUtils.getVersionName(context));
                                bean.setProductName(payParam.productName);
                                bean.setProductDesc(payParam.productDesc);
                                bean.setJuheaccount(SHARD_USERNAME);
                                // Callback code 1 means success. Any other code passes the raw
                                // response to payError.
                                JuheSdkManager.getInstance().JuheSdkPay(context, bean, new SdkCallbackListener<String>() {
                                    @Override
                                    public void callback(int code, String response) {
                                        if (code == 1) {
                                            listener.paySuccess(code);
                                        } else {
                                            listener.payError(code, response);

                                        }
                                    }
                                });
                            } else {
                                listener.payError(code, jsonObject.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        // Reached for a non-JSON body (JSONException) or any other exception
                        // thrown while handling the result.
                        listener.payError(-999, "服务端返回值异常");
                        e.printStackTrace();
                    }
                }
            }.execute();
        }

    }


    @Override
    public void logout(Context context) {
        if (channelSdk != null) {
            // For the "channel_8787" channel, compared case-insensitively, logout runs the plugin
            // login again without quick login and re-registers with the backend. Every other
            // channel calls the plugin's logout.
            if (mChannelName.equalsIgnoreCase("channel_8787")) {
                channelSdk.login(context, false, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultParam result) {
                        LoginBean bean = new LoginBean();
                        bean.appid = mAppId;
                        bean.gameid = mGameId;
                        bean.imeil = Util.getDeviceId(context);
                        bean.prefix = mChannelName;
                        bean.agent = mAgent;
                        bean.username = result.username;
                        // Posts the new plugin login to the same login endpoint used by login.
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... strings) {
                                return GetDataImpl.getInstance().sendPostRequest(context, "https://sdk-api.example/juhe/juhe_login_new", bean);
                            }

                            @Override
                            protected void onPostExecute(String resultJson) {
                                try {
                                    if (!TextUtils.isEmpty(resultJson)) {
                                        JSONObject jsonObject = new JSONObject(resultJson);
                                        int code;
                                        if (jsonObject.isNull("code")) {
                                            code = -1;
                                        } else {
                                            code = jsonObject.optInt("code");
                                        }
                                        // Only code 1 with a parsable result updates state. Any
                                        // other outcome is ignored, and there is no listener to
                                        // tell.
                                        if (code == 1) {
                                            LoginResultParam resultParam = GetDataImpl.getInstance().parseLoginResult(resultJson);
                                            if (resultParam != null) {
                                                // This runs after logout has already returned and
                                                // cleared the fields at its end, so a successful
                                                // response fills the token and user name again.
                                                mUserToken = resultParam.token;
                                                SHARD_USERNAME = resultParam.username;
                                                SHARD_EXTPARAM = resultParam.extparam;
                                            }
                                        }
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }
                        }.execute();
                    }

                    // A failed re-login is silently ignored.
                    @Override
                    public void onLoginFailure(int code, String msg) {

                    }
                });
            } else {
                channelSdk.logout(context);
            }

            // The server-side logout is only sent when a user name is known.
            if (!TextUtils.isEmpty(SHARD_USERNAME)) {
                // Copied into finals because the fields are cleared at the end of this method,
                // before doInBackground is likely to run. The request therefore still carries the
                // account being logged out.
                final String token = mUserToken, account = SHARD_USERNAME;
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        Map<String, String> mapParams = new HashMap<>();
                        mapParams.put("token", token);
                        mapParams.put("account", account);
                        return GetDataImpl.getInstance().sendPostURL("https://sdk-api.example/juhe/juhe_logout", mapParams);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        System.out.println("controlEntranceByServerId = " + result);
                    }
                }.execute();
            }

        } else {

            // Without a plugin, JuheSdkManager logs out and a toast shows the result.
            JuheSdkManager.getInstance().JuheSdkLogout(context, new SdkCallbackListener<String>() {
                @Override
                public void callback(int code, String response) {
                    if (code == 1) {
                        Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "退出失败", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
        // Cleared on both paths right after the async work is queued. SHARD_EXTPARAM is kept.
        mUserToken = "";
        SHARD_USERNAME = "";
    }

    /**
     * 渠道发送服务器信息 控制能否进入服务器
     *
     * @param context  上下文
     * @param bean     服务器ID与服务器名
     * @param listener 回调能否进入服务器
     */
    public void controlEntranceByServerId(final Context context,
                                          EnterServerBean bean,
                                          final OnEnterServerCallback listener) {
        // Asks the backend whether a server may be entered, identified by the game, app and server
        // ids.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("gameid", mGameId + "");
                mapParams.put("appid", mAppId + "");
                mapParams.put("servername", bean.getServername());
                mapParams.put("serverid", bean.getServerid());
                return GetDataImpl.getInstance().sendPostURL("https://sdk-api.example/juhe/juhe_controlEnter", mapParams);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty reply means the listener is never called, so the caller gets no
                // answer.
                if (result != null && !TextUtils.isEmpty(result)) {
                    CommonBean bean = GsonUtils.GsonToBean(result, CommonBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    // Code 1 means entry is blocked: canEnterServer(false) plus a toast of the
                    // server message. Any other code allows entry.
                    if (code == 1) {
                        listener.canEnterServer(false);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.canEnterServer(true);
                        LoggerUtils.i(msg);
                    }
                }
            }
        }.execute();
    }

    /**
     * 按渠道控制能否注册
     *
     * @param context
     * @param listener 回调能否注册
     */
    public void controlRegistByChannel(final Context context, final OnCtrlRegistCallback listener) {
        // Follows the same request and reply pattern as controlEntranceByServerId, but keyed only
        // by game and app id.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("gameid", mGameId + "");
                mapParams.put("appid", mAppId + "");
                return GetDataImpl.getInstance().sendPostURL("https://sdk-api.example/juhe/juhe_ctrlRegist", mapParams);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null && !TextUtils.isEmpty(result)) {
                    CommonBean bean = GsonUtils.GsonToBean(result, CommonBean.class);
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    // Code 1 blocks registration and toasts the message. Any other code allows it,
                    // and an empty reply calls nothing.
                    if (code == 1) {
                        listener.controlRegist(false);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.controlRegist(true);
                        LoggerUtils.i(msg);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void exit(Context context, OnExitCallback listener) {
        // Only forwarded to a plugin. Without one, the exit listener is never called.
        if (channelSdk != null) {
            channelSdk.exit(context, listener);
        }
    }

    @Override
    public void onCreate(Context context) {
        // Rereads the manifest ids with the activity context before the plugin or fallback is
        // initialised.
        getAppID(context);
        if (channelSdk != null) {
            channelSdk.onCreate(context);
        } else {
            // Without a plugin, JuheSdkManager is initialised here with an empty callback, so init
            // failures go unnoticed by this class.
            JuheSdkManager.getInstance().JuheSdkInit(context,new Object(), new SdkCallbackListener<String>() {
                @Override
                public void callback(int i, String s) {

                }
            });
        }


    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        if (channelSdk != null) {
            channelSdk.onNewIntent(context, intent);
        }
    }

    @Override
    public void onPause(Context context) {
        if (channelSdk != null) {
            channelSdk.onPause(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (channelSdk != null) {
            channelSdk.onDestroy(context);
        }
        // Removes the pending token-check runnable. The singleton persists, so the timer stays
        // stopped until a new instance is built, which getInstance never does once one exists.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop(Context context) {
        if (channelSdk != null) {
            channelSdk.onStop(context);
        }
    }


    @Override
    public void onStart(Context context) {
        if (channelSdk != null) {
            channelSdk.onStart(context);
        }
    }

    @Override
    public void onResume(Context context) {
        if (channelSdk != null) {
            channelSdk.onResume(context);
        }
    }

    @Override
    public void onRestart(Context context) {
        if (channelSdk != null) {
            channelSdk.onRestart(context);
        }
    }

    @Override
    public void onBackPressed(Context context) {
        if (channelSdk != null) {
            channelSdk.onBackPressed(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (channelSdk != null) {
            channelSdk.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void appAttachBaseContext(Context context) {
        if (channelSdk != null) {
            channelSdk.appAttachBaseContext(context);
        }
    }

    /**
     * Empty here. The plugin receives transparent events directly through channelSdk, as login
     * does.
     */
    @Override
    public void onTransparentInter(HashMap<String, Object> params) {

    }

    @Override
    public void onKeyDown(Context context, int keyCode, KeyEvent event) {
        // Key events are only forwarded to a plugin; the fallback ignores them.
        if (channelSdk != null) {
            channelSdk.onKeyDown(context,keyCode,event);
        }
    }

}
