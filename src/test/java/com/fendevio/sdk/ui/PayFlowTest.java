package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.model.Msg;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.ChargeView;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.fendevio.sdk.widget.dialog.ServerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.LoginApi;
import stubserver.PayApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.requests;
import static testutil.TestUtil.reroute;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.started;
import static testutil.TestUtil.text;
import static testutil.TestUtil.view;
import static testutil.TestUtil.waitFor;

/** Payment: showPay (as the channel's pay calls it) → ChargeActivity on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayFlowTest.NullTextToast.class)
public class PayFlowTest {
    /** The refusals' Toast.makeText(ctx, null, ..) + setText works on Android; Robolectric's shadow calls toString on the null. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, String.valueOf(text), duration);
        }
    }


    private static final String USER = "payer";
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private Intent started;
    private final OnPaymentListener recorder = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            results.add("success " + info.money);
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            results.add("error " + msg.code + " " + msg.money);
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
        PayApi.reset();
        ChargeView.charge_channels = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the state a login leaves
        WancmsUserInfo user = new WancmsUserInfo();
        user.username = USER;
        WancmsSDKAppService.userinfo = user;
        WancmsSDKAppService.isLogin = true;
        WancmsSDKAppService.dm = Util.getDeviceData(game, 3);
    }

    /** Presses the game's pay button and returns the activity the SDK started (null if none). */
    private Intent pay(String money) throws Exception {
        started = null;
        int asked = StubServer.LOG.size();
        int toasts = ShadowToast.shownToastCount();
        WancmsSDKManager.getInstance(game).showPay(game, "r1", money, "1", "gems", money + " gems", "game-order-1", recorder);
        waitFor(() -> StubServer.last("/sdkapi/getUrlUserPaycut") != null && StubServer.LOG.size() > asked || ShadowToast.shownToastCount() > toasts);
        waitFor(() -> charge(next(game)) || ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() instanceof RealNameDialog2);
        return started;
    }

    /** Keeps the charge screen's intent; the first showPay also opens the permission screen. */
    private boolean charge(Intent intent) {
        if (intent != null && intent.getComponent().getClassName().equals(ChargeActivity.class.getName())) {
            started = intent;
        }
        return started != null;
    }

    private static Intent next(Activity from) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    private ActivityController<ChargeActivity> chargeScreen;

    /** Opens the charge screen for the amount and waits until the channels and coupon count are in. */
    private ChargeActivity charge(String money) throws Exception {
        Intent intent = pay(money);
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        chargeScreen = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
        ChargeActivity ca = chargeScreen.get();
        waitFor(() -> ChargeView.charge_channels != null && text(ca, "tv_deduction").endsWith("张"));
        return ca;
    }

    /** Picks the channel as the pay-method picker's confirm does, then presses pay. */
    private void payWith(ChargeActivity ca, int channel) throws Exception {
        for (int i = 0; i < ChargeView.charge_channels.size(); i++) {
            if (ChargeView.charge_channels.get(i).channelId == channel) {
                ca.charge.setPayData(ChargeView.charge_channels.get(i), i);
            }
        }
        view(ca, "btn_pay").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pays with the channel on a new charge screen while the stand-in answers the charge at path with a 500. */
    private void payUnanswered(int channel, String path) throws Exception {
        ChargeView.charge_channels = null;
        StubServer.Handler answer = reroute(path, r -> new StubServer.Reply(500, "text/plain", new byte[0]));
        try {
            payWith(charge("6"), channel);
            waitFor(() -> !results.isEmpty());
        } finally {
            StubServer.route(path, answer);
        }
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Alipay as checkAliPayInstalled finds it: an app that opens alipays:// links. */
    private static void installAlipay() {
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.eg.android.AlipayGphone";
            activityInfo.name = "Main";
        }});
    }

    private Intent waitStarted(Activity from) throws Exception {
        waitFor(() -> (started = next(from)) != null);
        return started;
    }

    // Amount check, -52 refusal, -51 real-name dialog whose binding opens the charge screen with the -51 reply's discount
    @Test
    public void entryChecksAmountAndRealNameState() throws Exception {
        setStatic(WancmsSDKManager.class, "instance", null); // its first context (this game) opens the charge screen after binding
        assertNull(pay("6元"));
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        PayApi.setUser(USER, -52, 1);
        assertNull(pay("6"));
        assertEquals("未成年人不可支付", ShadowToast.getTextOfLatestToast());
        PayApi.setUser(USER, -51, 0.9);
        LoginApi.addAccount(USER, "pw", null);
        assertNull(pay("6"));
        assertEquals("支付前请实名认证", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(MResource.getIdByName(game, "id", "real_name_et_name"))).setText("张三");
        ((TextView) dialog.findViewById(MResource.getIdByName(game, "id", "real_name_et_id"))).setText("110101199001011234");
        dialog.findViewById(MResource.getIdByName(game, "id", "real_name_tv_submit")).performClick();
        waitFor(() -> charge(next(game)));
        assertFalse(dialog.isShowing());
        assertEquals(0.9, started.getDoubleExtra("discount", 0), 0);
    }

    // The discount lowers the total; channels and balances come from the server
    @Test
    public void chargeScreenShowsDiscountedTotalAndChannels() throws Exception {
        PayApi.setUser(USER, 1, 0.8);
        PayApi.setBalances(USER, 50, 7);
        ChargeActivity ca = charge("10");
        assertEquals("合计8.00元", text(ca, "values"));
        assertEquals("(8.0折)", text(ca, "discount"));
        assertEquals(7, ChargeView.charge_channels.size());
        assertEquals(50, WancmsSDKAppService.ttb);
        assertEquals(7, WancmsSDKAppService.djq);
    }

    // A tap on the coin row of the channel list makes pay use coins; they pay the discounted amount ×10
    // (exactly the 48 coins held for 6 × 0.8) and lower the balance; a short balance is refused
    @Test
    public void coinChargeReportsCoinsAndShortBalanceIsRefused() throws Exception {
        PayApi.setUser(USER, 1, 0.8);
        PayApi.setBalances(USER, 48, 0);
        ChargeActivity ca = charge("6");
        shadowOf((ListView) view(ca, "lv_pay")).performItemClick(2); // 平台币
        assertEquals("平台币", text(ca, "tv_pay"));
        view(ca, "btn_pay").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[success 48.0]", results.toString());
        assertTrue(ca.isFinishing());
        assertNull("no second charge screen", next(ca));

        results.clear();
        ChargeView.charge_channels = null;
        long charged = requests("getUrlUserChagettb");
        ChargeActivity again = charge("6");
        payWith(again, 1);
        assertEquals("平台币不足无法支付", ShadowToast.getTextOfLatestToast());
        assertEquals(charged, requests("getUrlUserChagettb"));
        assertTrue(results.isEmpty());

        // a charge the server does not answer is reported as failed
        PayApi.setBalances(USER, 48, 0);
        payUnanswered(1, "/sdkapi/getUrlUserChagettb");
        assertEquals("[error -1 48.0]", results.toString());
    }

    // The voucher balance pays the amount; past it the charge is refused
    @Test
    public void voucherChargeAndShortVoucherBalance() throws Exception {
        PayApi.setBalances(USER, 0, 10);
        ChargeActivity ca = charge("6");
        payWith(ca, 2);
        waitFor(() -> !results.isEmpty());
        assertEquals("[success 6.0]", results.toString());

        results.clear();
        ChargeView.charge_channels = null;
        ChargeActivity again = charge("6");
        payWith(again, 2);
        assertEquals("貌似游币不够！快去充值吧，骚年", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // a voucher charge the server does not answer is reported as failed
        PayApi.setBalances(USER, 0, 10);
        payUnanswered(2, "/sdkapi/getUrlUserChagedjq");
        assertEquals("[error -1 6.0]", results.toString());
    }

    // Coupons lower the amount (gift cards stack), the discount is then dropped; the count shows
    @Test
    public void couponsLowerTheAmountAndDropTheDiscount() throws Exception {
        PayApi.setUser(USER, 1, 0.8);
        PayApi.addCoupon(USER, "g1", "3", "2", "5");
        PayApi.addCoupon(USER, "g2", "3", "1.5", "0");
        PayApi.addCoupon(USER, "c2", "1", "50", "100");
        ChargeActivity ca = charge("10");
        assertEquals("3张", text(ca, "tv_deduction"));
        view(ca, "charge_rl_deduction").performClick();
        waitFor(() -> requests("getUrlCheckdeduction") > 0 && ShadowDialog.getLatestDialog() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(ca, "id", "fragment_deduction_listview"))).getCount() == 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(MResource.getIdByName(ca, "id", "fragment_deduction_listview"));
        for (int i = 0; i < 3; i++) { // the third needs 100 and is refused
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(MResource.getIdByName(ca, "id", "deduction_content")).performClick();
        }
        assertEquals("未满足优惠条件", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(MResource.getIdByName(ca, "id", "deduction_confirm")).performClick();
        assertEquals("合计6.50元", text(ca, "values"));
        assertEquals("-3.5元", text(ca, "tv_deduction"));
        assertEquals("已抵扣3.5元(10折)", text(ca, "youhui"));
    }

    // The pay-method picker sets the channel, its label and the coin total
    @Test
    public void payMethodPickerSwitchesChannel() throws Exception {
        ChargeActivity ca = charge("6");
        view(ca, "charge_rl_pay").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) ca.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName())).getDialog();
        ListView list = dialog.findViewById(MResource.getIdByName(ca, "id", "fragment_deduction_listview"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        dialog.findViewById(MResource.getIdByName(ca, "id", "deduction_confirm")).performClick();
        assertEquals("平台币", text(ca, "tv_pay"));
        assertEquals("合计60.0币", text(ca, "values"));
        // the system re-creates an open picker with the screen; that copy has no screen to answer and closes
        view(ca, "charge_rl_pay").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        chargeScreen.saveInstanceState(state);
        ChargeActivity again = Robolectric.buildActivity(ChargeActivity.class, ca.getIntent()).setup(state).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().getFragments().isEmpty());
    }

    // Alipay by server link: the order's cashier link opens in the Alipay app
    @Test
    public void alipayLinkOpensCashierAndStaysUnpaid() throws Exception {
        installAlipay();
        PayApi.setChannelType(3, 2);
        ChargeActivity ca = charge("6");
        payWith(ca, 3);
        Intent open = waitStarted(ca);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://sdk-api.example/cashier?order=" + PayApi.lastOrder().get("orderid").getAsString(), open.getDataString());
        assertTrue(ca.isFinishing());
    }

    // Alipay H5 (channel 3 of type 1): the order, at the discounted amount to the cent, opens in WebActivity2
    @Test
    public void alipayH5OpensInWebActivity2() throws Exception {
        installAlipay();
        PayApi.setUser(USER, 1, 0.8);
        ChargeActivity ca = charge("6");
        payWith(ca, 3);
        Intent page = waitStarted(ca);
        assertEquals(WebActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("支付宝支付", page.getStringExtra("titleKey"));
        assertEquals("https://sdk-api.example/cashier?order=" + PayApi.lastOrder().get("orderid").getAsString(), page.getStringExtra("urlKey"));
        assertEquals(4.8, PayApi.lastOrder().get("amount").getAsDouble(), 0);
    }

    // After a coin payment, an H5 order opens in WebActivity2; coming back from it leads to the wait screen,
    // which polls and stays unpaid until the provider reports this order paid
    @Test
    public void h5OrdersOpenInWebActivity2ThenWaitScreen() throws Exception {
        install("com.tencent.mm");
        PayApi.setBalances(USER, 60, 0);
        payWith(charge("6"), 1);
        waitFor(() -> !results.isEmpty());
        ChargeView.charge_channels = null;
        ChargeActivity ca = charge("6");
        payWith(ca, 22);
        Intent page = waitStarted(ca);
        assertEquals(WebActivity2.class.getName(), page.getComponent().getClassName());
        String order = PayApi.lastOrder().get("orderid").getAsString();
        assertEquals("微信", PayApi.lastOrder().get("paytype").getAsString());
        WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, page).setup().get();
        assertEquals("微信支付", text(web, "tv_charge_title"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(web, "web_view")).getSettings().getMixedContentMode());
        assertTrue(shadowOf((WebView) view(web, "web_view")).getLastLoadedUrl().endsWith(order));
        shadowOf(ca).receiveResult(page, Activity.RESULT_CANCELED, null);
        ActivityController<WaitConfirmationActivity> waiting = Robolectric.buildActivity(WaitConfirmationActivity.class,
                started(ca, WaitConfirmationActivity.class)).setup();
        WaitConfirmationActivity wait = waiting.get();
        long polls = requests("getPaySucceed");
        waitFor(() -> requests("getPaySucceed") > polls);
        assertEquals(View.GONE, view(wait, "wait_daozhang_text").getVisibility());
        // paused, the screen stops asking; resumed, it asks again
        waiting.pause();
        Thread.sleep(500);
        long paused = requests("getPaySucceed");
        Thread.sleep(3500);
        assertEquals(paused, requests("getPaySucceed"));
        waiting.resume();
        waitFor(() -> requests("getPaySucceed") > paused);
        PayApi.markPaid(order);
        waitFor(() -> view(wait, "wait_daozhang_text").getVisibility() == View.VISIBLE);
        assertEquals("支付成功，已到账", text(wait, "wait_daozhang_text"));
        assertEquals("[success 60.0]", results.toString());
        // the picture of the login's message opens its own jump link
        Msg msg = new Msg();
        msg.setPaysucpic("https://sdk-api.example/static/pay.png");
        msg.setPaysucpicurl("https://sdk-api.example/pay-jump");
        msg.setTuichupicurl("https://sdk-api.example/quit-jump");
        LoginMsgConfig.LOGIN_MSG = msg;
        view(wait, "wait_rocketImage").performClick();
        LoginMsgConfig.LOGIN_MSG = null;
        assertEquals("https://sdk-api.example/pay-jump", shadowOf(wait).getNextStartedActivity().getDataString());
    }

    // WeChat by the web cashier: the signed cashier page opens in WebActivity
    @Test
    public void wechatCashierOpensInWebActivity() throws Exception {
        install("com.tencent.mm");
        PayApi.setChannelType(22, 2);
        ChargeActivity ca = charge("6");
        payWith(ca, 22);
        Intent page = waitStarted(ca);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("urlKey");
        assertTrue(url, url.contains("mer_order_no=" + PayApi.lastOrder().get("orderid").getAsString()) && url.contains("&sign="));
    }

    // WeChat app pay hands the server's prepay data to WeChatPayActivity; with no reply it ends on the wait screen
    @Test
    public void wechatAppPayStartsWeChatPayActivity() throws Exception {
        install("com.tencent.mm");
        ChargeActivity ca = charge("6");
        payWith(ca, 12);
        Intent wx = waitStarted(ca);
        assertEquals(WeChatPayActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("prepay" + PayApi.lastOrder().get("orderid").getAsString(), wx.getStringExtra("prepayid"));
        shadowOf(ca).receiveResult(wx, Activity.RESULT_CANCELED, null);
        assertEquals(WaitConfirmationActivity.class.getName(), next(ca).getComponent().getClassName());
        assertTrue(results.isEmpty());
    }

    // HaiBei opens its web cashier (payid 15), which orders and loads the cashier page
    @Test
    public void haiBeiOpensWebCashier() throws Exception {
        ChargeActivity ca = charge("6");
        payWith(ca, 15);
        Intent cashier = waitStarted(ca);
        assertEquals(HaiBeiWebPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("15", cashier.getStringExtra("payid"));
        long before = requests("getUrlChargerHaaibeiZifubao");
        Robolectric.buildActivity(HaiBeiWebPayActivity.class, cashier).setup();
        waitFor(() -> requests("getUrlChargerHaaibeiZifubao") > before);
    }

    // Shengpay WeChat H5 shows its order page; paying there opens XQTWebPayActivity, whose end (500) leads to the wait screen
    @Test
    public void shengpayOpensItsPayPage() throws Exception {
        install("com.tencent.mm");
        ChargeActivity ca = charge("6");
        payWith(ca, 16);
        waitFor(() -> !ca.getSupportFragmentManager().getFragments().isEmpty());
        View page0 = ca.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("r1", ((TextView) page0.findViewById(MResource.getIdByName(ca, "id", "tv_count_number"))).getText().toString());
        page0.findViewById(MResource.getIdByName(ca, "id", "tv_pay")).performClick();
        Intent page = waitStarted(ca);
        assertEquals(XQTWebPayActivity.class.getName(), page.getComponent().getClassName());
        // the cashier page opens signed with the key the server issued for this order
        XQTWebPayActivity cashier = Robolectric.buildActivity(XQTWebPayActivity.class, page).setup().get();
        String url = shadowOf((WebView) cashier.findViewById(MResource.getIdByName(ca, "id", "web_view"))).getLastLoadedUrl();
        assertTrue(url, url.contains("OrderNo=" + PayApi.lastOrder().get("orderid").getAsString()));
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        shadowOf(ca).receiveResult(page, 500, null);
        assertEquals(WaitConfirmationActivity.class.getName(), next(ca).getComponent().getClassName());
        assertTrue(ca.isFinishing());
        assertTrue(results.isEmpty());
        // an order answered after its page is gone starts nothing
        ChargeView.charge_channels = null;
        ChargeActivity again = charge("6");
        payWith(again, 16);
        waitFor(() -> !again.getSupportFragmentManager().getFragments().isEmpty());
        Fragment gone = again.getSupportFragmentManager().getFragments().get(0);
        long orders = requests("getUrlChargerSpwx");
        gone.getView().findViewById(MResource.getIdByName(again, "id", "tv_pay")).performClick();
        again.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        waitFor(() -> requests("getUrlChargerSpwx") > orders);
        Thread.sleep(300);
        assertNull(next(again));
    }

    // The menu opens order search, customer service and the charge explanation;
    // The charge screen's customer service opens on its own screen and closes with it
    @Test
    public void menuOpensOrderSearchKefuAndExplanation() throws Exception {
        PayApi.setBalances(USER, 100, 0);
        ChargeActivity ca = charge("6");
        payWith(ca, 1);
        waitFor(() -> !results.isEmpty());
        String[] views = {"lv_order", "tv_kefu_qq", "tv_explain"};
        for (int i = 0; i < 3; i++) {
            view(ca, "iv_ingame").performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView menu = popup.getContentView().findViewById(MResource.getIdByName(ca, "id", "lv_menu"));
            shadowOf(menu).performItemClick(i);
            assertTrue(views[i], view(ca, views[i]) != null);
            if (i == 0) { // the coin charge just made is listed
                waitFor(() -> ((ListView) view(ca, "lv_order")).getCount() == 1);
            }
            view(ca, "tv_back").performClick();
        }
        view(ca, "kefu_charge").performClick();
        DialogServiceActivity service = Robolectric.buildActivity(DialogServiceActivity.class, started(ca, DialogServiceActivity.class)).setup().get();
        waitFor(() -> service.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName()) != null);
        View page = ((DialogFragment) service.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName())).getDialog()
                .getWindow().getDecorView();
        assertEquals(UConstants.yuming + "/appview/kefu/myservice?username=" + USER, shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
        view(page, "server_tv_close").performClick();
        assertTrue(service.isFinishing());
    }
}
