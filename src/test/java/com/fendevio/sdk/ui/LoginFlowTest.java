package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.IdentifyDialog;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.galderen.sdk_juhe.BFSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LoginApi;
import stubserver.PlatformApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.click;
import static testutil.TestUtil.reroute;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.started;
import static testutil.TestUtil.text;
import static testutil.TestUtil.view;
import static testutil.TestUtil.waitFor;

/** The login jobs from the game's login button through LoginActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final List<String> results = new CopyOnWriteArrayList<>();
    private GameActivity game;
    private ActivityController<LoginActivity> screen;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PlatformApi.reset();
        LoginApi.reset();
        setStatic(BFSDKManager.class, "instance", null);
        setStatic(WancmsSDKManager.class, "instance", null);
        setStatic(Util.class, "lastClickTime", 0L);
        setStatic(UserLoginInfoDao.class, "instance", null);
        RegisterView.isSelfRegister = false;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** A login shows the float ball in the game's window: take it down while this test's looper still runs. */
    @After
    public void tearDown() {
        FloatWindowManager.getInstance().dismissWindow();
    }

    /** The game's login button up to the login screen; the screen's listener also records the result. */
    private LoginActivity login() throws Exception {
        game.press("login");
        Intent intent = started(game, LoginActivity.class);
        OnLoginListener sdk = LoginActivity.loginlistener;
        LoginActivity.loginlistener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack r) {
                results.add("success " + r.username);
                sdk.loginSuccess(r);
            }

            @Override
            public void loginError(LoginErrorMsg e) {
                results.add("error " + e.msg);
                sdk.loginError(e);
            }
        };
        screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return screen.get();
    }

    /** Accounts (name, password, ...) the server knows and this device saved. */
    private void saved(String... accounts) {
        for (int i = 0; i < accounts.length; i += 2) {
            LoginApi.addAccount(accounts[i], accounts[i + 1], null);
            UserLoginInfoDao.getInstance(game).saveUserLoginInfo(accounts[i], accounts[i + 1]);
        }
    }

    /** The window of the dialog fragment shown under the tag. */
    private static View dialog(FragmentActivity a, String tag) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Customer service over the screen shows the page, then its close button is pressed. */
    private static void customerService(FragmentActivity a, String url) throws Exception {
        View page = dialog(a, ServerDialog.class.getName());
        assertEquals(url, shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
        view(page, "server_tv_close").performClick();
    }

    /** The small-account screen the login opened, with its list loaded. */
    private TrumpetActivity trumpets(Activity la) throws Exception {
        TrumpetActivity ta = Robolectric.buildActivity(TrumpetActivity.class, started(la, TrumpetActivity.class)).setup().get();
        waitFor(() -> ((ListView) view(ta, "trumpet_listview")).getAdapter().getCount() > 0);
        return ta;
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * The open dialog of that type. The float's pop-up (the ball comes back for the last test's user) may open in the same
     * looper turn, after it, so the latest dialog is not always the one looked for.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Account login; a small account added (name of at most 4 characters) is the login result when picked.
    @Test
    public void accountLoginEndsWithThePickedSmallAccount() throws Exception {
        LoginApi.addAccount("player01", "secret1", null);
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player01");
        type(la, "et_pwd", "secret1");
        click(la, "btn_login");
        TrumpetActivity ta = trumpets(la);
        addSmall(ta, "第二个小号");
        waitToast("昵称长度不能超过4位");
        addSmall(ta, "小号2");
        waitToast("添加成功");
        ListView list = view(ta, "trumpet_listview");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("[success player01_2]", results.toString());
        assertEquals("player01", WancmsSDKAppService.userinfo.username);
        // the user's data stays in the app's own folders: nothing on shared storage, the small account where the app keeps it
        assertFalse(new File(Environment.getExternalStorageDirectory(), ta.getPackageName()).exists());
        assertTrue(new File(ta.getDir("data", Context.MODE_PRIVATE), "data.xml").exists());
        assertEquals(new File(ta.getDataDir(), "shared_prefs/fendevio_small_login.xml"), ta.getSharedPreferencesPath("fendevio_small_login"));
    }

    private static void addSmall(TrumpetActivity ta, String name) throws Exception {
        click(ta, "trumpet_add");
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(add).getView()).setText(name);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // The login screen opens with the last saved account and logs it in by itself.
    @Test
    public void quickLoginWithTheLastSavedAccount() throws Exception {
        saved("player01", "secret1", "player02", "secret2");
        LoginActivity la = login();
        waitFor(() -> "player02".equals(text(la, "tv_quick_username")));
        assertEquals(View.VISIBLE, view(la, "ll_quick_login").getVisibility());
        trumpets(la);
        assertEquals("player02", WancmsSDKAppService.userinfo.username);
    }

    // Leaving the quick login, the saved-account drop-down: a pick fills name and password, delete forgets the account.
    @Test
    public void savedAccountDropDown() throws Exception {
        saved("player01", "secret1", "player02", "secret2");
        LoginActivity la = login();
        waitFor(() -> "player02".equals(text(la, "et_username")));
        click(la, "tv_cut_login");
        click(la, "iv_userselect");
        ListView list = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "lv_pw");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("player01 secret1", text(la, "et_username") + " " + text(la, "et_pwd"));
        click(la, "iv_userselect");
        view(list.getAdapter().getView(0, null, list), "ib_delete").performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(UserLoginInfoDao.getInstance(la).findUserLoginInfoByName("player02"));
    }

    // Without the game's info the auth code still goes to the game box.
    @Test
    public void gameBoxAuthorisationWithoutGameInfo() throws Exception {
        LoginApi.box = true;
        PackageInfo app = new PackageInfo();
        app.packageName = "com.douyou.vplay.android";
        shadowOf(game.getPackageManager()).installPackage(app);
        StubServer.Handler info = reroute("/sdkapi/getGameInfo", r -> new StubServer.Reply(200, "application/json", new byte[0]));
        try {
            LoginActivity la = login();
            waitFor(() -> {
                Intent i = shadowOf(la).getNextStartedActivity();
                return i != null && "com.yushi.gamebox.ui.AuthorizeActivity".equals(i.getComponent().getClassName())
                        && i.getStringExtra("authcode") != null && i.getStringExtra("gamename") == null;
            });
        } finally {
            StubServer.route("/sdkapi/getGameInfo", info);
        }
    }

    // With the game's info, an unauthorised auth code goes with the game's name to the game box; back in the game,
    // the code the box authorised logs in.
    @Test
    public void gameBoxAuthorisationLogin() throws Exception {
        LoginApi.addAccount("player05", "secret5", null);
        LoginApi.box = true;
        PackageInfo app = new PackageInfo();
        app.packageName = "com.douyou.vplay.android";
        shadowOf(game.getPackageManager()).installPackage(app);
        LoginActivity la = login();
        List<Intent> asks = new ArrayList<>();
        waitFor(() -> {
            for (Intent i; (i = shadowOf(la).getNextStartedActivity()) != null; ) {
                if ("com.yushi.gamebox.ui.AuthorizeActivity".equals(i.getComponent().getClassName())) {
                    asks.add(i);
                }
            }
            return asks.size() == 2; // asked when the screen is made and when it resumes
        });
        for (Intent authorize : asks) {
            assertTrue(authorize.getStringExtra("gamename").startsWith("Game "));
            LoginApi.authorize(authorize.getStringExtra("authcode"), "player05");
        }
        screen.pause().resume();
        trumpets(la);
        assertEquals("player05", WancmsSDKAppService.userinfo.username);
    }

    // Checks of the account login: agreement box, empty fields; a wrong password reaches the listener's loginError.
    @Test
    public void accountLoginChecksItsFields() throws Exception {
        LoginApi.addAccount("player01", "secret1", null);
        LoginActivity la = login();
        click(la, "btn_login");
        assertEquals("请勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        click(la, "iv_agree2");
        click(la, "btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(la, "et_username", "player01");
        click(la, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(la, "et_pwd", "secret2");
        click(la, "btn_login");
        waitFor(() -> !results.isEmpty());
        assertEquals("[error 账号或密码错误]", results.toString());
    }

    // Phone + SMS code login logs in the phone's account.
    @Test
    public void phoneCodeLogin() throws Exception {
        LoginActivity la = login();
        click(la, "login_ll_yzm");
        type(la, "et_phone", "13800000001");
        click(la, "btn_get_identifycode");
        waitFor(() -> LoginApi.SMS.containsKey("13800000001"));
        type(la, "et_normal_account", LoginApi.SMS.get("13800000001"));
        click(la, "iv_agree");
        click(la, "btn_login_zym");
        trumpets(la);
        assertEquals("13800000001", WancmsSDKAppService.userinfo.username);
    }

    // Account register (box ticked), then the new account is logged in.
    @Test
    public void accountRegister() throws Exception {
        LoginActivity la = login();
        click(la, "tv_register");
        type(la, "et_normal_account", "newuser1");
        type(la, "et_pwd", "secret1");
        click(la, "btn_game_in");
        assertEquals("您还没有同意用户协议!", ShadowToast.getTextOfLatestToast());
        click(la, "iv_agree");
        click(la, "btn_game_in");
        trumpets(la);
        assertEquals("secret1", LoginApi.password("newuser1"));
    }

    // Phone register with the SMS code.
    @Test
    public void phoneRegister() throws Exception {
        LoginActivity la = login();
        click(la, "tv_register");
        click(la, "btn_normalregister");
        type(la, "et_username", "13800000002");
        click(la, "btn_get_identifycode");
        waitFor(() -> LoginApi.SMS.containsKey("13800000002"));
        type(la, "et_normal_account", LoginApi.SMS.get("13800000002"));
        type(la, "et_pwd", "secret2");
        click(la, "iv_agree");
        click(la, "btn_game_in");
        trumpets(la);
        assertEquals("secret2", LoginApi.password("13800000002"));
    }

    // One-key register confirms the name it filled and the password of its own pane, under its own agreement box.
    @Test
    public void oneKeyRegister() throws Exception {
        LoginActivity la = login();
        click(la, "tv_register");
        click(la, "text_yijian");
        waitFor(() -> !text(la, "et_username").isEmpty());
        String name = text(la, "et_username");
        type(la, "edit_password", "secret3");
        click(la, "yijian_sure");
        trumpets(la);
        assertEquals("secret3", LoginApi.password(name));
    }

    // Forgot password: both new passwords are asked for and the server refuses two that differ; the code changes the password.
    @Test
    public void forgotPassword() throws Exception {
        LoginApi.addAccount("player02", "old123", "13800000003");
        LoginActivity la = login();
        click(la, "btn_forget");
        click(la, "btn_game_in");
        assertEquals("手机号", ShadowToast.getTextOfLatestToast());
        type(la, "et_phone", "13800000003");
        click(la, "btn_get_identifycode");
        waitFor(() -> LoginApi.SMS.containsKey("13800000003"));
        type(la, "et_normal_account", LoginApi.SMS.get("13800000003"));
        type(la, "et_pwd", "new123");
        click(la, "btn_game_in");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(la, "et_pwd_again", "new124");
        click(la, "btn_game_in");
        waitToast("两次输入的密码不一致");
        assertEquals("old123", LoginApi.password("player02"));
        type(la, "et_pwd_again", "new123");
        click(la, "btn_game_in");
        trumpets(la);
        assertEquals("new123", LoginApi.password("player02"));
    }

    // Tourist login opens the small accounts and the phone binding; binding gives the account a phone and password.
    @Test
    public void touristLoginBindsAPhone() throws Exception {
        LoginActivity la = login();
        click(la, "iv_login_visitor");
        trumpets(la);
        String user = WancmsSDKAppService.userinfo.username;
        assertTrue(user.startsWith("yk"));
        PhoneBindingActivity pb = Robolectric.buildActivity(PhoneBindingActivity.class, started(la, PhoneBindingActivity.class)).setup().get();
        type(pb, "et_phone", "13800000004");
        click(pb, "btn_get_identifycode");
        waitFor(() -> LoginApi.SMS.containsKey("13800000004"));
        type(pb, "et_code", LoginApi.SMS.get("13800000004"));
        type(pb, "et_pwd", "bind123");
        click(pb, "btn_binding");
        waitToast("绑定成功");
        assertEquals("bind123", LoginApi.password(user));
        assertTrue(pb.isFinishing() && UserLoginInfoDao.getInstance(pb).findUserLoginInfoByName(user));
    }

    // WeChat and QQ are "coming soon"; a saved WeChat login asks for the WeChat app (the stand-in has none).
    // Customer service opens over the login screen and closes back to it (the charge screen's: PayFlowTest).
    @Test
    public void socialLoginAndCustomerService() throws Exception {
        SaveUserInfoManager.getInstance(game).save("LoginType", "weixin");
        LoginActivity la = login();
        assertEquals("请安装微信后再进行授权登录！", ShadowToast.getTextOfLatestToast());
        for (String icon : new String[]{"iv_login_wechat", "iv_login_qq"}) {
            ShadowToast.reset();
            click(la, icon);
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        }
        click(la, "login_server");
        customerService(la, UConstants.yuming + "/appview/kefu/myservice?username=");
        assertFalse(la.isFinishing() || !results.isEmpty());
    }

    // The exit dialog: the guide opens the game box's page, cancel closes it (its quit button ends the process).
    @Test
    public void exitDialog() throws Exception {
        WancmsSDKManager.getInstance(game).showdialog(game, () -> results.add("quit"));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof SignOutDialog && exit.isShowing());
        shadowOf(game).clearNextStartedActivities();
        view(exit.getWindow().getDecorView(), "sign_out_gonglue").performClick();
        assertEquals(UConstants.getInstance().getJumpAppUrl(), shadowOf(game).getNextStartedActivity().getDataString());
        view(exit.getWindow().getDecorView(), "sign_out_cancle").performClick();
        assertFalse(exit.isShowing());
        assertTrue(results.isEmpty());
    }

    // With the check time the login hands out, the anti-addiction service's 5-second schedule asks a user without an
    // ID card for the real name, then stops a minor with the forced rest notice; it reports online time every 30 minutes.
    @Test
    public void antiAddiction() throws Exception {
        LoginApi.addAccount("player06", "secret6", null);
        LoginApi.adultCheckSeconds = 5;
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player06");
        type(la, "et_pwd", "secret6");
        click(la, "btn_login");
        trumpets(la);
        ServiceController<AntiAddictionService> service = Robolectric.buildService(AntiAddictionService.class).create();
        ReflectionHelpers.setField(service.get(), "updateTimeNumber", 360); // its tick count as after 30 minutes
        DialogActivity real = Robolectric.buildActivity(DialogActivity.class, started(la, DialogActivity.class)).setup().get();
        waitFor(() -> StubServer.last("/sdkapi/updateTime") != null);
        assertEquals("player06", StubServer.last("/sdkapi/updateTime").query.get("username"));
        View form = dialog(real, RealNameDialog.class.getName());
        ((TextView) view(form, "real_name_et_name")).setText("李四");
        String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        ((TextView) view(form, "real_name_et_id")).setText("110101" + birth + "1234");
        view(form, "real_name_tv_submit").performClick();
        waitFor(real::isFinishing);
        DialogActivity rest = Robolectric.buildActivity(DialogActivity.class, started(la, DialogActivity.class)).setup().get();
        view(dialog(rest, NonageDialog.class.getName()), "nonage_tv_submit").performClick();
        assertEquals("请休息片刻", ShadowToast.getTextOfLatestToast());
        assertFalse(rest.isFinishing());
        service.destroy();
    }

    // The view stack: the back key pops register, forgot-password and agreement pages.
    @Test
    public void backKeyPopsSubPages() throws Exception {
        LoginActivity la = login();
        for (String page : new String[]{"tv_register", "btn_forget", "tv_user_aggrement2"}) {
            click(la, page);
            assertNull(view(la, "btn_login"));
            la.onBackPressed();
            assertNotNull(view(la, "btn_login"));
        }
        assertTrue(!la.isFinishing());
    }

    // A forced update shows the update dialog instead of the login screen.
    @Test
    public void forcedUpdateShowsUpdateDialog() throws Exception {
        PlatformApi.setForceUpdate("2001", 1);
        game.press("login");
        waitFor(() -> shown(UpdataDialog.class) != null);
    }
    // The real-name gate (ID card checked), the identification the login reply asks for, and then the notice
    // board stand between login and the small accounts.
    @Test
    public void realNameAndNoticeGates() throws Exception {
        LoginApi.addAccount("player03", "secret3", null);
        LoginApi.realName = true;
        LoginApi.identify = true;
        LoginApi.setNotice("https://sdk-api.example/notice");
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player03");
        type(la, "et_pwd", "secret3");
        click(la, "btn_login");
        View dialog = dialog(la, "tag");
        ((TextView) view(dialog, "real_name_et_name")).setText("张三");
        ((TextView) view(dialog, "real_name_et_id")).setText("12345");
        view(dialog, "real_name_tv_submit").performClick();
        waitToast("身份信息有误");
        ((TextView) view(dialog, "real_name_et_id")).setText("110101199001011234");
        view(dialog, "real_name_tv_submit").performClick();
        waitFor(() -> shown(IdentifyDialog.class) != null);
        View identify = shown(IdentifyDialog.class).getWindow().getDecorView();
        view(identify, "btn_in").performClick();
        waitToast("请填写真实姓名");
        ((TextView) view(identify, "et_username")).setText("张三");
        ((TextView) view(identify, "et_identify")).setText("110101199001011234");
        view(identify, "btn_in").performClick();
        View notice = dialog(la, NoticeBoardFragment.class.getName());
        // the notice stays on its own site and loads no plain content; a link to another site opens in the browser
        WebView page = (WebView) view(notice, "web_view");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://sdk-api.example/notice/2"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(la).getNextStartedActivity().getDataString());
        view(notice, "wancms_dialog_close").performClick();
        trumpets(la);
    }
}
