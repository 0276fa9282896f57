/*
 * Acts as the game's single entry point. The first getInstance call builds the manager, which
 * checks whether the privacy agreement was accepted, copies manifest meta-data into static fields
 * of WancmsSDKAppService, configures the environment, starts the background services and applies
 * the screen orientation. Login first requests navigation data from the server; that data may
 * force an update dialog instead of opening LoginActivity. Payment requests a discount first, then
 * opens ChargeActivity or asks for real-name verification. Callers' listeners are handed to
 * LoginActivity, ChargeActivity and FloatViewImpl through static fields just before those screens
 * start, and login state is read from WancmsSDKAppService.isLogin and userinfo.
 */
package com.fendevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.PermissionDialogActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.OrientationSensorListener;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ThreadPoolManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.lidroid.xutils.util.LogUtils;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton. The first getInstance call must pass an Activity, because the
 * constructor casts the stored context to Activity.
 */
public class WancmsSDKManager {

    /**
     * Context from the first getInstance call. Toasts, dialogs and several server calls use it
     * even when a later method receives a different context.
     */
    private static Context acontext;
    /**
     * Created without synchronization, and only once. Contexts passed to later getInstance calls
     * are ignored.
     */
    private static WancmsSDKManager instance = null;
    /**
     * Discount from the last payDiscount response. A value of 1.0 is used when the server returns
     * nothing.
     */
    private double discount = 1.0;

    /**
     * Rebuilt on every payment launch, whether it starts from showPay or from bingVerified after
     * verification.
     */
    private Intent pay_int;



    /**
     * Set in showLogin together with LoginActivity.loginlistener, so both hold the same listener.
     */
    public OnLoginListener loginlist;
    /**
     * Package-private. It is sent unchanged as the last argument of the navigation-bar request.
     */
    String oaid;

    /**
     * Kept as a field so the anonymous listener can pass the same dialog to bingVerified, which
     * dismisses it once verification succeeds.
     */
    RealNameDialog2 realNameDialog;


    //获取SM对象
    private SensorManager sm;
    //方向传感器
    private Sensor sensor;
    //方向传感器的实时数据
    private OrientationSensorListener listener;
    /**
     * True until the first showFloatView call made while logged in. The delayed activity pop-up is
     * therefore scheduled at most once per manager instance.
     */
    boolean isShowOpenWindow = true;

    /**
     * The same object as acontext, cast to Activity. The pop-up dialog, its image loading and the
     * detail-page jumps all use it.
     */
    public Activity activity;

    /**
     * The context is stored before the constructor runs, because the constructor reads acontext
     * rather than its own parameter.
     */
    public static WancmsSDKManager getInstance(Context context) {

        if (instance == null) {
            acontext = context;
            instance = new WancmsSDKManager(context);

        }
        return instance;
    }


    /**
     * A direction of "1" forces landscape and "2" forces portrait. Any other value, including
     * null, leaves the activity's orientation as it is.
     */
    private static void setDirection(Activity activity) {
        if ("1".equals(WancmsSDKAppService.direction)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The order matters: privacy check, meta-data, environment, services, crash handler and ids,
     * channel override, then orientation.
     */
    private WancmsSDKManager(final Context context) {

        // A missing or empty "agree" value opens PermissionDialogActivity. Any stored value
        // instead broadcasts "permission.dialog" with content "1", so the receiver goes straight
        // to the permission requests.
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE);
        String agree = sharedPreferences.getString("agree", null);
        LogUtils.e("-----agree----" + agree);
        if (TextUtils.isEmpty(agree)) {
            Intent intent = new Intent(context, PermissionDialogActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("permission.dialog");
            intent.putExtra("content", "1");//发送agree告诉被接受方，用户同意了隐私协议，开始权限请求
            context.sendBroadcast(intent);

        }
        // acontext was set in getInstance before construction, so it is the same object as context
        // here. A non-Activity context throws ClassCastException at this cast.
        activity = (Activity) acontext;
        // Stays 0 when the WANCMS_ENVIRONMENT key is absent or the meta-data lookup throws; the
        // catch block also resets it to 0.
        int environment = 0;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The analytics keys and channels are copied only when WANCMS_ENVIRONMENT is present.
            // Otherwise the static fields keep whatever values they already had.
            if (appInfo.metaData.containsKey("WANCMS_ENVIRONMENT")) {
                environment = appInfo.metaData.getInt("WANCMS_ENVIRONMENT", 0);
                String reYunAppKey = appInfo.metaData.getString("WANCMS_ReYunAppKey");
                String reYunChannel = appInfo.metaData.getString("WANCMS_ReYunChannel");
                String youmengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
                String youmengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                // Bundle.getInt returns 0 when the key is missing, so an absent JULIANG_APPID is
                // stored as 0.
                int JULIANG_APPID = appInfo.metaData.getInt("JULIANG_APPID");
                String JULIANG_CHANNEL = appInfo.metaData.getString("JULIANG_CHANNEL");

                WancmsSDKAppService.reyunAppKey = reYunAppKey;
                WancmsSDKAppService.reyunChannel = reYunChannel;
                WancmsSDKAppService.youmengAppKey = youmengAppKey;
                WancmsSDKAppService.youmengChannel = youmengChannel;
                WancmsSDKAppService.juliangAppid = JULIANG_APPID;
                WancmsSDKAppService.juliangChannel = JULIANG_CHANNEL;


            }
        } catch (Exception e) {
            e.printStackTrace();
            environment = 0;
        }

        // Receives the environment value read above, plus both the context and the activity. It
        // runs before any service is started.
        UConstants.getInstance().init(environment, context, activity);//环境配置

        // The three services start from the constructor, so they run as soon as the game first
        // calls getInstance, before any login.
        WancmsSDKAppService.startService(context);

        AntiAddictionService.startAntiAddictionService(context);
        MessagePollingService.startMessagePollingService(context);


        // Runs before initShareInstallWeb. A saved channel therefore overwrites agentid after the
        // ids are loaded here.
        init();


        initShareInstallWeb();


        // Applies whatever WancmsSDKAppService.direction holds at construction time. A later
        // change to that field has no effect on this activity until setDirection runs again.
        setDirection(activity);
        //获取SM对象
        sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        //初始化方向传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //初始化监听器
        listener = new OrientationSensorListener();
        //注册传感器
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

    }

    //捕获异常
    private void init() {

        //收集错误信息
        CrashHandler catchHandler = CrashHandler.getInstance();
        // Installed first so that failures in the rest of the setup are collected.
        catchHandler.init(acontext, "");

        // Runs synchronously on the calling thread. The contact lookup below is handed to the
        // thread pool, so the constructor does not wait for it.
        Util.getGameAndAppId(acontext);

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(acontext).getTelAndQQ();
            }
        });

    }


    /**
     * 初始化分享安装-------渠道
     */
    private void initShareInstallWeb() {

        // A non-empty saved channel replaces both agentid and appChannel. An empty one leaves
        // agentid unchanged, and that value is what the navigation-bar request sends.
        String appChannel = SaveUserInfoManager.getInstance(activity).getAppChannel(activity);
        if (!TextUtils.isEmpty(appChannel)) {
            WancmsSDKAppService.agentid = appChannel;
            WancmsSDKAppService.appChannel = appChannel;
        }

    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException; otherwise it returns the
     * installed versionName.
     */
    private String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The request runs in the background with agentid, the version name and oaid, and the result
     * is handled on the main thread. When the response or its data is null, neither the update
     * dialog nor the login screen appears, and the login listener is never reached.
     */
    public void getNavigationBarIcon(Context context, boolean isShowQuikLogin){
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... params) {

                return GetDataImpl.getInstance(acontext).getNavigationBarIcon(
                        WancmsSDKAppService.agentid, getVersionName(acontext),oaid);
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon data) {
                super.onPostExecute(data);

                if (data != null) {
                    if (data.getData() != null) {

                        // A force_pupdate value of 1 blocks login: the update dialog is shown,
                        // touching outside does not close it, and the method returns without
                        // opening LoginActivity.
                        if (data.getData().getForce_pupdate() == 1) {
                            // Both buttons open a URL with ACTION_VIEW through the caller's
                            // context. quitApp opens app_url and updata opens game_url.
                            UpdataDialog updataDialog = new UpdataDialog(acontext, new UpdataDialog.OnQuitAppListener() {
                                @Override
                                public void quitApp() {

                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(data.getData().getApp_url());
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void updata() {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(data.getData().getGame_url());
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }
                            });
                            updataDialog.setCanceledOnTouchOutside(false);
                            updataDialog.show();
                            return;
                        } else {

                            //判断当前网络是否可用
                            if (!NetworkImpl.isNetWorkConneted(context)) {
                                Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
                                Intent login_int = new Intent(context, LoginActivity.class);
                                login_int.putExtra("isShowQuikLogin", false);
                                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context
                                // passed in is not an Activity.
                                login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(login_int);
                            } else {

                                Intent login_int = new Intent(context, LoginActivity.class);
                                login_int.putExtra("isShowQuikLogin", isShowQuikLogin);
                                login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(login_int);
                            }

                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * The listener is stored statically before the request starts, so LoginActivity can find it
     * once it is opened from onPostExecute.
     */
    public void showLogin(final Context context, boolean isShowQuikLogin, final OnLoginListener loginlist) {

        LoginActivity.loginlistener = loginlist;
        this.loginlist = loginlist;
        getNavigationBarIcon(context,isShowQuikLogin);
    }


    /**
     * The checks run in this order: network, login, amount format, then the server discount. Each
     * failure shows a toast, the listener is not called, and later steps are skipped.
     */
    public void showPay(final Context context,
                        final String roleid,
                        final String money,
                        final String serverid,
                        final String productname,
                        final String productdesc,
                        final String attach,
                        final OnPaymentListener onPaymentListener) {

        //判断当前网络是否可用
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();

        } else {

            if (!WancmsSDKAppService.isLogin) {
                Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT).show();
            } else {

                // Only strings made of digits and dots reach parseDouble. For example, "30" or
                // "6.5" passes, while "-5" or "30元" falls to the toast below.
                if (money != null && !"".equals(money) && money.matches("[0-9.]+")) {




                    // Parsed once, before the async task. The same double is passed to
                    // ChargeActivity whether payment continues here or after verification.
                    final double moneys = Double.parseDouble(money);

                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            return GetDataImpl.getInstance(context).payDiscount();
                        }

                        @Override
                        protected void onPostExecute(final ResultCode result) {

                            // With no response, the discount is reset and no screen opens; the
                            // caller gets no callback.
                            if (result == null) {
                                discount = 1.0;
                                return;
                            }
                            // Code 1 means payment may go ahead. The server discount and the
                            // undiscounted amount are passed as separate extras; for example,
                            // money "30" with discount 0.8 sends money 30.0 and discount 0.8.
                            if (result.code == 1) {
                                Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);

                                discount = result.discount;
                                pay_int = new Intent(context, ChargeActivity.class);
                                // Set statically before the start, because ChargeActivity reads
                                // its listener from this field rather than from the intent.
                                ChargeActivity.paymentListener = onPaymentListener;
                                pay_int.putExtra("discount", discount);
                                pay_int.putExtra("roleid", roleid);
                                pay_int.putExtra("money", moneys);
                                pay_int.putExtra("serverid", serverid);
                                pay_int.putExtra("productname", productname);
                                pay_int.putExtra("productdesc", productdesc);
                                pay_int.putExtra("attach", attach);
                                pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(pay_int);
                            } else if (result.code == -51) {
                                //未实名认证
                                Toast.makeText(acontext, "支付前请实名认证", Toast.LENGTH_SHORT).show();


                                realNameDialog = new RealNameDialog2(context, new RealNameDialog.RealNameListener() {
                                    @Override
                                    public void submit(String realname, String idcard) {
                                        bingVerified(realname, idcard, realNameDialog, "1", result, onPaymentListener, roleid, moneys, serverid, productname, productdesc, attach);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                                realNameDialog.setCanceledOnTouchOutside(false);
                                realNameDialog.show();

                            } else if (result.code == -52) {
                                //不可支付
                                Toast.makeText(acontext, "未成年人不可支付", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();

                } else {
                    Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    /**
     * 实名认证
     *
     * @param realname
     * @param idcard
     */
    private void bingVerified(String realname, String idcard, RealNameDialog2 realNameDialog, String isForce, ResultCode result, OnPaymentListener onPaymentListener,
                              String roleid,
                              double moneys,
                              String serverid,
                              String productname,
                              String productdesc,
                              String attach) {
        // Sends the logged-in username with the entered name and ID number in the background. On
        // code "1" it dismisses the dialog and opens ChargeActivity with the discount from the
        // earlier ResultCode, without asking the server again. Any other code shows the server
        // message and leaves the dialog open for another try; a null response does nothing.
        new AsyncTask<Void, Void, BaseResult>() {

            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... params) {
                // 绑定实名认证
                return GetDataImpl.getInstance(acontext).bindVerified(
                        WancmsSDKAppService.userinfo.username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult resultCode) {
                super.onPostExecute(resultCode);

                if (resultCode != null) {
                    if ("1".equals(resultCode.getCode())) {
                        realNameDialog.dismiss();
                        Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);

                        // Repeats the code-1 launch from showPay, but starts it from acontext
                        // instead of the caller's context.
                        discount = result.discount;
                        pay_int = new Intent(acontext, ChargeActivity.class);
                        ChargeActivity.paymentListener = onPaymentListener;
                        pay_int.putExtra("discount", discount);
                        pay_int.putExtra("roleid", roleid);
                        pay_int.putExtra("money", moneys);
                        pay_int.putExtra("serverid", serverid);
                        pay_int.putExtra("productname", productname);
                        pay_int.putExtra("productdesc", productdesc);
                        pay_int.putExtra("attach", attach);
                        pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        acontext.startActivity(pay_int);
                    } else {
                        Toast.makeText(acontext, resultCode.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }


    /**
     * Only the login check runs on the calling thread. The server's answer is only logged, and the
     * caller gets no success or failure callback.
     */
    public void setRoleDate(final Context context,
                            final String roleId,
                            final String roleName,
                            final String roleLevel,
                            final String serverId,
                            final String serverName,
                            final JSONObject ext) {


        if (WancmsSDKAppService.isLogin) {

            new AsyncTask<Void, Void, JSONObject>() {

                @Override
                protected JSONObject doInBackground(Void... params) {


                    return GetDataImpl.getInstance(context).setRoleDate(roleId, roleName, roleLevel, serverId, serverName, ext);
                }

                @Override
                protected void onPostExecute(JSONObject result) {

                    Logger.msg("设置角色信息返回onPostExecute:::" + result.toString());
                    try {
                        // getInt throws JSONException when "code" is missing; that is caught and
                        // printed. A code other than 1 is ignored.
                        if (result.getInt("code") == 1) {
                            Logger.msg("角色信息设置成功!");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }.execute();
        } else {
            Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * noclosefloat is set to true even when nobody is logged in. The float window, the red-dot
     * state and the logout listener are set up only after login.
     */
    public void showFloatView(OnLogoutListener logoutlist, Activity activity) {


        WancmsSDKAppService.noclosefloat = true;
        if (WancmsSDKAppService.isLogin) {
            Logger.msg("浮点启动");

            boolean isShow = SaveUserInfoManager.getInstance(activity).getFloatRed(activity);
            // The saved float-red flag chooses the prompt state: true hides the prompt image and
            // false shows it.
            if (isShow) {
                MessagePollingService.getInstance().setImageViewPromptHide();
            } else {
                MessagePollingService.getInstance().setImageViewPrompt();
            }


            // Stored statically before the window is shown, so the float view's logout action
            // reaches the game's listener.
            FloatViewImpl.logoutlistener = logoutlist;

            FloatWindowManager.getInstance().applyOrShowFloatWindow(activity);

            // Only the first call schedules the activity pop-up. After that the flag stays false
            // for the life of this instance.
            if (isShowOpenWindow) {//区分首次调起
                showOpenWindow(activity);
                isShowOpenWindow = false;
            }


        }

    }

    /**
     * Clears noclosefloat before hiding, reversing the flag that showFloatView set.
     */
    public void removeFloatView() {

        WancmsSDKAppService.noclosefloat = false;
        FloatWindowManager.getInstance().inAppHideFloat();

    }

    /**
     * Passes straight through to FloatWindowManager with the caller's context.
     */
    public void checkHorizontalAndVertical(Context context) {
        FloatWindowManager.getInstance().checkHorizontalAndVertical(context);
    }

    /**
     * The username comes from the current user when logged in, or else from the last stored login.
     * A non-empty name is saved under "logout_time" as JSON, for example
     * {"username":"abc","time":"2000-01-01 12:00:00"}.
     */
    public void recycle(final Context context) {
        Logger.msg("回收资源");

        String username = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String timeStr = formatter.format(curDate);

        if (WancmsSDKAppService.isLogin) {
            if (WancmsSDKAppService.userinfo.username != null) {
                username = WancmsSDKAppService.userinfo.username;
            }

        } else {
            if (UserLoginInfoDao.getInstance(context).getUserInfoLast() != null) {
                username = UserLoginInfoDao.getInstance(context).getUserInfoLast().username;
            }
        }
        if (username != null) {
            if (!username.equals("")) {
                JSONObject jsonStr = new JSONObject();
                try {
                    jsonStr.put("username", username);
                    jsonStr.put("time", timeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //保存退出时间
                SaveUserInfoManager.getInstance(context).save("logout_time", jsonStr.toString());

            }


            // The logout request and the state reset both depend on userinfo. When it is null,
            // isLogin, the float view and the service are left as they were.
            if (WancmsSDKAppService.userinfo != null) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        JSONObject json = WancmsSDKAppService.userinfo.outInfoToJson();
                        GetDataImpl.getInstance(context).loginOut(json.toString());
                        return null;

                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        // Exit and duration are reported only when an app key was read from the
                        // manifest. For example, a login 90 minutes earlier reports 5,400,000 ms.
                        if (!WancmsSDKAppService.reyunAppKey.equals("")) {
                            Tracking.exitSdk();
                            long onlineTime = System.currentTimeMillis() - WancmsSDKAppService.userLoginTime;
                            Tracking.setAppDuration(onlineTime);//上传在线时长
                        }
                        super.onPostExecute(result);
                        // After this, showPay, setRoleDate and showFloatView treat the user as
                        // logged out. The float view is hidden and WancmsSDKAppService is stopped.
                        WancmsSDKAppService.isLogin = false;
                        removeFloatView();
                        final Intent intent = new Intent(context, WancmsSDKAppService.class);
                        context.stopService(intent);
                    }

                }.execute();
            }
        }

    }


    /**
     * Touching outside does not dismiss the dialog; the game's listener decides what quitting
     * does.
     */
    public void showdialog(Context context, SignOutDialog.OnQuitAppListener onQuitAppListener) {
        SignOutDialog signOutDialog = new SignOutDialog(context, onQuitAppListener);
        signOutDialog.setCanceledOnTouchOutside(false);
        signOutDialog.show();

    }


    /**
     * Runs only when the login config exists and huodong_status is "1". A plain thread sleeps
     * huodong_time seconds before fetching; for example, 5 gives 5000 ms, and 0 or less keeps the
     * 10000 ms default.
     */
    public void showOpenWindow(Activity activity) {
        if (LoginMsgConfig.MAIN_URL != null && "1".equals(LoginMsgConfig.MAIN_URL.getHuodong_status())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int time = 10000;
                    try {
                        if (LoginMsgConfig.MAIN_URL != null && LoginMsgConfig.MAIN_URL.getHuodong_time() > 0) {
                            time = LoginMsgConfig.MAIN_URL.getHuodong_time() * 1000;
                        }
                        Thread.sleep(time);
                        getOpenWindowData();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Username and game id are read when the delay ends, not when it was scheduled. A request that
     * throws returns null, so no pop-up appears.
     */
    private void getOpenWindowData() {
        String username = WancmsSDKAppService.userinfo.username;
        String gameId = WancmsSDKAppService.gameid;
        new AsyncTask<Void, Void, OpenWindowResult>() {

            @Override
            protected OpenWindowResult doInBackground(Void... params) {
                OpenWindowResult openWindow = null;
                try {
                    openWindow = GetDataImpl.getInstance(activity).getOpenWindow(username, gameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return openWindow;
            }

            @Override
            protected void onPostExecute(final OpenWindowResult result) {
                super.onPostExecute(result);

                if (result != null) {
                    // 86,400,000 ms. For example, if the same user saw the pop-up 8 hours ago, the
                    // difference is 28,800,000, which is below one day, so the pop-up is skipped.
                    long day = 24 * 60 * 60 * 1000;//1天时间戳
                    long oldTimeStamp = SaveUserInfoManager.getInstance(acontext).getAdTime(acontext);
                    long newTimeStamp = System.currentTimeMillis();
                    String oldUserName = SaveUserInfoManager.getInstance(acontext).getAdTimeUsername(acontext);
                    // && binds tighter than ||. The time is saved and the pop-up shown after a full day, when no
                    // username is stored, or when a different user is logged in.
                    if (newTimeStamp - oldTimeStamp >= day || TextUtils.isEmpty(oldUserName) || !TextUtils.isEmpty(oldUserName) && !WancmsSDKAppService.userinfo.username.equals(oldUserName)) {
                        // Time and user are saved before the dialog shows, so the next check
                        // measures from this moment, even if the dialog is closed at once.
                        SaveUserInfoManager.getInstance(acontext).saveAdTime(newTimeStamp, WancmsSDKAppService.userinfo.username, acontext);
                        showOpenWindowDialog(result);
                    }

                }
            }
        }.execute();

    }

    /**
     * Layout, style and view ids are looked up by name through MResource. Glide loads the activity
     * image when data is present. Tapping the image opens the detail page and closes the dialog,
     * and the cancel icon only closes it.
     */
    private void showOpenWindowDialog(final OpenWindowResult result) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        View view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "dialog_open_window"), null);
        ImageView image = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "image"));
        ImageView iv_cancel = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "iv_cancel"));
        if (result != null) {
            if (result.getData() != null) {
                Glide.with(activity).load(result.getData().getAc_img()).into(image);
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null && result.getData() != null) {
                    jumpFloatDetailed(result.getData().getAc_url());
                    dialog.dismiss();
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER; // 设置你想要的显示位置
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // requestWindowFeature must run before setContentView; called afterwards, Android throws
        // an AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW, starting from the stored activity rather
     * than a caller's context.
     */
    private void jumpOpenNewWindow(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * The static flag is set to true before FloatDetailed opens the URL, so it is already set when
     * the detail page starts.
     */
    public void jumpFloatDetailed(String url) {
        FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG = true;
        FloatDetailed.jumpFloatDetailed(activity, url);
    }
}
