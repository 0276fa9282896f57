/*
 * Runs the SDK's login screen inside a host FragmentActivity. The constructor inflates the layout,
 * wires the clicks, and starts background tasks for the game info, the last stored account and the
 * login icon. A stored account that has a password triggers a delayed automatic login when quick
 * login is enabled; otherwise the screen falls back to an auth-code login against the server.
 * Account and verification-code logins end in UserLoginAsyTask, which stores the credentials,
 * publishes the user through static fields of WancmsSDKAppService and chains real-name checks and
 * a notice board; visitor login goes straight to the notice board. The shared userInfo object
 * carries form values into every request, so initData must have created it before any login task
 * runs.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.PhoneBindingActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.lidroid.xutils.util.LogUtils;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class assigns inflater and content_view without declaring them, so they come from BaseView.
 * It is itself the click listener for most controls, but setRegisterOnClick can hand some of those
 * controls to an outside listener instead.
 */
public class LoginView extends BaseView{

    private ImageView iv_pwdishow, iv_userselect;
    private RelativeLayout rl_login, ll_quick_login;
    /**
     * Backs the account drop-down. userselect replaces it with a fresh database query each time
     * the popup opens, and PwAdapter reads this field directly rather than keeping its own copy.
     */
    private List<WancmsUserInfo> userLoginInfos;
    private EditText et_username, et_phone,et_normal_account, et_pwd;
    /**
     * Request payload shared by every login task. initData creates it, and login, onClick and the
     * drop-down overwrite its username and password before each request. After a successful
     * account or visitor login this same instance becomes WancmsSDKAppService.userinfo.
     */
    private WancmsUserInfo userInfo;
    private WancmsUserInfo userinfo_select;//下拉列表选中的用户
    private TextView  tv_register, btn_forget;
    private TextView tv_register_yzm;
    private TextView tv_quick_username;
    private TextView tv_cut_login;
    private TextView quick_login_tv_back;
    private TextView quick_login_tv_submit;
    private TextView tv_welcome;
    private Button btn_login;
    private Button btn_login_zym;
    private Button btn_get_identifycode;
    private SharedPreferences sp;
    /**
     * Starts false to match the masked input type; the eye icon toggles it together with the
     * EditText input type.
     */
    private boolean is_pwdshow = false;//密码是否显示
    private ImageView iv_loadingtu;
    private ImageView clear;
    private ImageView login_iv_icon;
    private ImageView quick_login_iv_avatar;
    private TextView quick_login_tv_nickname;
    private LinearLayout quick_login_ll_all;
    private PwAdapter pw_adapter;
    private PopupWindow pw_select_user;
    /**
     * Set true when the user leaves the quick-login overlay. The delayed automatic login checks it
     * after its 2.5 second wait and drops the request if it is set.
     */
    private boolean is_cut_login = false;
    /**
     * Filled asynchronously by getGameInfo, so its data can still be null when jumpAPP reads it;
     * jumpAPP adds the game extras only when data is present.
     */
    private GameInfoResult gameInfoResult;
    /**
     * Static, so each new LoginView replaces it. Failures report to it through loginError, and it
     * is handed to TrumpetActivity before that activity starts.
     */
    private static OnLoginListener loginListener;
    /**
     * Public static and overwritten on every construction. The anonymous tasks and getVersionName
     * reach the activity through this field after the view is built.
     */
    public static FragmentActivity acontext;

    private RelativeLayout wancmsLoginRl;
    private LinearLayout login_ll_yzm;
    private LinearLayout login_ll_zh;
    private View login_line_yzm;
    private View login_line_zh;
    private RelativeLayout login_rl_yzm;
    private RelativeLayout login_rl_zh;
    private ImageView login_server;

    private ImageView iv_agree,iv_agree2;
    private TextView tv_user_aggrement,tv_user_aggrement2;
    private TextView tv_user_privacy,tv_user_privacy2;
    /**
     * Both flags start true, and each tap on the matching checkbox flips the flag and swaps the
     * icon. The verification-code button returns with a toast while isAgree is true, and the
     * account login button does the same while isAgree2 is true.
     */
    private boolean isAgree=true,isAgree2=true;
    String quickUserName, quickCode;

    boolean isShowBox = false;
    /**
     * Taken from the "isNotLogin" intent extra. While it is true, getAppUserData does nothing, so
     * no auth-code login starts.
     */
    boolean isNoLogin = false;//是否显示快速登录,true不显示
    /**
     * Lets getSqliteUser start the automatic login only for the first database result after
     * construction; any later result falls through to the auth-code path.
     */
    private boolean isFirstIn = true;
    /**
     * Read from the intent with a default of true, so the automatic login is on unless the caller
     * passes false.
     */
    private boolean isShowQuikLogin;

    /**
     * Captured once at construction. userselect uses it to choose between screen width and height
     * for the popup, so a later rotation is not reflected here.
     */
    public boolean isPortrait;
    private ImageView iv_login_qq, iv_login_wechat, iv_login_visitor;
    private String oaid;

    /**
     * The order matters. The intent extras are read first, then the layout is inflated. initUI
     * must run before initData because initData reads et_username and et_pwd, and before
     * checkHorizontalAndVertical, which resizes rl_login. The oaid is fetched before initData and
     * getNavigationBarIcon because both send it.
     */
    public LoginView(FragmentActivity ctx, OnLoginListener logininlist) {
        acontext = ctx;
        Intent intent = ctx.getIntent();
        isShowQuikLogin =intent.getBooleanExtra("isShowQuikLogin",true);
        // Without the extra, isNoLogin keeps its field value of false.
        if (intent.hasExtra("isNotLogin")) {
            isNoLogin =intent.getBooleanExtra("isNotLogin",false);
        }
        isShowBox = false;
        loginListener = logininlist;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and every id below are resolved by name at runtime through MResource, so
        // renaming a resource breaks these lookups without a compile error.
        content_view = inflater.inflate(MResource.getIdByName(ctx, "layout", "wancms_login"), null);//加载主布局

        isPortrait = acontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        isFirstIn = true;
        initUI();
        oaid = OaidHelper.getInstance().getOaid(acontext);
        Log.e("oaidoaid====LoginView", "oaidoaid====" + oaid);
        initData();
        checkHorizontalAndVertical();
        getNavigationBarIcon();

    }

    /**
     * Creates a fresh userInfo and gameInfoResult, and seeds userInfo with the device id, oaid,
     * agent and any credentials already typed. It then starts getGameInfo and getSqliteUser. The
     * constructor calls it, and submitLogin calls it again when userInfo is null.
     */
    private void initData() {
        userInfo = new WancmsUserInfo();
        gameInfoResult = new GameInfoResult();
        userInfo.imeil = Util.getDeviceId(acontext);
        userInfo.oaid = oaid;

        userInfo.agent = WancmsSDKAppService.agentid;
        userInfo.username = et_username.getText().toString().trim();
        // Empty text becomes null rather than "", so the request JSON sees no value; the password
        // below gets the same treatment.
        userInfo.username=TextUtils.isEmpty(userInfo.username)?null:userInfo.username;
        userInfo.password = et_pwd.getText().toString().trim();
        userInfo.password=TextUtils.isEmpty(userInfo.password)?null:userInfo.password;
        getGameInfo();
        // Overwrites the stored auth code with a fixed literal on every initData call. getAuthInfo
        // later sends whatever code is stored at that moment.
        SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);


        // Runs asynchronously and chooses between the automatic login and the auth-code login.
        // getGameInfo was started just before it, so the two replies can arrive in either order.
        getSqliteUser();//获取数据库最后一个用户
    }

    /***
     * 获取用户登录信息
     * 如果没有，请求后台快速登录接口
     */
    public void getAppUserData() {
        // Does nothing when isNoLogin is true. Otherwise an empty stored code is replaced by the
        // fixed literal, so getAuthInfo sends a non-empty code; it then starts the auth-code
        // request.
        if (!isNoLogin) {
            String authcode = SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext);

            if (TextUtils.isEmpty(authcode)) {
                SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);
            }
            getAuthInfo();

        }
    }



    /**
     * 初始化UI控件
     */
    private void initUI() {
        // Every lookup is by resource name; all fields used by the click handlers and tasks are
        // assigned here, so initUI must run before any of them.
        wancmsLoginRl = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "wancms_login_rl"));
        ll_quick_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "ll_quick_login"));
        // The quick-login overlay with its spinner starts hidden; showquick makes it visible and
        // showlogin hides it again.
        ll_quick_login.setVisibility(View.GONE);
        tv_cut_login = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_cut_login"));
        tv_quick_username = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_quick_username"));
        tv_welcome = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_welcome"));
        iv_loadingtu = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_loadingtu"));
        rl_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));
        et_username = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
        et_phone = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_phone"));
        et_normal_account = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_normal_account"));
        et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
        iv_userselect = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_userselect"));
        btn_login = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login"));
        tv_register = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register"));
        btn_forget = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_forget"));
        iv_pwdishow = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));
        iv_login_qq = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_qq"));
        iv_login_wechat = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_wechat"));
        iv_login_visitor = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_visitor"));
        clear = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "clear"));
        login_iv_icon = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_iv_icon"));
        quick_login_ll_all = (LinearLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_ll_all"));
        quick_login_iv_avatar = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_iv_avatar"));
        quick_login_tv_nickname = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_nickname"));
        quick_login_tv_submit = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_submit"));
        quick_login_tv_back = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_back"));
        login_ll_yzm = (LinearLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_yzm"));
        login_ll_zh = (LinearLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_zh"));
        login_line_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_yzm"));
        login_line_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_zh"));
        login_rl_yzm = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_yzm"));
        login_rl_zh = (RelativeLayout) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_zh"));
        btn_get_identifycode = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
        login_server = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "login_server"));
        iv_agree = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree"));
        tv_user_aggrement = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement"));
        tv_user_privacy = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy"));
        btn_login_zym = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login_zym"));
        tv_register_yzm = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register_yzm"));

        //账号登录下的协议
        iv_agree2 = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree2"));
        tv_user_aggrement2 = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement2"));
        tv_user_privacy2 = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy2"));


        // These views route to onClick below. A view keeps a single click listener, so a later
        // setRegisterOnClick call takes tv_register_yzm and btn_forget away from onClick.
        btn_get_identifycode.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        iv_agree2.setOnClickListener(this);
        btn_login_zym.setOnClickListener(this);
        tv_register_yzm.setOnClickListener(this);
        login_server.setOnClickListener(this);
        clear.setOnClickListener(this);
        login_ll_yzm.setOnClickListener(this);
        login_ll_zh.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);
        iv_pwdishow.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_cut_login.setOnClickListener(this);

        iv_login_visitor.setOnClickListener(this);
        wancmsLoginRl.setOnClickListener(this);
        quick_login_tv_back.setOnClickListener(this);
        quick_login_tv_submit.setOnClickListener(this);
        // Paint.setFlags replaces all paint flags with the underline flag alone; it does not add
        // to them.
        quick_login_tv_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线


        // Starts with the account form visible and the quick-login panel hidden.
        quick_login_ll_all.setVisibility(View.GONE);
        rl_login.setVisibility(View.VISIBLE);
    }


    //根据横竖屏设置登录布局宽度
    private void checkHorizontalAndVertical() {
        Configuration mConfiguration = acontext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }
    }

    /**
     * Sizes rl_login and quick_login_ll_all from the current display width: half in landscape,
     * four fifths otherwise. For example, 2340 px gives 1170 in landscape, and 1080 px gives
     * 1080*4/5 = 864 in portrait. The multiply comes before the integer division, so no fraction
     * is lost early. The null check covers only rl_login.
     */
    public void setLoginLayoutWidth(boolean isHorizontal) {
        if (rl_login != null) {
            int width = acontext.getResources().getDisplayMetrics().widthPixels;
            if (isHorizontal) {
                rl_login.getLayoutParams().width = width * 1 / 2;
                quick_login_ll_all.getLayoutParams().width = width * 1 / 2;
            } else {
                rl_login.getLayoutParams().width = width * 4 / 5;
                quick_login_ll_all.getLayoutParams().width = width * 4 / 5;
            }
        }
    }

    /**
     * Replaces the listeners on these views with the caller's listener. After this, taps on
     * tv_register_yzm and btn_forget no longer reach this class's onClick branches for them.
     */
    public void setRegisterOnClick(View.OnClickListener onclick) {
        tv_register.setOnClickListener(onclick);
        iv_login_qq.setOnClickListener(onclick);
        iv_login_wechat.setOnClickListener(onclick);
        tv_register_yzm.setOnClickListener(onclick);
        btn_forget.setOnClickListener(onclick);
        tv_user_aggrement.setOnClickListener(onclick);
        tv_user_privacy.setOnClickListener(onclick);

        tv_user_aggrement2.setOnClickListener(onclick);
        tv_user_privacy2.setOnClickListener(onclick);
    }

    /*
     *判断用户是否需要自动登录
     */
    public void isLoadUserLogin() {
        // Loads the "config" preferences into sp. Both branches of the Util.isNox check call
        // getAppUserData, so the check's result does not change what happens next.
        sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (Util.isNox(acontext)) {
            getAppUserData();
        } else {
            getAppUserData();
        }



    }

    /***
     * 获取版本号
     * @param context
     * @return
     */
    private String getVersionName(Context context) {
        //PackageManager指的是安卓包管理器
        PackageManager pm = context.getPackageManager();
        // Stays "" when the package lookup throws; the value is sent with the navigation-bar icon
        // request.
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
     * 获取图标网址
     */
    public void getNavigationBarIcon() {
        // Fetches the icon data in the background with the agent id, app version and oaid. On the
        // main thread, force_pupdate 1 opens the update dialog; any other value loads login_pic
        // into both icon views. A null reply or null data leaves the views unchanged.
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext)
                        .getNavigationBarIcon(WancmsSDKAppService.agentid,getVersionName(LoginView.acontext ),oaid);
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon data) {
                super.onPostExecute(data);
                if (data != null && data.getData() != null) {
                    if (data.getData().getForce_pupdate() == 1) {
                        // Both callbacks of this dialog are empty, so none of its buttons triggers
                        // anything from this class.
                        UpdataDialog updataDialog = new UpdataDialog(acontext, new UpdataDialog.OnQuitAppListener() {
                            @Override
                            public void quitApp() {

                            }

                            @Override
                            public void updata() {

                            }
                        });
                        // Touches outside the dialog do not close it.
                        updataDialog.setCanceledOnTouchOutside(false);
                        updataDialog.show();
                    } else {

                        // The bundled "wancms_login" drawable serves as both placeholder and error
                        // image, so a failed download still shows an icon.
                        int defaultImage = MResource.getIdByName(acontext, "drawable", "wancms_login");
                        RequestOptions options = new RequestOptions()
                                .error(defaultImage)
                                .placeholder(defaultImage);
                        Glide.with(acontext).load(data.getData().getLogin_pic()).apply(options).into(login_iv_icon);
                        Glide.with(acontext).load(data.getData().getLogin_pic()).apply(options).into(quick_login_iv_avatar);
                    }
                }
            }
        }.execute();
    }

    /****
     *
     * 获取sqilit数据库最后的信息
     */
    private void getSqliteUser() {
        // Reads the last stored account in the background. Any exception from the DAO is logged
        // and treated the same as having no stored account.
        new AsyncTask<Void, Void, WancmsUserInfo>() {
            @Override
            protected WancmsUserInfo doInBackground(Void... params) {
                WancmsUserInfo userInfo = null;
                try {
                    userInfo = UserLoginInfoDao.getInstance(acontext).getUserInfoLast();
                } catch (Exception e) {
                    String message = e.getMessage();
                    Logger.msg("获取Sqilite错误:" + message);
                    e.printStackTrace();
                }
                return userInfo;
            }

            @Override
            protected void onPostExecute(WancmsUserInfo result) {
                // The automatic login needs both a username and a password; if either is missing,
                // control goes to the auth-code path through getAppUserData.
                if (result != null && !TextUtils.isEmpty(result.username) && !TextUtils.isEmpty(result.password)) {
                    Logger.msg("showquick()执行了吗");


                    // Right after a self-registration, the fields show RegisterView's username,
                    // but the autoLogin call below still uses the stored result's credentials.
                    if (RegisterView.isSelfRegister) {
                        et_username.setText(RegisterView.username);
                        tv_quick_username.setText(RegisterView.username);
                    } else {
                        et_username.setText(result.username);
                        tv_quick_username.setText(result.username);
                    }

                    Logger.msg("isShowQuikLogin" + isShowQuikLogin);
                    Logger.msg("isFirstIn" + isFirstIn);

                    quick_login_tv_nickname.setVisibility(View.INVISIBLE);

                        // Only the first result after construction, with isShowQuikLogin true,
                        // starts the automatic login; every other case falls back to
                        // getAppUserData.
                        if (isFirstIn) {
                            isFirstIn = false;
                            if (isShowQuikLogin) {
                                showquick();
                                // is_cut_login is cleared before autoLogin so the delayed request
                                // in login() is not dropped by an earlier switch-account tap.
                                is_cut_login = false;
                                autoLogin(result.username, result.password);
                            } else {
                                getAppUserData();
                            }
                        } else {
                            getAppUserData();
                        }

                } else {
                    Logger.msg("showlogin()执行了吗");

                    getAppUserData();
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /*
     *快速登录
     */
    private void showquick() {
            // Hiding rl_login matters beyond looks: login() sends the delayed automatic request
            // only while rl_login is still GONE.
            rl_login.setVisibility(View.GONE);
            quick_login_ll_all.setVisibility(View.GONE);

        iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());
        ll_quick_login.setVisibility(View.VISIBLE);
        tv_cut_login.setVisibility(View.VISIBLE);
    }

    /***
     * 自动登陆
     * @param username
     * @param password
     */
    private void autoLogin(String username, String password) {
        showquick();
        login(username, password, true);
    }

    /*
     *登录方法
     */
    public void login(final String username, final String password, final boolean flag) {
        userInfo.username = username;
        userInfo.password = password;
        if (!flag) {
            DialogUtil.showDialog(acontext, "正在登录...");
            new UserLoginAsyTask(flag).execute();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // On current Android versions, AsyncTask.execute runs tasks one at a time
                        // on a shared serial executor, so tasks started elsewhere during this
                        // sleep wait until it ends.
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // showlogin makes rl_login visible and sets is_cut_login; either condition
                    // alone stops the request here.
                    if (rl_login.getVisibility() == View.GONE && !is_cut_login) {
                        new UserLoginAsyTask(flag).execute();
                    }
                    super.onPostExecute(result);
                }
            }.execute();
        }
    }



    //***************************************************各种请求*********************************************************//

    /**
     * 检查是否需要实名认证
     */
    private void checkOpenBind(ResultCode result) {
        // Asks the server whether result.username needs real-name verification. An is_need of "1"
        // opens RealNameDialog with is_force in its arguments: submit goes to bingVerified, and
        // cancel goes on to getLoginNoticeBoard. Any other reply, or a null reply, goes straight
        // to getLoginNoticeBoard.
        new AsyncTask<Void, Void, VerifiedResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected VerifiedResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).checkOpenBind(result.username);
            }

            @Override
            protected void onPostExecute(VerifiedResult resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    if ("1".equals(resultCode.getIs_need())) {//开启并且需要实名认证
                        RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", resultCode.getIs_force());
                        realNameDialog.setArguments(bundle);
                        if (acontext != null) {

                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state. The listener below is set whether or
                            // not the add happened.
                            acontext.getSupportFragmentManager().beginTransaction().add(realNameDialog,"tag").commitAllowingStateLoss();
                        }
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void submit(String name, String id) {
                                bingVerified(result, name, id, realNameDialog, resultCode.getIs_force());
                            }

                            @Override
                            public void cancel() {
                                getLoginNoticeBoard(result);
                            }
                        });

                    } else {
                        getLoginNoticeBoard(result);

                    }
                } else {
                    getLoginNoticeBoard(result);
                }
            }
        }.execute();
    }

    /**
     * Copies the reply's data into the existing gameInfoResult instead of replacing the object. A
     * null reply leaves the data null, and jumpAPP then sends no game extras.
     */
    private void getGameInfo() {
        new AsyncTask<Void, Void, GameInfoResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected GameInfoResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).getGameInfo(WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(GameInfoResult resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    gameInfoResult.setData(resultCode.getData());
                }
            }
        }.execute();
    }

    /**
     * Reads the stored auth code on the main thread and sends it as {"auth_code": code}. The
     * reply's code is saved both in userInfo and in storage. Code 101 hides the overlay and logs
     * in with the returned credentials; code 100 opens the companion app's authorization screen.
     * Other codes and a null reply stop here.
     */
    private void getAuthInfo() {
        String authcode = SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext);
        new AsyncTask<Void, Void, ResultCode>() {
            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    Log.e("入参", "autnLogin");
                    json.put("auth_code", authcode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).auth_login(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    // Saved before the code checks so jumpAPP(2) can put userInfo.auth_code into
                    // its intent.
                    userInfo.auth_code = resultCode.auth_code;
                    SaveUserInfoManager.getInstance(acontext).saveAuthCode(resultCode.auth_code, acontext);
                    if (resultCode.code == 101) {//快速登录
                        ll_quick_login.setVisibility(View.GONE);
                        login(resultCode.username, resultCode.password, false);
                    } else if (resultCode.code == 100) {//跳转到授权应用
                        jumpAPP(2);
                    }
                }

            }
        }.execute();
    }

    /**
     * Sends the entered name and id number for result.username. Server code "1" closes the dialog
     * and continues to getLoginNoticeBoard; any other code shows the server's message and leaves
     * the dialog open for another try. A null reply does nothing.
     */
    private void bingVerified(ResultCode result, String realname, String idcard, RealNameDialog realNameDialog, String isForce) {
        new AsyncTask<Void, Void, BaseResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).bindVerified(result.username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    if ("1".equals(resultCode.getCode())) {//绑定成功
                        realNameDialog.dismissDialog();
                        getLoginNoticeBoard(result);

                    } else {
                        Toast.makeText(acontext, resultCode.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

            }
        }.execute();
    }

    private void getLoginNoticeBoard(ResultCode result) {
        // Compares rz with "1". A match opens IdentifyDialog before the notice board; any other
        // value goes straight to getNoticeBoard.
        if (result.rz.equals("1")) {//需要认证

            IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
            identifyDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method, so
            // the keyboard requested below can show over the dialog.
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText ed=new EditText(acontext);
            identifyDialog.setView(ed);
            identifyDialog.show();
            // A one-shot timer fires after 200 ms and cancels itself. TimerTask runs on the
            // timer's background thread, so showKeyboard is posted back to the UI thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    acontext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            identifyDialog.showKeyboard();
                        }
                    });
                }
            }, 200);


            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

                @Override
                public void doCancel() {
                    identifyDialog.dismiss();
                    getNoticeBoard();
                }

                @Override
                public void doBind(String username, String id) {
                    // An empty name or id only shows a toast, and the dialog stays open for
                    // correction.
                    if (username.equals("")) {
                        Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    } else if (id.equals("")) {
                        Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();

                    } else {
                        new AsyncTask<Void, Void, ResultCode>() {
                            @SuppressLint("WrongThread")
                            @Override
                            protected ResultCode doInBackground(Void... voids) {

                                JSONObject json = new JSONObject();
                                try {
                                    // Uses WancmsSDKAppService.userinfo, which UserLoginAsyTask
                                    // set before this chain started.
                                    json.put("i", WancmsSDKAppService.userinfo.username);
                                    json.put("r", username);
                                    json.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(acontext).identify(json.toString());
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                // Code 1 moves on to getNoticeBoard; anything else, including a
                                // null reply, shows "认证失败" and leaves the dialog up.
                                if (resultCode != null && resultCode.code == 1) {
                                    getNoticeBoard();

                                } else {
                                    Toast.makeText(acontext, "认证失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();

                    }
                }

            });

        } else {
            getNoticeBoard();

        }

    }

    /**
     * 判断是否有公告
     */
    @SuppressLint("StaticFieldLeak")
    private void getNoticeBoard() {
        // Sends the game id, agent id, username and server id. Each branch below ends by finishing
        // the activity and starting TrumpetActivity with loginListener: some do it at once, and
        // the notice branches do it after the notice is dismissed through doCancel.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("c", WancmsSDKAppService.gameid);
                    json.put("b", WancmsSDKAppService.agentid);
                    json.put("z", WancmsSDKAppService.userinfo.username);
                    json.put("sid", WancmsSDKAppService.serverid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return GetDataImpl.getInstance(acontext).getNoticeBoard(json.toString());

            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    // loginMsg is stored from any non-null reply, even when the code is not 1.
                    LoginMsgConfig.LOGIN_MSG = resultCode.loginMsg;
                }
                if (resultCode != null && resultCode.code == 1) {//显示公告
                    try {
                        final JSONObject jsonObject = new JSONObject(resultCode.data);
                        // A JSON null reads back through getString as the text "null", which is
                        // why that string is compared. A missing key throws, and the catch below
                        // handles it.
                        if (jsonObject.getString("new_sdk_gonggao").equals("null")) {//公告不存在
                            acontext.finish();
                            TrumpetActivity.setListener(loginListener);
                            TrumpetActivity.startSelf(acontext);
                        } else {//公告存在
                            final String contentString = jsonObject.getString("new_sdk_gonggao");

                            // 24 * 60 * 60 * 1000 = 86,400,000 ms. The notice is shown again only
                            // after at least this much time has passed since the stored time.
                            final long day = 24 * 60 * 60 * 1000;//间隔天数
                            long oldTimeStamp = SaveUserInfoManager.getInstance(acontext).getAnnouncementTime(acontext);
                            long newTimeStamp = System.currentTimeMillis();
                            String oldUserName = SaveUserInfoManager.getInstance(acontext).getAnnouncementTimeUsreName(acontext);
                            // If the stored announcement username is non-empty and differs from
                            // the current user, the notice is shown whatever the stored time is;
                            // otherwise the 24-hour rule below decides.
                            if (!TextUtils.isEmpty(oldUserName) && !WancmsSDKAppService.userinfo.username.equals(oldUserName)) {
                                //切换了账号直接打开公告
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", contentString);
                                // The same announcement string goes under both "content" and
                                // "url".
                                bundle.putString("url", contentString);
                                noticeBoardFragment.setArguments(bundle);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                // The listener is attached after show(). doCancel dismisses the
                                // notice and reports the notice "id" through
                                // getNoticeBoardMsgChange, then moves on to TrumpetActivity
                                // whatever the reply.
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();
                                        new AsyncTask<Void, Void, ResultCode>() {
                                            @SuppressLint("WrongThread")
                                            @Override
                                            protected ResultCode doInBackground(Void... arg0) {
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("c", WancmsSDKAppService.gameid);
                                                    json.put("b", WancmsSDKAppService.agentid);
                                                    json.put("z", WancmsSDKAppService.userinfo.username);
                                                    // jsonObject is the captured outer object. If it has
                                                    // no "id", getString throws here and the request
                                                    // goes out without "tt".
                                                    json.put("tt", jsonObject.getString("id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(json.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(ResultCode result) {
                                                super.onPostExecute(result);
                                                acontext.finish();
                                                TrumpetActivity.setListener(loginListener);
                                                TrumpetActivity.startSelf(acontext);
                                            }
                                        }.execute();
                                    }
                                });

                            } else {
                                // Example: stored time yesterday at 10:00 and now today at 09:59
                                // gives 86,340,000 ms, which is less than day, so the notice is
                                // skipped.
                                if (newTimeStamp - oldTimeStamp >= day) {
                                    //超过间隔天数
                                    Log.e("####", "oldTimeStamp"+oldTimeStamp+"   newTimeStamp:"+newTimeStamp);
                                    final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content", contentString);
                                    bundle.putString("url", contentString);
                                    noticeBoardFragment.setArguments(bundle);
                                    noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                    noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                        @Override
                                        public void doCancel() {
                                            noticeBoardFragment.dismiss();
                                            new AsyncTask<Void, Void, ResultCode>() {
                                                @SuppressLint("WrongThread")
                                                @Override
                                                protected ResultCode doInBackground(Void... arg0) {
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("c", WancmsSDKAppService.gameid);
                                                        json.put("b", WancmsSDKAppService.agentid);
                                                        json.put("z", WancmsSDKAppService.userinfo.username);
                                                        json.put("tt", jsonObject.getString("id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(json.toString());
                                                }

                                                @Override
                                                protected void onPostExecute(ResultCode result) {
                                                    super.onPostExecute(result);
                                                    acontext.finish();
                                                    TrumpetActivity.setListener(loginListener);
                                                    TrumpetActivity.startSelf(acontext);
                                                }
                                            }.execute();
                                        }
                                    });

                                } else {
                                    acontext.finish();
                                    TrumpetActivity.setListener(loginListener);
                                    TrumpetActivity.startSelf(acontext);
                                    Log.e("####", "TrumpetActivity");
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any parse failure, including a missing key, still finishes the activity
                        // and continues to TrumpetActivity.
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }


                } else {
                    acontext.finish();
                    TrumpetActivity.setListener(loginListener);
                    TrumpetActivity.startSelf(acontext);


                }
            }
        }.execute();
    }


    /*
     *显示登录布局
     */
    private void showlogin() {


            // Besides showing the form, this hides the quick-login overlay; callers set
            // is_cut_login so a pending automatic login is dropped.
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);


        ll_quick_login.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The verification-code tab shows its panel and underline and hides the account panel; the
        // branch below does the reverse.
        if (login_ll_yzm != null && v.getId() == login_ll_yzm.getId()) {
            login_line_yzm.setVisibility(View.VISIBLE);
            login_line_zh.setVisibility(View.INVISIBLE);
            login_rl_yzm.setVisibility(View.VISIBLE);
            login_rl_zh.setVisibility(View.GONE);
        }
        if (login_ll_zh != null && v.getId() == login_ll_zh.getId()) {
            login_line_yzm.setVisibility(View.INVISIBLE);
            login_line_zh.setVisibility(View.VISIBLE);
            login_rl_yzm.setVisibility(View.GONE);
            login_rl_zh.setVisibility(View.VISIBLE);

        }
        if (iv_agree!=null&&iv_agree.getId()==v.getId()){
            if (isAgree){
                isAgree=false;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            }else {
                isAgree=true;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
            }
        }
        if (iv_agree2!=null&&v.getId()==iv_agree2.getId()){
            if (isAgree2){
                isAgree2=false;
                iv_agree2.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            }else {
                isAgree2=true;
                iv_agree2.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
            }
        }
        if (btn_login_zym != null && v.getId() == btn_login_zym.getId()) {
            // Returns while isAgree is true. The phone field doubles as the username, and no
            // progress dialog is shown on this path.
            if (isAgree){
                Toast.makeText(acontext,"请勾选用户协议和隐私政策",Toast.LENGTH_SHORT).show();
                return;
            }
            //验证码登录
            userInfo.identifycode = et_normal_account.getText().toString().trim();
            userInfo.username = et_phone.getText().toString().trim();
            is_cut_login = false;
            new MobileLoginAsyTask().execute();
        }
        if (tv_register_yzm != null && v.getId() == tv_register_yzm.getId()) {
            //账号注册
            Toast.makeText(acontext,"账号注册",Toast.LENGTH_SHORT).show();


        }
        // Opens ServerDialog with a service page URL built from UConstants.yuming, passed under
        // the "isForce" key; its username parameter is left empty.
        if (login_server != null && v.getId() == login_server.getId()) {//联系客服
            ServerDialog serverDialog = new ServerDialog();
            Bundle bundle = new Bundle();
            bundle.putString("isForce",UConstants.yuming+"/appview/kefu/myservice?username=");
            serverDialog.setArguments(bundle);
            serverDialog.show(acontext.getSupportFragmentManager(), ServerDialog.class.getName());
        }
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
            // Returns when Util.isFastClick() reports false. The sms_flag check then stops the
            // request with a toast.
            if (!Util.isFastClick()) {
                return;
            }
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Needs exactly 11 characters of raw text, counted before trimming; ten characters,
            // for example, only show the toast.
            if (et_phone.getText() != null && et_phone.getText().toString().length() == 11) {
                userInfo.phone = et_phone.getText().toString().trim();
                new GetIdentifyCodeTask().execute();
            } else {
                Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            }
        }
        if (clear != null && v.getId() == clear.getId()) {
            // Opens the companion app with actionId 1, or the download page if it is not
            // installed.
            jumpAPP(1);
        }
        if (!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
        } else {

            if (btn_login != null && v.getId() == btn_login.getId()) {//登录


                // Returns while isAgree2 is true.
                if (isAgree2){
                    Toast.makeText(acontext,"请勾选用户协议和隐私政策",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trimmed values are passed on; submitLogin does all of the validation.
                String username = et_username.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                submitLogin(username, password);

            } else if (tv_cut_login != null && v.getId() == tv_cut_login.getId()) {//切换账号
                // Setting is_cut_login drops any automatic login still waiting in login().
                is_cut_login = true;
                showlogin();
            } else if (iv_userselect != null && v.getId() == iv_userselect.getId()) {//显示已登录列表
                userselect(v);
            } else if (btn_forget != null && v.getId() == btn_forget.getId()) {//忘记密码
            } else if (iv_pwdishow != null && v.getId() == iv_pwdishow.getId()) {//明文秘闻切换
                // Hidden mode uses the text class plus the password variation; shown mode sets
                // only the visible-password variation. After each change the cursor is put back at
                // the end of the text.
                if (is_pwdshow) {
                    is_pwdshow = false;
                    iv_pwdishow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_close"));
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = et_pwd.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    iv_pwdishow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_open"));
                    is_pwdshow = true;
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = et_pwd.getText();
                    Selection.setSelection(etable, etable.length());
                }

            } else if (v.getId() == MResource.getIdByName(acontext, "id", "iv_login_visitor")) {//游客登录
                visitorLogin();

            } else if (v.getId() == wancmsLoginRl.getId()) {


            } else if (v.getId() == quick_login_tv_back.getId()) {//返回下方的登录
                cutoverLogin();

            } else if (v.getId() == quick_login_tv_submit.getId()) {

                // Clears isNoLogin and empties the stored auth code, so the getAuthInfo call that
                // follows sends an empty code.
                isNoLogin = false;
                SaveUserInfoManager.getInstance(acontext).saveAuthCode("", acontext);
                getAuthInfo();

            }
        }
    }

    /**
     * Shows the form and hides the quick panel; unlike showlogin, it leaves ll_quick_login and
     * is_cut_login untouched.
     */
    private void cutoverLogin() {
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);

    }


    /*
     *游客登录
     */
    public void visitorLogin() {
        // Shows the progress dialog that VisitorLoginAsyTask dismisses when its reply arrives.
        DialogUtil.showDialog(acontext, "正在登录...");
        new VisitorLoginAsyTask().execute();
    }

    /***
     * 登录
     * @param username
     * @param password
     */
    private void submitLogin(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");


            if (pat.matcher(username).find()) {
                Toast.makeText(acontext, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            } else if (pat.matcher(password).find()) {
                Toast.makeText(acontext, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            } else if (!NetworkImpl.isNetWorkConneted(acontext)) {
                Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            } else {
                if (userInfo == null) {
                    initData();
                }
                is_cut_login = false;
                login(username, password, false);
            }
        }
    }

    private void jumpAPP(int actionId) {
        // If the companion package is installed and running, its processes found through
        // getRunningAppProcesses are passed to killProcess, which only works on processes the
        // system lets this app kill. Action 2 opens the companion app's authorization activity;
        // other actions start its launcher intent.
        if (Util.isAppInstalled(acontext, "com.douyou.vplay.android")) {
            if (Util.isRunning(acontext, "com.douyou.vplay.android")) {
                ActivityManager am = (ActivityManager) acontext.getSystemService(acontext.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.processName.equals("com.douyou.vplay.android")) {

                        android.os.Process.killProcess(info.pid);
                    }
                }

            }

            // Action 2 sends actionId as the string "1", plus the game name and picture when
            // loaded and the current auth code.
            if (actionId == 2) {
                ComponentName componentName = new ComponentName("com.douyou.vplay.android", "com.yushi.gamebox.ui.AuthorizeActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("actionId", "1");
                if (gameInfoResult.getData() != null) {
                    intent.putExtra("gamename", gameInfoResult.getData().getGamename());
                    intent.putExtra("pic", gameInfoResult.getData().getPic1());
                }
                intent.putExtra("authcode", userInfo.auth_code);
                Logger.msg("authcode set");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                acontext.startActivity(intent);

            } else {

                // Other actions send actionId as an int and clear the companion app's task.
                // Nothing starts if the package has no launch intent.
                Intent LaunchIntent = acontext.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", actionId);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    acontext.startActivity(LaunchIntent);
                }
            }


        } else {

            // Without the companion app, the URL from UConstants opens through ACTION_VIEW, in
            // whatever app handles it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl2());
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(intent);
        }

    }

    /**
     * Opens FloatWebActivity with the URL and title in the extras; NEW_TASK lets the start go
     * through even when the context is not an activity.
     */
    public void web(String name, String url) {
        Intent intent_view = new Intent(acontext, FloatWebActivity.class);
        intent_view.putExtra("url", url);
        intent_view.putExtra("title_general_purpose", name);
        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(intent_view);
    }

    /**
     * 账号下拉框
     *
     * @param v
     */
    private void userselect(View v) {
        // Toggles the popup: an open popup is closed. Otherwise the list is reloaded from the
        // database on each opening, and nothing shows if the query returns null.
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();//如果已经打开下拉列表，直接关闭
        } else {
            if (userLoginInfos != null) {
                userLoginInfos.clear();
            }
            userLoginInfos = UserLoginInfoDao.getInstance(acontext).getUserLoginInfo();
            if (userLoginInfos != null) {
                if (pw_adapter == null) {
                    pw_adapter = new PwAdapter();
                }

                Logger.msg("isPortrait:" + isPortrait);
                // The width is the screen width in portrait, or the height otherwise, minus 110
                // dp. For example, 1080 px at density 3 gives 1080 - 330 = 750 px. The popup is
                // built only once, so it keeps the width from its first opening.
                int pwidth = 0;
                if (isPortrait) {
                    pwidth = DimensionUtil.getWidth(acontext) - DimensionUtil.dip2px(acontext, 110); //此刻 设置尺寸
                } else {
                    pwidth = DimensionUtil.getHeight(acontext) - DimensionUtil.dip2px(acontext, 110); //此刻 设置尺寸
                }


                if (pw_select_user == null) {
                    View view = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_pw_list"), null);
                    ListView lv_pw = (ListView) view.findViewById(MResource.getIdByName(acontext, "id", "lv_pw"));
                    lv_pw.setCacheColorHint(Color.TRANSPARENT);//解决点击后底部为黑色选项
                    lv_pw.setAdapter(pw_adapter);
                    // Fills both fields from userLoginInfos at click time, and copies the same
                    // credentials into userInfo for the next request.
                    lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterview, View view, int position, long row) {
                            pw_select_user.dismiss();
                            userinfo_select = userLoginInfos.get(position);
                            et_username.setText(userinfo_select.username);
                            et_username.setEnabled(true);
                            userInfo.username = userinfo_select.username;
                            userInfo.password = userinfo_select.password;
                            et_pwd.setText(userinfo_select.password);
                        }
                    });
                    // Focusable together with a non-null transparent background, so a tap outside
                    // the popup closes it.
                    pw_select_user = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pw_select_user.setContentView(view);
                } else {
                    pw_adapter.notifyDataSetChanged();
                }
                // Shifts the popup left by its width minus 38 dp. With 750 px at density 3, the x
                // offset is -750 + 114 = -636 px, so the popup's right edge lands 114 px right of
                // the anchor's left edge.
                pw_select_user.showAsDropDown(v, -pwidth + DimensionUtil.dip2px(acontext, 38), 0);
            }
        }
    }


    public View getContentView() {
        return content_view;
    }


    //游客登录
    public class VisitorLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildVisitorJson(acontext);
            return GetDataImpl.getInstance(acontext).visitorLogin(json
                    .toString());
        }

        @Override
        protected void onPostExecute(final ResultCode result) {
            super.onPostExecute(result);
            // Exceptions from dismissing the progress dialog are printed and do not stop the
            // result handling.
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogincallBack loginCallBack = new LogincallBack();
            if (result != null && result.code == 1) {
                userInfo.username = result.username;
                WancmsSDKAppService.userinfo = userInfo;
                Intent app_intent = new Intent(acontext, WancmsSDKAppService.class);
                app_intent.putExtra("login_success", "login_success");
                acontext.startService(app_intent);

                //api接口获取公告
                getNoticeBoard();


                // An orderid of "1" also opens PhoneBindingActivity, alongside the notice board
                // request already started.
                if (result.orderid.equals("1")) {//需要绑定手机

                    Intent intent1 = new Intent(acontext, PhoneBindingActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    acontext.startActivity(intent1);
                }
            } else {
                // On failure the form is shown again, and the listener gets the code (0 for a null
                // reply) with the server message or a fallback text.
                showlogin();
                int code = 0;
                if (result != null) {
                    code = result.code;
                }
                String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    //获取短信验证码
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildIdentifyJson2();
            return GetDataImpl.getInstance(acontext).getIdentifyCode(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result != null && result.code == 1) {
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000);
                mCountDownTimerUtils.start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(acontext, result != null && result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    //手机验证码登录
    private class MobileLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildRegisterJson();
            return GetDataImpl.getInstance(acontext).YzmRegister(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {

                if (result.code == 1) {
                    login(result.username, result.password, false);
                } else {
                    Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // result is null in this branch, so the fallback text is what gets shown.
                String s = result != null ? result.msg : "服务器内部错误，请您联系客服";
                Toast.makeText(acontext, s,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private boolean flag;

        public UserLoginAsyTask(boolean mark) {
            flag = mark;
        }

        /**
         * Before building the JSON, the device verification result and the current agent id are
         * written into userInfo, so every login request carries them.
         */
        @Override
        protected ResultCode doInBackground(Void... params) {
            userInfo.simulator = VerifyDevice.verify(acontext);
            Log.e("gameSdk", "isSuccess!!" + userInfo.simulator);
            userInfo.agent = WancmsSDKAppService.agentid;
            JSONObject json = userInfo.buildJson(acontext);
            return GetDataImpl.getInstance(acontext).login(json
                    .toString());
        }

        @Override
        protected void onPostExecute(final ResultCode result) {
            super.onPostExecute(result);
            // The dialog is dismissed only when one is showing; the automatic login path never
            // opened one.
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogincallBack loginCallBack = new LogincallBack();
            // On success, the analytics calls run only when their app keys are configured.
            if (result != null && result.code == 1) {
                if (!WancmsSDKAppService.reyunAppKey.equals("")) { // 热云统计接口
                    Tracking.setLoginSuccessBusiness(result.username);
                }
                if (!TextUtils.isEmpty(WancmsSDKAppService.youmengAppKey)) { // 友盟统计接口
                    Map<String, String> loginMap = new HashMap<String, String>();
                    loginMap.put("userid", result.username);
                    MobclickAgent.onEvent(acontext, "__login", loginMap);
                    LogUtils.e("---------友盟用户登录---已上报---------");
                }
                // If the username is already stored, its entry is deleted and saved again with the
                // returned password, so a repeat login replaces the stored entry instead of adding
                // a second one.
                if (!UserLoginInfoDao.getInstance(acontext)
                        .findUserLoginInfoByName(result.username)) {
                    UserLoginInfoDao
                            .getInstance(acontext)
                            .saveUserLoginInfo(result.username, result.password);
                } else {
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(result.username);
                    UserLoginInfoDao
                            .getInstance(acontext)
                            .saveUserLoginInfo(result.username, result.password);
                }

                // Publishes userInfo itself rather than a copy, then sets the server's username on
                // it. The server id and sdk_url are kept for later requests, and checkOpenBind
                // starts the real-name, notice board and TrumpetActivity chain.
                WancmsSDKAppService.userinfo = userInfo;
                WancmsSDKAppService.userinfo.username = result.username;
                WancmsSDKAppService.serverid = result.severid;
                LoginMsgConfig.MAIN_URL = result.sdk_url;


                WancmsSDKAppService.isopenfloat = true;


                checkOpenBind(result);




            } else {
                // On failure the UI is left as it is; the listener gets the code (0 for a null
                // reply) and the message, which also appears as a toast.
                int code = 0;
                if (result != null) {
                    code = result.code;
                }
                String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT)
                        .show();

            }
        }
    }

    //账号列表
    private class PwAdapter extends BaseAdapter {
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_pw_list_item"), null);
            }
            TextView tv = (TextView) convertView.findViewById(MResource.getIdByName(acontext, "id", "tv_username"));
            iv_delete = (ImageView) convertView.findViewById(MResource.getIdByName(acontext, "id", "ib_delete"));
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the deleted account is the one in the form, both fields are cleared. The
                    // entry is removed from the database and the list, and the refresh rebinds the
                    // remaining rows with their shifted positions.
                    if (et_username.getText().toString().trim().equals(userLoginInfos.get(position).username)) {
                        et_username.setText("");
                        et_pwd.setText("");
                    }
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(userLoginInfos.get(position).username);
                    userLoginInfos.remove(position);
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }

                }
            });
            tv.setText(userLoginInfos.get(position).username);
            return convertView;
        }
    }

    public void doBackPressed() {
        // isShown also requires every ancestor to be visible. When the overlay is up, a back press
        // cancels the pending automatic login and shows the form; otherwise nothing happens here.
        if (ll_quick_login.isShown()) {
            is_cut_login = true;
            showlogin();



        }

    }
}
