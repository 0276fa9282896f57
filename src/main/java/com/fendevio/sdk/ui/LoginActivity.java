/*
 * Runs the SDK's login screen. It sets the screen orientation, starts the message polling service,
 * and reads device data based on which permissions are granted. It then shows a LoginView, whose
 * clicks go through one shared listener that pushes register, forgot-password and agreement views
 * onto the activity's view stack. Third-party login state lives in static BaseApplication fields:
 * the QQ callbacks fill them, and WeixinLoginAsyTask sends them to the server and reports to the
 * static loginlistener. onResume can start a WeChat authorization request, but only while index is
 * still 0.
 */
package com.fendevio.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.BaseApplication;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkManage;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.ForgetPwdView;
import com.fendevio.sdk.view.LoginView;
import com.fendevio.sdk.view.PrivacyAgreementView;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.view.UserAgreementView;
import com.lidroid.xutils.util.LogUtils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * oaid is filled in onCreate from OaidHelper; permission() reads its own local copy instead of
     * this field.
     */
    String  oaid,
    umeng_appkey;
    private LoginView login = null;
    private RegisterView register;
    private ForgetPwdView forgetPwdView;
    /**
     * Static, so every instance shares it. It is handed to each LoginView, RegisterView and
     * ForgetPwdView, and WeixinLoginAsyTask calls it with the server result without a null check.
     */
    public static OnLoginListener loginlistener;
    /**
     * Counts onResume passes that find a saved LoginType. The WeChat request is sent only while it
     * is 0, so coming back to the activity from WeChat does not send a second request.
     */
    private int index = 0;
    private WancmsUserInfo userinfo;
    /**
     * Holds the QQ unionid lookup thread. WeixinLoginAsyTask joins it so the unionid lookup has
     * finished before the request body is built.
     */
    private Thread thread;
    private Tencent mTencent;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate, so the request is made before
        // BaseActivity's own setup runs.
        setDirection();
        super.onCreate(savedInstanceState);
        oaid = OaidHelper.getInstance().getOaid(this);

        // 启动后台服务
        startMessagePollingService();

        // Besides checking permissions, this creates and pushes the LoginView on API 23 and above.
        // Below that, login stays null, and the null checks in onResume, onBackPressed and
        // onConfigurationChanged skip it.
        this.permission();

        // Clears any third-party state left from an earlier attempt. Otherwise a stale openid and
        // loginType would make onResume start WeixinLoginAsyTask right away.
        BaseApplication.openid = null;
        BaseApplication.unionid = null;
        BaseApplication.access_token = null;
        BaseApplication.expires_in = 0;
        BaseApplication.headimgurl = null;
        BaseApplication.loginType = null;
        BaseApplication.nickname = null;
    }

    private void setDirection() {
            // Only API 26 exactly is left unspecified; 8.1 and later still follow direction. A
            // direction of "1" gives landscape, "2" gives portrait, and any other value keeps the
            // default.
            if(Build.VERSION.SDK_INT ==Build.VERSION_CODES.O){
                //Android 8.0 不设置固定方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                if ("1".equals(WancmsSDKAppService.direction)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if ("2".equals(WancmsSDKAppService.direction)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

    }

    /**
     * 启动消息轮询服务
     */
    private void startMessagePollingService() {
        // Runs on every onCreate; if the service is already running, Android delivers another
        // start command to it rather than creating a second instance.
        Intent intent = new Intent(this, MessagePollingService.class);
        startService(intent);
    }

    private void permission() {
        Logger.msg("权限检查");
        // Below API 23, permissions are granted at install time, so this whole block is skipped,
        // including the LoginView creation at its end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限

            boolean READ_PHONE_STATE = ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // dm is overwritten step by step, so the last matching branch wins. Only phone state
            // gives mode 1, only storage gives 2, both give 2 and then 1 from the block below, and
            // neither gives 3.
            if (READ_PHONE_STATE) {
                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
            }
            if (WRITE_EXTERNAL_STORAGE) {
                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 2);
            }
            //两个权限都打开时初始化统计
            if (READ_PHONE_STATE && WRITE_EXTERNAL_STORAGE) {
                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);

                String oaid = OaidHelper.getInstance().getOaid(this);
                LogUtils.e("oaidoaid====LoginActivity oaidoaid====" + oaid);
                //设置debug开
                if (!WancmsSDKAppService.reyunAppKey.equals("")) {
                    Tracking.setDebugMode(true);
                    InitParameters initParameters = new InitParameters();
                    initParameters.appKey = WancmsSDKAppService.reyunAppKey;
                    initParameters.channelId = WancmsSDKAppService.reyunChannel;
                    // Device id fallback order: the OAID, then the IMEI if it is non-empty, then
                    // the Android ID.
                    if(oaid == null||oaid.equals("")){
                        if (!TextUtils.isEmpty(Util.getIMEI(this.getApplicationContext()))){
                            oaid = Util.getIMEI(this.getApplicationContext());
                        }else {
                            oaid = Util.getAndroidId(this.getApplicationContext());
                        }
                    }
                    initParameters.oaid = oaid;
                    // oaid can be null here only when the Android ID lookup returned null. In that
                    // case both file settings are set to empty strings before init.
                    if (oaid == null) {
                        initParameters.assetFileName = "";
                        initParameters.oaidLibraryString = "";
                    }
                    Tracking.initWithKeyAndChannelId(this.getApplication(), initParameters);
                    Log.e("Tracking====", "初始化成功,初始化oaid=" + oaid);
                }
                Log.e("reYunAppKey====", "reYunAppKey====" + WancmsSDKAppService.reyunAppKey);
                Log.e("reYunChannel====", "reYunChannel====" + WancmsSDKAppService.reyunChannel);
                Log.e("UMengAppKey====", "UMengAppKey====" + WancmsSDKAppService.youmengAppKey);
                Log.e("UMengChannel====", "UMengChannel====" + WancmsSDKAppService.youmengChannel);
                Log.e("juliangAPPID====", "juliangAPPID====" + WancmsSDKAppService.juliangAppid);
                Log.e("juliangChannel====", "juliangChannel====" + WancmsSDKAppService.juliangChannel);

            }

            //两个权限都未打开
            if (!READ_PHONE_STATE && !WRITE_EXTERNAL_STORAGE) {

                WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 3);
            }

            // The register and forgot-password links on this view report to onclick, which pushes
            // the matching view onto the stack.
            login = new LoginView(this, loginlistener);
            login.setRegisterOnClick(onclick);
            this.pushView2Stack(login.getContentView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the resume calls in onResume, so both analytics libraries see matching pause
        // and resume events for this screen.
        MobclickAgent.onPause(this);
        AppLog.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AppLog.onResume(this);
        Logger.msg("onresume");

        if (login != null) {
            // Both branches make the same call, so isLoadUserLogin runs whether or not that
            // package is installed.
            if (Util.isAppInstalled(this, "com.douyou.vplay.android")) {
                login.isLoadUserLogin();
            } else {
                login.isLoadUserLogin();
            }

        }
        // This compares references. It matches when loginType was assigned from the interned
        // "weixin" literal, as onResume does further down. Both checks start the same server login
        // task.
        if (BaseApplication.openid != null && BaseApplication.loginType == "weixin") {
            new WeixinLoginAsyTask().execute();
        }
        if (BaseApplication.openid != null && BaseApplication.loginType == "Sina") {
            new WeixinLoginAsyTask().execute();
        }

        // LoginType is saved by WeixinLoginAsyTask after a successful login. A later launch
        // therefore starts WeChat authorization again automatically when the last login was
        // through WeChat.
        if (SaveUserInfoManager.getInstance(this).get("LoginType") != null) {
            if (SaveUserInfoManager.getInstance(this).get("LoginType").equals("weixin")) {
                // Created once per activity instance and reused on later resumes.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(LoginActivity.this, UConstants.WX_APP_ID, true);
                }
                if (!api.isWXAppInstalled()) {
                    //提醒用户没有安装微信
                    Toast.makeText(this, "请安装微信后再进行授权登录！", Toast.LENGTH_SHORT).show();
                    // Returning here skips index++, so the next resume checks for WeChat again
                    // instead of treating the request as sent.
                    return;
                }
                BaseApplication.loginType = "weixin";
                // The first qualifying resume sends the request and index becomes 1. Resuming
                // after WeChat returns then leaves the request alone.
                if (index == 0) {
                    api.registerApp(UConstants.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    //应用授权作用域
                    req.scope = "snsapi_userinfo";
                    //授权请求后原样带回的状态值
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }

            }
            index++;
        }
    }

    /**
     * 判断 qq 是否可用
     */
    public boolean isQQClientAvailable(Context context) {
        // Scans every installed package, logging each name, and returns true on the first
        // case-insensitive match of either QQ package. It returns false when the list is null or
        // nothing matches.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                Logger.msg("pn = " + pn);
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取qq unionid
     */
    private void QQGetUnionid() {
        try {
            // Fills the ACCESSTOKEN placeholder with the encoded token, then strips the JSONP
            // wrapper. For example, callback( {"openid":"o","unionid":"u"} ); becomes a bare JSON
            // object. Any failure leaves unionid unchanged, which is null after onCreate.
            String url = UConstants.GET_QQ_UNIONID.replace("ACCESSTOKEN", urlEnodeUTF8(BaseApplication.access_token));
            String response = NetworkManage.getInstance().doGetHttpResponse(url).replace("callback(", "").replace(");", "");
            Logger.msg("callback=" + response);
            try {
                JSONObject jb = new JSONObject(response);
                BaseApplication.unionid = jb.getString("unionid");
                Logger.msg("unionid=" + BaseApplication.unionid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //转Utf-8
    public static String urlEnodeUTF8(String str) {
        // Falls back to the input when encoding throws. For example, "a b&c" becomes "a+b%26c",
        // while null throws inside the try, is caught, and null is returned.
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Wraps QQGetUnionid so the HTTP call runs off the main thread. The QQ listener starts it on
     * the thread field.
     */
    public Runnable downloadRun = new Runnable() {
        @Override
        public void run() {
            QQGetUnionid();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.msg("登陆获取结果" + requestCode + "  " + resultCode);
        // These codes are only logged or toasted; no login state changes for them.
        if (resultCode == 999) {
            Toast.makeText(this, "授权登录", Toast.LENGTH_SHORT).show();
        }
        if (resultCode == 998) {
            Logger.msg("登陆获取结果" + requestCode + "返回" + resultCode);
        }
        if (requestCode == 100) {
            Logger.msg("登陆获取结果" + requestCode + "返回" + resultCode);
        }
        // Hands the QQ login result to the SDK so listener.onComplete can store openid and token.
        // The profile fetch then uses the token held by mTencent.
        if (requestCode == Constants.REQUEST_LOGIN && resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            Tencent.handleResultData(data, listener);
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onCancel() {
                    Logger.msg("用户取消获取qq用户数据");
                }

                @Override
                public void onComplete(Object arg0) {
                    try {
                        //获取昵称
                        JSONObject json = (JSONObject) arg0;
                        // The nickname and the figureurl_qq_2 avatar go into the shared statics.
                        // WeixinLoginAsyTask then waits for the unionid thread before building the
                        // request.
                        BaseApplication.nickname = json.getString("nickname");
                        //获取头像
                        BaseApplication.headimgurl = json.getString("figureurl_qq_2");
                        BaseApplication.loginType = "qq";


                        new WeixinLoginAsyTask().execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError arg0) {
                    Logger.msg("获取qq用户数据错误");
                }
            });
        }
    }

    private IUiListener listener = new IUiListener() {

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "用户取消了登录", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            try {
                //登录成功
                Logger.msg("qq第三方登录返回数据");
                // getString throws JSONException when a field is missing. That skips the remaining
                // fields and the unionid thread, so WeixinLoginAsyTask would find no thread to
                // wait for.
                BaseApplication.openid = ((JSONObject) arg0).getString("openid");
                BaseApplication.access_token = ((JSONObject) arg0).getString("access_token");
                BaseApplication.expires_in = ((JSONObject) arg0).getInt("expires_in");
                if (BaseApplication.access_token != null) {
                    thread = new Thread(downloadRun);
                    thread.start();
                }
                Logger.msg("qq第三方登录openid=" + BaseApplication.openid);
                // expires_in is read a second time as a string, because setAccessToken takes it in
                // that form.
                mTencent.setAccessToken(BaseApplication.access_token, ((JSONObject) arg0).getString("expires_in"));
                mTencent.setOpenId(BaseApplication.openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(LoginActivity.this, "登录错误" + arg0.errorMessage, Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onBackPressed() {
        // Back first pops pushed subviews. At the top of the stack it lets LoginView handle it,
        // and the activity itself only gets the back press when there is no LoginView.
        if (!isTop()) {
            popViewFromStack();
        } else if (login != null) {
            login.doBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public static interface onRegisterBack {
        public void toRegister();
    }

    /**
     * Each branch resolves the resource id by name at click time, so one listener serves every
     * view it is attached to. Each pushed view is given this same listener, which lets its back
     * controls pop the stack.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // The text link and tv_register_yzm both open the same account-and-password
            // registration view, not mobile registration.
            if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_register")){
                register = new RegisterView(LoginActivity.this,loginlistener);
                register.isNormalRegister = true;
                register.isMobileRegister = false;
                pushView2Stack(register.getContentView());
                register.setOnClick(onclick);

            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "btn_forget")){
                forgetPwdView = new ForgetPwdView(LoginActivity.this,loginlistener);
                pushView2Stack(forgetPwdView.getContentView());
                forgetPwdView.setOnClick(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_register_yzm")
            ){
                register = new RegisterView(LoginActivity.this,loginlistener);
                register.isNormalRegister = true;
                register.isMobileRegister = false;
                pushView2Stack(register.getContentView());
                register.setOnClick(onclick);

            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "back31")){

                // back31, tv_cut and tv_back all pop exactly one view off the stack.
                popViewFromStack();
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_cut")){
                popViewFromStack();
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_back")){
                popViewFromStack();
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_aggrement")){
                UserAgreementView agrement = new UserAgreementView(LoginActivity.this);
                pushView2Stack(agrement.getContentView());
                agrement.setBackOnclik(onclick);
            }else if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_privacy")){
                PrivacyAgreementView agrement = new PrivacyAgreementView(LoginActivity.this);
                pushView2Stack(agrement.getContentView());
                agrement.setBackOnclik(onclick);
            }else {
                // Secondary agreement links open the same agreement views as the primary links
                // above. Each is pushed with onclick as its back handler.
                if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_aggrement2")){
                    UserAgreementView agrement = new UserAgreementView(LoginActivity.this);
                    pushView2Stack(agrement.getContentView());
                    agrement.setBackOnclik(onclick);
                }
                if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_privacy2")){
                    PrivacyAgreementView agrement = new PrivacyAgreementView(LoginActivity.this);
                    pushView2Stack(agrement.getContentView());
                    agrement.setBackOnclik(onclick);

                }
                if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_aggrement")){
                    UserAgreementView agrement = new UserAgreementView(LoginActivity.this);
                    pushView2Stack(agrement.getContentView());
                    agrement.setBackOnclik(onclick);
                }
                if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "tv_user_privacy")){
                    PrivacyAgreementView agrement = new PrivacyAgreementView(LoginActivity.this);
                    pushView2Stack(agrement.getContentView());
                    agrement.setBackOnclik(onclick);

                }
                if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "yijian_user_aggrement")){
                    UserAgreementView agrement = new UserAgreementView(LoginActivity.this);
                    pushView2Stack(agrement.getContentView());
                    agrement.setBackOnclik(onclick);
                }else {
                    // The WeChat and QQ icons only show a "stay tuned" toast; they start no
                    // third-party login from this screen.
                    if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "iv_login_wechat")){
                        Toast.makeText(LoginActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
                    }
                    if(v.getId() == MResource.getIdByName(LoginActivity.this,"id", "iv_login_qq")){
                        Toast.makeText(LoginActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            // The isPortrait flag is kept in step with the new orientation. This callback only
            // runs for configuration changes the activity declares it handles; otherwise the
            // activity is recreated.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (login != null) {
                    login.isPortrait = false;
                }

            } else {
                if (login != null) {
                    login.isPortrait = true;
                }
            }
    }

    /**
     * Sends the collected third-party login data (WeChat or QQ) to the server on a background
     * thread, then delivers the result on the UI thread.
     */
    private class WeixinLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            // The QQ unionid request runs on its own thread; its answer goes with the rest.
            if (thread != null) {
                try {
                    // Blocks only this background thread, not the UI. When no QQ thread was
                    // started, thread is null and there is no wait.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonstr = null;
            if (BaseApplication.openid != null) {
                try {
                    jsonstr = new JSONObject();
                    // The values come from the BaseApplication statics and the service
                    // configuration; missing values are stored as whatever those fields hold at
                    // this point.
                    jsonstr.put("g", BaseApplication.openid);
                    jsonstr.put("h", BaseApplication.access_token);
                    jsonstr.put("m", BaseApplication.unionid);
                    jsonstr.put("i", String.valueOf(BaseApplication.expires_in));
                    jsonstr.put("j", BaseApplication.nickname);
                    jsonstr.put("k", BaseApplication.headimgurl);
                    jsonstr.put("l", BaseApplication.loginType);
                    jsonstr.put("c", String.valueOf(WancmsSDKAppService.dm.device));
                    jsonstr.put("d", WancmsSDKAppService.gameid);
                    jsonstr.put("e", WancmsSDKAppService.dm);
                    jsonstr.put("f", WancmsSDKAppService.agentid);
                    jsonstr.put("x", WancmsSDKAppService.appid);
                } catch (JSONException e) {

                }
            }

            // Runs on the background thread, so the blocking network call in WeixinLogin stays off
            // the UI thread.
            return GetDataImpl.getInstance(LoginActivity.this).WeixinLogin(jsonstr.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // A null result produces no callback to loginlistener and leaves the screen open.
            if (result != null) {
                if (result.code == 1) {
                    userinfo = new WancmsUserInfo();
                    userinfo.username = result.username;
                    // Saving the login type is what lets a later onResume start WeChat
                    // authorization by itself.
                    SaveUserInfoManager.getInstance(LoginActivity.this).save("LoginType", BaseApplication.loginType);

                    LogincallBack loginCallback = new LogincallBack();

                    WancmsSDKAppService.userinfo = userinfo;
                    // The global user info and isLogin are set before the listener is called, so
                    // its handler already sees the logged-in state.
                    WancmsSDKAppService.isLogin = true;
                    loginCallback.logintime = result.logintime;
                    loginCallback.sign = result.sign;
                    loginCallback.username = result.username;
                    loginlistener.loginSuccess(loginCallback);
                    finish();

                } else {
                    // Any code other than 1 is passed on with the server's code and message. The
                    // toast shows a fixed "parameter error" text whatever the message says.
                    LoginErrorMsg errorMsg = new LoginErrorMsg(result.code, result.msg);
                    loginlistener.loginError(errorMsg);
                    Toast.makeText(LoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
