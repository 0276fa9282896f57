package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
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
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.RegisterView;
import com.galderen.sdk_juhe.BFSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LoginApi;
import stubserver.PlatformApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.waitFor;

/** The login jobs from the game's login button through LoginActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<Intent> starts = new CopyOnWriteArrayList<>();
    private GameActivity game;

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
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The intent that started the screen (other screens started meanwhile stay listed). */
    private Intent started(Activity from, Class<?> type) throws Exception {
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                starts.add(i);
            }
            return starts.stream().anyMatch(i -> i.getComponent().getClassName().equals(type.getName()));
        });
        return starts.stream().filter(i -> i.getComponent().getClassName().equals(type.getName())).findFirst().get();
    }

    /** The small-account screen the login opened, with its list loaded. */
    private TrumpetActivity trumpets(Activity la) throws Exception {
        TrumpetActivity ta = Robolectric.buildActivity(TrumpetActivity.class, started(la, TrumpetActivity.class)).setup().get();
        waitFor(() -> ((ListView) view(ta, "trumpet_listview")).getAdapter().getCount() > 0);
        return ta;
    }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static void click(Activity a, String id) throws Exception {
        setStatic(Util.class, "lastClickTime", 0L);
        view(a, id).performClick();
    }

    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // C3 + C15: account login, then the picked small account is the login result.
    @Test
    public void accountLoginEndsWithThePickedSmallAccount() throws Exception {
        LoginApi.addAccount("player01", "secret1", null);
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player01");
        type(la, "et_pwd", "secret1");
        click(la, "btn_login");
        TrumpetActivity ta = trumpets(la);
        ListView list = view(ta, "trumpet_listview");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("[success player01_1]", results.toString());
        assertEquals("player01", WancmsSDKAppService.userinfo.username);
    }

    @Test
    public void wrongPasswordIsRefusedWithLoginError() throws Exception {
        LoginApi.addAccount("player01", "secret1", null);
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player01");
        type(la, "et_pwd", "secret2");
        click(la, "btn_login");
        waitFor(() -> !results.isEmpty());
        assertEquals("[error 账号或密码错误]", results.toString());
    }

    // Field checks of the account login: agreement box, empty fields.
    @Test
    public void accountLoginChecksItsFields() throws Exception {
        LoginActivity la = login();
        click(la, "btn_login");
        assertEquals("请勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        click(la, "iv_agree2");
        click(la, "btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(la, "et_username", "player01");
        click(la, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    // C4: phone + SMS code login; the code works once.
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
        assertNull(LoginApi.SMS.get("13800000001"));
        assertNotNull(LoginApi.password("13800000001"));
    }

    // C6: account register (box ticked), then the new account is logged in.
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

    // C7: phone register with the SMS code.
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

    // C8: one-key register confirms the name it filled and the password of its own pane.
    @Test
    public void oneKeyRegister() throws Exception {
        LoginActivity la = login();
        click(la, "tv_register");
        click(la, "iv_agree");
        click(la, "text_yijian");
        waitFor(() -> !((TextView) view(la, "et_username")).getText().toString().isEmpty());
        String name = ((TextView) view(la, "et_username")).getText().toString();
        type(la, "edit_password", "secret3");
        click(la, "yijian_sure");
        trumpets(la);
        assertEquals("secret3", LoginApi.password(name));
    }

    // C9: forgot password: the two new passwords must match; the code changes the password.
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
        type(la, "et_pwd_again", "new124");
        click(la, "btn_game_in");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(la, "et_pwd_again", "new123");
        click(la, "btn_game_in");
        trumpets(la);
        assertEquals("new123", LoginApi.password("player02"));
    }

    // C10 + C11: tourist login opens the small accounts and the phone binding.
    @Test
    public void touristLoginAsksForPhoneBinding() throws Exception {
        LoginActivity la = login();
        click(la, "iv_login_visitor");
        trumpets(la);
        assertNotNull(started(la, PhoneBindingActivity.class));
        assertTrue(WancmsSDKAppService.userinfo.username.startsWith("yk"));
    }

    // C16 and the view stack: the back key pops register, forgot-password and agreement pages.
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

    // B4: a forced update shows the update dialog instead of the login screen.
    @Test
    public void forcedUpdateShowsUpdateDialog() throws Exception {
        PlatformApi.setForceUpdate("2001", 1);
        game.press("login");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("UpdataDialog", org.robolectric.shadows.ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }
    // C13 + C14: the real-name gate (ID card checked) and then the notice board stand between login and the small accounts.
    @Test
    public void realNameAndNoticeGates() throws Exception {
        LoginApi.addAccount("player03", "secret3", null);
        LoginApi.realName = true;
        LoginApi.setNotice("https://sdk-api.example/notice");
        LoginActivity la = login();
        click(la, "iv_agree2");
        type(la, "et_username", "player03");
        type(la, "et_pwd", "secret3");
        click(la, "btn_login");
        waitFor(() -> la.getSupportFragmentManager().findFragmentByTag("tag") != null);
        View dialog = ((DialogFragment) la.getSupportFragmentManager().findFragmentByTag("tag")).getDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(id(la, "real_name_et_name"))).setText("张三");
        ((TextView) dialog.findViewById(id(la, "real_name_et_id"))).setText("12345");
        dialog.findViewById(id(la, "real_name_tv_submit")).performClick();
        waitToast("身份信息有误");
        ((TextView) dialog.findViewById(id(la, "real_name_et_id"))).setText("110101199001011234");
        dialog.findViewById(id(la, "real_name_tv_submit")).performClick();
        String tag = NoticeBoardFragment.class.getName();
        waitFor(() -> la.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View notice = ((DialogFragment) la.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        notice.findViewById(id(la, "wancms_dialog_close")).performClick();
        trumpets(la);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
