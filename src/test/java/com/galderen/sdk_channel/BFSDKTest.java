package com.galderen.sdk_channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.floatwindow.FloatActivity;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.view.ChargeView;
import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.utils.StringUtil;
import com.galvelin.sdk.sdk_inter.ui.JuhePayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ChannelApi;
import stubserver.JuheApi;
import stubserver.LoginApi;
import stubserver.PayApi;
import stubserver.PlatformApi;
import stubserver.StubServer;

import static com.example.game.GameActivity.CALLBACKS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.click;
import static testutil.TestUtil.requests;
import static testutil.TestUtil.reroute;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.started;
import static testutil.TestUtil.view;
import static testutil.TestUtil.waitFor;

/** The game's calls through BFSDKManager → channel_87hy.BFSDK → WancmsSDKManager, from the example game's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BFSDKTest.ShadowRegisteredContext.class)
public class BFSDKTest {
    private static final String USER = "player01";
    /** The small account the login screen's pick reports: the account the game and juhe know. */
    private static final String SMALL = "player01_1";
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /** Android hands a registered receiver the context it was registered on; Robolectric hands it the sender's ContextImpl. */
    @Implements(BroadcastReceiver.class)
    public static class ShadowRegisteredContext extends ShadowBroadcastReceiver {
        @RealObject
        private BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                context = w.broadcastReceiver == real ? ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext") : context;
            }
            super.onReceive(context, intent, abort);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        PlatformApi.reset();
        LoginApi.reset();
        PayApi.reset();
        LoginApi.addAccount(USER, "secret1", null);
        setStatic(BFSDKManager.class, "instance", null);
        setStatic(WancmsSDKManager.class, "instance", null);
        setStatic(UserLoginInfoDao.class, "instance", null);
        setStatic(StringUtil.class, "lastClick", 0L);
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.isopenfloat = true;
        ChargeView.charge_channels = null;
        CALLBACKS.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        FloatWindowManager.getInstance().dismissWindow();
        setStatic(FloatViewImpl.class, "isLeft", true);
        WancmsSDKAppService.isopenfloat = true;
        JuheApi.BANNED_ACCOUNTS.clear();
        JuheApi.setPayCode("2001", 1);
    }

    /** The game's login button, then the login screen; returns the game's last callback. */
    private String login() throws Exception {
        game.press("login");
        return loginOnScreen();
    }

    /** The first small account on the screen the account login opens; waits for the game's callback. */
    private String loginOnScreen() throws Exception {
        int before = CALLBACKS.size();
        ListView list = view(trumpets(), "trumpet_listview");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> CALLBACKS.size() > before);
        return CALLBACKS.get(CALLBACKS.size() - 1);
    }

    /** Account login on the login screen the SDK started, up to the small-account screen with its list. */
    private TrumpetActivity trumpets() throws Exception {
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, started(game, LoginActivity.class)).setup().get();
        click(la, "iv_agree2");
        ((TextView) view(la, "et_username")).setText(USER);
        ((TextView) view(la, "et_pwd")).setText("secret1");
        click(la, "btn_login");
        TrumpetActivity ta = Robolectric.buildActivity(TrumpetActivity.class, started(la, TrumpetActivity.class)).setup().get();
        waitFor(() -> ((ListView) view(ta, "trumpet_listview")).getAdapter().getCount() > 0);
        return ta;
    }

    private void pay() throws Exception {
        setStatic(StringUtil.class, "lastClick", 0L);
        game.press("pay");
    }

    private static View ball() {
        return ReflectionHelpers.getStaticField(FloatViewImpl.class, "mFloatLayout");
    }

    // An empty or refused juhe login reaches onLoginFailure; an accepted one brings the juhe token, then the ball shows
    @Test
    public void loginThroughTheChannel() throws Exception {
        StubServer.Handler verify = reroute("/juhe/juhe_login_new", r -> new StubServer.Reply(200, "text/plain", new byte[0]));
        try {
            assertEquals("onLoginFailure -999 服务端返回值异常", login());
        } finally {
            StubServer.route("/juhe/juhe_login_new", verify);
        }
        JuheApi.BANNED_ACCOUNTS.add(SMALL);
        assertEquals("onLoginFailure 0 账号已被封禁", login());
        JuheApi.BANNED_ACCOUNTS.clear();
        String result = login();
        assertEquals("onLoginSuccess username=" + SMALL + " token=" + JuheApi.TOKENS.get(SMALL) + " extparam=channel_87hy", result);
        waitFor(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
    }

    // The juhe order's code decides: 1 the platform charge screen (the order is its attach), 2 refused, 3 juhe pay
    @Test
    public void payFollowsTheJuheOrderCode() throws Exception {
        login();
        PayApi.setBalances(USER, 100, 0);
        pay();
        Intent charge = started(game, ChargeActivity.class);
        assertEquals(JuheApi.TOKENS.get(SMALL), JuheApi.ORDERS.get(charge.getStringExtra("attach")).get("token"));
        ChargeActivity ca = Robolectric.buildActivity(ChargeActivity.class, charge).setup().get();
        waitFor(() -> ChargeView.charge_channels != null);
        view(ca, "charge_rl_pay").performClick(); // the pay-method picker: platform coins
        shadowOf(Looper.getMainLooper()).idle();
        // the picker, looked up by its tag: the login's daily pop-up may have opened after it
        Dialog picker = ((DialogFragment) ca.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName())).getDialog();
        ListView methods = view(picker.getWindow().getDecorView(), "fragment_deduction_listview");
        methods.performItemClick(methods.getAdapter().getView(2, null, methods), 2, 2);
        view(picker.getWindow().getDecorView(), "deduction_confirm").performClick();
        view(ca, "btn_pay").performClick();
        waitFor(() -> CALLBACKS.contains("paySuccess 1"));

        JuheApi.setPayCode("2001", 2);
        pay();
        waitFor(() -> CALLBACKS.contains("payError 2 当前渠道充值已关闭"));

        JuheApi.setPayCode("2001", 3);
        for (String[] method : new String[][]{{"juhe_pay_alipay", "/juhe/sdk/alipay"}, {"juhe_pay_sd_wechat", "/juhe/sdk/sd_wxpay"}}) {
            CALLBACKS.clear();
            pay();
            Activity screen = Robolectric.buildActivity(JuhePayActivity.class, started(game, JuhePayActivity.class)).setup().get();
            click(screen, method[0]);
            waitFor(() -> CALLBACKS.contains("paySuccess 1"));
            assertTrue(screen.isFinishing());
            assertEquals(JuheApi.TOKENS.get(SMALL), StubServer.last(method[1]).form().get("token"));
        }

        // a refused order without data is reported as failed
        String refused = "{\"code\":0,\"msg\":\"下单失败\"}";
        for (String[] method : new String[][]{{"juhe_pay_alipay", "/juhe/sdk/alipay"}, {"juhe_pay_wechat", "/juhe/sdk/wxpay"}}) {
            CALLBACKS.clear();
            StubServer.Handler order = reroute(method[1], r -> StubServer.Reply.json(refused));
            try {
                pay();
                click(Robolectric.buildActivity(JuhePayActivity.class, started(game, JuhePayActivity.class)).setup().get(), method[0]);
                waitFor(() -> CALLBACKS.contains("payError 0 " + refused));
            } finally {
                StubServer.route(method[1], order);
            }
        }

        // a failure that comes after the pay screen has closed reaches no screen: the game hears only the cancel
        for (String[] method : new String[][]{{"juhe_pay_alipay", "/juhe/sdk/alipay"}, {"juhe_pay_sd_alipay", "/juhe/sdk/sd_alipay"}}) {
            CALLBACKS.clear();
            StubServer.Handler order = reroute(method[1], r -> {
                Thread.sleep(500);
                return new StubServer.Reply(500, "text/plain", new byte[0]);
            });
            try {
                pay();
                ActivityController<JuhePayActivity> screen = Robolectric.buildActivity(JuhePayActivity.class, started(game, JuhePayActivity.class)).setup();
                click(screen.get(), method[0]);
                screen.get().finish();
                screen.pause().stop().destroy();
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, CALLBACKS.size());
            } finally {
                StubServer.route(method[1], order);
            }
        }
    }

    // Logged in, the role goes to the juhe upload and the platform's setRoleDate; roletype "2" sends nothing
    @Test
    public void roleReportReachesJuheAndPlatform() throws Exception {
        game.press("role");
        waitFor(() -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()));
        login();
        game.press("role");
        waitFor(() -> ChannelApi.ROLES.containsKey(USER + "/2001") && JuheApi.ROLES.containsKey(SMALL + "/r1"));
        assertEquals("10", ChannelApi.ROLES.get(USER + "/2001").get("e").getAsString());
        assertEquals("10", JuheApi.ROLES.get(SMALL + "/r1").get("rolelevel"));

        long juhe = requests("juhe_uploadRole"), platform = requests("getUrlSetRoleDate");
        RoleInfo role = new RoleInfo();
        role.roletype = "2";
        BFSDKManager.getInstance(game).updateGameRoleData(game, role);
        game.press("role"); // a report that is sent: once the stand-in has it, the "2" would have been seen before it
        waitFor(() -> requests("juhe_uploadRole") > juhe && requests("getUrlSetRoleDate") > platform);
        assertEquals(juhe + 1, requests("juhe_uploadRole"));
        assertEquals(platform + 1, requests("getUrlSetRoleDate"));
    }

    // Logout recycles the platform session and ends the juhe token; exit recycles without the juhe logout
    @Test
    public void logoutAndExitRecycleThePlatformSession() throws Exception {
        login();
        String token = JuheApi.TOKENS.get(SMALL);
        long sent = requests("getUrlUserLoginOut");
        game.press("logout");
        waitFor(() -> !WancmsSDKAppService.isLogin && !JuheApi.TOKENS.containsKey(SMALL) && requests("getUrlUserLoginOut") > sent);
        Map<String, String> juhe = StubServer.last("/juhe/juhe_logout").form();
        assertEquals(token + " " + SMALL, juhe.get("token") + " " + juhe.get("account"));
        assertEquals(USER, PlatformApi.request(StubServer.last("/sdkapi/getUrlUserLoginOut")).get("z").getAsString());
        assertEquals(View.GONE, ball().getVisibility());
        assertEquals(WancmsSDKAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());

        login();
        long outs = requests("getUrlUserLoginOut"), juheOuts = requests("juhe_logout");
        game.press("exit");
        waitFor(() -> !WancmsSDKAppService.isLogin && requests("getUrlUserLoginOut") == outs + 1);
        assertEquals(juheOuts, requests("juhe_logout"));
        assertEquals(View.GONE, ball().getVisibility());
    }

    // Stop hides the ball and resume shows it, unless the user hid it; rotation re-places it; destroy drops the receiver
    @Test
    public void lifecycleReachesTheBallAndTheReceiver() throws Exception {
        game.getSharedPreferences("fendevio_sdk_ad", 0).edit().clear().commit(); // the login's pop-up shows
        login();
        waitFor(() -> ReflectionHelpers.<Boolean>getStaticField(FloatViewImpl.class, "isInitFloat"));
        controller.pause().stop();
        assertEquals(View.GONE, ball().getVisibility());
        controller.restart().resume();
        assertEquals(View.VISIBLE, ball().getVisibility());

        setStatic(FloatViewImpl.class, "isLeft", false); // docked on the right
        RuntimeEnvironment.setQualifiers("+land");
        game.onConfigurationChanged(game.getResources().getConfiguration()); // as Android calls it for a game that handles rotation
        assertEquals(DimensionUtil.getWidth(game), ReflectionHelpers.<WindowManager.LayoutParams>getStaticField(FloatViewImpl.class, "wmParams").x);

        WancmsSDKAppService.isopenfloat = false; // the user hid the ball
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, ball().getVisibility());
        assertFalse(WancmsSDKAppService.isopenfloat);

        // the pop-up comes a second after the login: it is taken before the game is destroyed
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == game);
        controller.pause().stop().destroy();
        assertFalse(shadowOf(game.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("SwitchAccounts")));
    }

    // The small-account screen's switch clears the auth code, recycles, and the game hears of the change
    @Test
    public void switchAccountRecyclesAndTellsTheGame() throws Exception {
        game.press("login");
        TrumpetActivity ta = trumpets();
        assertFalse(SaveUserInfoManager.getInstance(game).getAuthCode(game).isEmpty());
        long sent = requests("getUrlUserLoginOut");
        click(ta, "trumpet_change");
        waitFor(() -> CALLBACKS.contains("changeAccount 1") && !WancmsSDKAppService.isLogin && requests("getUrlUserLoginOut") > sent);
        assertEquals("", SaveUserInfoManager.getInstance(game).getAuthCode(game));
        assertEquals(USER, PlatformApi.request(StubServer.last("/sdkapi/getUrlUserLoginOut")).get("z").getAsString());
        assertTrue(ta.isFinishing());
    }

    // The float menu's exit reaches BFSDK's logout listener: login shows again, and the new login reaches the game's login callback
    @Test
    public void floatLogoutShowsLoginAgain() throws Exception {
        login();
        click(Robolectric.buildActivity(FloatActivity.class).setup().get(), "float_left_exit");
        assertEquals("用户" + USER + "退出登录", ShadowToast.getTextOfLatestToast());
        String result = loginOnScreen();
        assertEquals("onLoginSuccess username=" + SMALL + " token=" + JuheApi.TOKENS.get(SMALL) + " extparam=channel_87hy", result);
        assertEquals(2, CALLBACKS.stream().filter(c -> c.startsWith("onLoginSuccess")).count());
        waitFor(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
    }
}
