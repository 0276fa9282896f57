package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.GiftResult;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.floatwindow.FloatActivity;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.view.IdentifyDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FloatApi;
import stubserver.LoginApi;
import stubserver.PayApi;
import stubserver.PlatformApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.get;
import static testutil.TestUtil.requests;
import static testutil.TestUtil.reroute;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.started;
import static testutil.TestUtil.text;
import static testutil.TestUtil.view;
import static testutil.TestUtil.waitFor;

/** The float ball and the user centre after a login, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatFlowTest {
    static final String USER = "tester";
    static final String GID = "2001";
    Activity game;
    long popUps;

    /** The login screen as the SDK opens it: account login, then the first small account. */
    @Before
    public void login() throws Exception {
        StubServer.start();
        FloatApi.reset();
        LoginApi.reset();
        LoginApi.addAccount(USER, "secret", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getSharedPreferences("login_user_protocol", 0).edit().putString("agree", "1").commit();
        setStatic(WancmsSDKManager.class, "instance", null);
        setStatic(UserLoginInfoDao.class, "instance", null);
        setStatic(FloatDetailed.class, "webCode", 0);
        LoginMsgConfig.MAIN_URL = null;
        LoginMsgConfig.LOGOPIC = null;
        WancmsSDKAppService.gameid = GID;
        WancmsSDKManager.getInstance(game).showLogin(game, false, new OnLoginListener() {
            public void loginSuccess(LogincallBack r) {
            }

            public void loginError(LoginErrorMsg e) {
            }
        });
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        view(root, "iv_agree2").performClick();
        ((TextView) view(root, "et_username")).setText(USER);
        ((TextView) view(root, "et_pwd")).setText("secret");
        view(root, "btn_login").performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TrumpetActivity small = Robolectric.buildActivity(TrumpetActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = view(small.getWindow().getDecorView(), "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(WancmsSDKAppService.isLogin);
        popUps = requests("getOpenWindow");
    }

    /** A shown ball asks for the day's pop-up a second later: that answer is taken here, not in the next test. */
    @After
    public void logout() throws Exception {
        if (!(Boolean) get(WancmsSDKManager.getInstance(game), "isShowOpenWindow")) {
            waitFor(() -> requests("getOpenWindow") > popUps);
            Thread.sleep(200);
            idle(10);
        }
        FloatWindowManager.getInstance().dismissWindow();
        WancmsSDKAppService.isLogin = false;
    }

    static void touch(View ball, int action, float x) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 400, 0));
    }

    static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ball is shown as after a login and tapped: the centre opens from the intent the ball started. */
    private FloatDetailed openCentre() throws Exception {
        WancmsSDKManager.getInstance(game).showFloatView(null, game);
        View ball = get(FloatViewImpl.getInstance(game), "mFloatView");
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_UP, 10);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatDetailed.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FloatDetailed.class, started).setup().get();
    }

    /** Scrolls the list to its last row and lets go, as a person does. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        int rows = list.getAdapter().getCount();
        scroll.onScroll(list, 0, rows, rows);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until the stand-in has been asked for name once more than before, and for its answer to be shown. */
    static void answered(String name, long before) throws Exception {
        waitFor(() -> requests(name) > before);
        Thread.sleep(300);
        idle(10);
    }

    /** Scrolls the list to its end while the stand-in answers the named list empty, as when the request fails. */
    static void scrollToEndUnanswered(ListView list, String name) throws Exception {
        long asked = requests(name);
        StubServer.Handler answer = reroute("/sdkapi/" + name, FloatFlowTest::empty);
        try {
            scrollToEnd(list);
            answered(name, asked);
        } finally {
            StubServer.route("/sdkapi/" + name, answer);
        }
    }

    /** An empty answer: what a platform list or data request reads when its request fails. */
    static StubServer.Reply empty(StubServer.Request request) {
        return new StubServer.Reply(200, "application/json", new byte[0]);
    }

    private static String loaded(Activity a, String id) {
        return shadowOf((WebView) view(a.getWindow().getDecorView(), id)).getLastLoadedUrl();
    }

    /** Calls a method of a page's JS bridge as the page does. */
    static void js(WebView web, String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            }
        }
        idle(10);
    }

    /** Shown after login, bounces to the left edge, dragged to the right half it snaps to the right edge; hidden on stop; re-placed on rotation. */
    @Test
    public void ballShowsDragsAndSnaps() throws Exception {
        // the right-side picture is missing, so the ball at the right edge shows its right-side stand-by picture
        LoginMsgConfig.LOGOPIC = LoginMsgConfig.LOGOPIC.substring(0, LoginMsgConfig.LOGOPIC.lastIndexOf(',') + 1) + PlatformApi.DOMAIN + "/none.png";
        WancmsSDKManager.getInstance(game).showFloatView(null, game);
        View root = get(FloatViewImpl.class, "mFloatLayout");
        WindowManager.LayoutParams p = get(FloatViewImpl.class, "wmParams");
        idle(3000);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(0, p.x);
        int w = DimensionUtil.getWidth(game);
        ImageView ball = get(FloatViewImpl.getInstance(game), "mFloatView");
        // the ball's picture is the one the login named
        waitFor(() -> StubServer.last("/static/ball_" + GID + ".png") != null && ball.getDrawable() != null);
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, w * 3 / 4);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, w * 3 / 4);
        idle(2000);
        assertEquals(w, p.x);
        assertNull(shadowOf(game).getNextStartedActivity());
        waitFor(() -> ball.getDrawable() != null
                && shadowOf(ball.getDrawable()).getCreatedFromResId() == MResource.getIdByName(game, "drawable", "wancms_fload_right"));
        p.x = 5;
        WancmsSDKManager.getInstance(game).checkHorizontalAndVertical(game);
        assertEquals(w, p.x);
        WancmsSDKManager.getInstance(game).removeFloatView();
        assertEquals(View.GONE, root.getVisibility());
        FloatWindowManager.getInstance().inAppShowFloat();
        assertEquals(View.GONE, root.getVisibility());
    }

    /** A tap opens the centre with the user's header, five pages and tab selection; the gift page receives a gift. */
    @Test
    public void centreShowsHeaderTabsAndPages() throws Exception {
        FloatDetailed centre = openCentre();
        View root = centre.getWindow().getDecorView();
        waitFor(() -> "玩家tester".equals(((TextView) view(root, "tv_name")).getText().toString()));
        MainPageView pager = view(root, "wancms_viewPager");
        assertEquals(5, pager.getAdapter().getCount());
        String user = "?gid=" + GID + "&username=" + USER;
        assertEquals(PlatformApi.DOMAIN + "/web/home" + user, loaded(centre, "main_web_view"));
        assertEquals("账号交易", text(root, "main_top_tab_tv_3"));
        view(root, "wancms_re3").performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(PlatformApi.DOMAIN + "/web/faxian" + user, loaded(centre, "main_web_view"));
        view(root, "wancms_re4").performClick();
        assertEquals(3, pager.getCurrentItem());
        // the side bar marks only the tab chosen last
        view(root, "wancms_re15").performClick();
        view(root, "wancms_re12").performClick();
        assertEquals(ContextCompat.getColor(centre, MResource.getIdByName(centre, "color", "common_white")),
                ((ColorDrawable) view(root, "wancms_re15").getBackground()).getColor());
        List<Fragment> pages = get(centre, "fragments");
        assertTrue(pages.get(0) instanceof MainFragment2 && pages.get(1) instanceof ServerFragment && pages.get(2) instanceof WelfareFragment
                && pages.get(3) instanceof FindFragment && pages.get(4) instanceof KeFuFragment);
        // The server list's first page
        waitFor(() -> ((ListView) view(pages.get(1).getView(), "server_list")).getAdapter().getCount() == 3);
        // Gifts, and receiving the first one
        GiftFragment gifts = (GiftFragment) pages.get(2).getChildFragmentManager().getFragments().get(0);
        ListView list = view(gifts.getView(), "gift_list");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View item = list.getAdapter().getView(0, null, list);
        view(item, "item_gift_fuzhi").performClick();
        waitFor(() -> list.getAdapter().getCount() == 3 && "1".equals(((GiftResult.ListsBean) list.getAdapter().getItem(0)).getGetstatus()));
        assertEquals("CODE-2001-1-1", ((GiftResult.ListsBean) list.getAdapter().getItem(0)).getCode());
    }

    /** The deal and VIP callbacks replace page 0; choosing the home tab brings MainFragment2 back. */
    @Test
    public void dealAndVipReplaceTheFirstPage() throws Exception {
        FloatDetailed centre = openCentre();
        List<Fragment> pages = get(centre, "fragments");
        centre.updateDealFragment();
        idle(100);
        Fragment deal = pages.get(0);
        assertTrue(deal instanceof DealFragment);
        ListView deals = view(deal.getView(), "deal_list");
        waitFor(() -> deals.getAdapter() != null && deals.getAdapter().getCount() >= 3);
        view(centre.getWindow().getDecorView(), "wancms_re1").performClick();
        assertTrue(pages.get(0) instanceof MainFragment2);
        centre.updateVipFragment(PlatformApi.DOMAIN + "/web/vip", "VIP");
        assertTrue(pages.get(0) instanceof VipFragment);
    }

    /** After the first show the activity pop-up comes once a day; its image opens the centre at the activity's page. */
    @Test
    public void activityPopUpOnceADayOpensCentreAtUrl() throws Exception {
        game.getSharedPreferences("fendevio_sdk_ad", 0).edit().clear().commit();
        WancmsSDKManager.getInstance(game).showFloatView(null, game);
        // this game's pop-up (an earlier test's SDK may still deliver its own late)
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == game
                && view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "image") != null);
        Dialog popUp = ShadowDialog.getLatestDialog();
        long asked = requests("getOpenWindow");
        WancmsSDKManager.getInstance(game).showOpenWindow(game);
        waitFor(() -> requests("getOpenWindow") > asked);
        idle(100);
        assertEquals(popUp, ShadowDialog.getLatestDialog());
        view(popUp.getWindow().getDecorView(), "image").performClick();
        assertFalse(popUp.isShowing());
        FloatDetailed centre = Robolectric.buildActivity(FloatDetailed.class, started(game, FloatDetailed.class)).setup().get();
        assertEquals(PlatformApi.DOMAIN + "/web/activity?gid=" + GID, loaded(centre, "main_web_view"));
    }

    /** The hide button asks first; hiding turns the ball off, after which the button only tells so. */
    @Test
    public void hideBallDialog() throws Exception {
        FloatDetailed centre = openCentre();
        View hide = view(centre.getWindow().getDecorView(), "float_gone_img");
        hide.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloatGoneDialog);
        view(dialog.getWindow().getDecorView(), "float_dialog_hide").performClick();
        assertFalse(WancmsSDKAppService.isopenfloat);
        hide.performClick();
        assertEquals("已隐藏悬浮球", ShadowToast.getTextOfLatestToast());
    }

    /** The service as the SDK starts it (before the login) polls every third tick once a user is in; the dot
     *  beside the ball shows only when a count is above the one last seen. */
    @Test
    public void pollingShowsRedDotOnNewCounts() throws Exception {
        WancmsUserInfo user = WancmsSDKAppService.userinfo;
        WancmsSDKAppService.userinfo = null;
        MessagePollingService.startMessagePollingService(game);
        MessagePollingService polling = Robolectric.buildService(MessagePollingService.class, shadowOf(game).getNextStartedService())
                .create().startCommand(0, 1).get();
        ScheduledThreadPoolExecutor ticks = get(polling, "executorService");
        waitFor(() -> ticks.getCompletedTaskCount() == 1);
        Runnable tick = ticks.getQueue().peek();
        tick.run();
        tick.run();
        WancmsSDKAppService.userinfo = user;
        WancmsSDKManager.getInstance(game).showFloatView(null, game);
        View dot = get(FloatViewImpl.getInstance(game), "iv_new_message");
        FloatApi.setCounts(GID, 2, 1, 4, 1, 3, 5);
        game.getSharedPreferences("Red_Point", 0).edit().putInt("open", 2).putInt("future", 1).putInt("total", 4)
                .putInt("log", 1).putInt("deallog", 3).putInt("mainlog", 5).commit();
        long counted = requests("getGetDataNumber");
        tick.run();
        waitFor(() -> requests("getGetDataNumber") > counted);
        idle(100);
        assertEquals(View.GONE, dot.getVisibility());
        FloatApi.setCounts(GID, 2, 1, 4, 1, 4, 5);
        for (int i = 0; i < 3; i++) {
            tick.run();
        }
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        polling.onDestroy();
    }

    /** Unanswered data and counts leave the centre open; the home page's real-name entry then does nothing,
     *  the header's asks for the ID. */
    @Test
    public void centreOpensWithoutItsData() throws Exception {
        long asked = requests("getMainDatas");
        long counted = requests("getGetDataNumber");
        StubServer.Handler data = reroute("/sdkapi/getMainDatas", FloatFlowTest::empty);
        StubServer.Handler counts = reroute("/sdkapi/getGetDataNumber", FloatFlowTest::empty);
        try {
            FloatDetailed centre = openCentre();
            answered("getGetDataNumber", counted);
            answered("getMainDatas", asked);
            List<Fragment> pages = get(centre, "fragments");
            view(pages.get(0).getView(), "tv_real_name").performClick();
            assertFalse(centre.isFinishing());
            // the header's entry opens the identification, as for a user without an ID card
            view(centre.getWindow().getDecorView(), "tv_real_name").performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof IdentifyDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.route("/sdkapi/getMainDatas", data);
            StubServer.route("/sdkapi/getGetDataNumber", counts);
        }
    }

    /** Real-name verification from the header: a refused ID keeps the dialog open with the server's message, a good one sets the label. */
    @Test
    public void realNameFromHeader() throws Exception {
        FloatDetailed centre = openCentre();
        TextView label = view(centre.getWindow().getDecorView(), "tv_real_name");
        waitFor(() -> "玩家tester".equals(((TextView) view(centre.getWindow().getDecorView(), "tv_name")).getText().toString()));
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        ((TextView) view(d, "et_username")).setText("张三");
        ((TextView) view(d, "et_identify")).setText("11010119900101123");
        view(d, "btn_in").performClick();
        waitFor(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((TextView) view(d, "et_identify")).setText("110101199001011234");
        view(d, "btn_in").performClick();
        waitFor(() -> "已实名".equals(label.getText().toString()));
        assertFalse(dialog.isShowing());
    }

    /** The home page lists news and its "more" opens MoreTips, whose items open WebActivity. */
    @Test
    public void homeNewsAndMoreTips() throws Exception {
        FloatDetailed centre = openCentre();
        List<Fragment> pages = get(centre, "fragments");
        View home = pages.get(0).getView();
        ListView news = view(home, "rv_news");
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        view(home, "ll_more_tips").performClick();
        Intent more = shadowOf(centre).getNextStartedActivity();
        ActivityController<MoreTipsActivity> tipsScreen = Robolectric.buildActivity(MoreTipsActivity.class, more).setup();
        MoreTipsActivity tips = tipsScreen.get();
        ListView list = view(tips.getWindow().getDecorView(), "rv_raiders_list");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // brought to the front again, it shows the first page afresh
        long asked = requests("getGetMainGONGLUE");
        tipsScreen.newIntent(more);
        answered("getGetMainGONGLUE", asked);
        assertEquals(3, list.getAdapter().getCount());
        view(list.getAdapter().getView(0, null, list), "more_tips_ll_tips").performClick();
        Intent web = shadowOf(tips).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    /** MainFragment and GongLueFragment, each hosted, show the user and the strategies. */
    @Test
    public void legacyHomeAndStrategies() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment main = new MainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        waitFor(() -> ((TextView) view(main.getView(), "main_user")).getText().toString().contains(USER));
        FloatDetailed centre = openCentre();
        GongLueFragment guide = new GongLueFragment();
        centre.getFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        ListView list = view(guide.getView(), "fragment_gonglue_list");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // a page that is not answered is asked for again; two stops at the bottom ask for the next page once
        long asked = requests("getGetMainGONGLUE");
        scrollToEndUnanswered(list, "getGetMainGONGLUE");
        scrollToEnd(list);
        scrollToEnd(list);
        answered("getGetMainGONGLUE", asked + 1);
        assertEquals(asked + 2, requests("getGetMainGONGLUE"));
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(3, null, list), "item_gonglue").contains("攻略 2-"));
        // a pull to refresh while a page is on its way shows the first page alone
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(view(guide.getView(), "swipeRefreshLayout"), "mListener");
        refresh.onRefresh();
        answered("getGetMainGONGLUE", asked + 2);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Vouchers, all and used, in two tabs; a used one opens its details, whose help lists the four rules. */
    @Test
    public void vouchersDetailsAndHelp() throws Exception {
        FloatDetailed centre = openCentre();
        List<Fragment> pages = get(centre, "fragments");
        View root = pages.get(2).getChildFragmentManager().getFragments().get(1).getView();
        ListView list = view(root, "djq_list");
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("余额5元", text(list.getAdapter().getView(0, null, list), "item_djq_min"));
        assertEquals("满100元使用", text(list.getAdapter().getView(1, null, list), "item_djq_min"));
        // a page that is not answered is asked for again; after the last page the tab starts the list over
        scrollToEndUnanswered(list, "getAllgameDjq");
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 6);
        view(root, "diq_all").performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 6);
        view(root, "diq_record").performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        View used = list.getAdapter().getView(0, null, list);
        String until = text(used, "item_djq_time");
        assertTrue(until, until.startsWith("有效期至：") && LocalDate.parse(until.substring(5)).isAfter(LocalDate.now()));
        list.performItemClick(used, 0, 0);
        DjqDetailsActivity details = Robolectric.buildActivity(DjqDetailsActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        View d = details.getWindow().getDecorView();
        assertEquals("代金券 1-1", text(d, "item_djq_number"));
        assertEquals("面值:10元", text(d, "tv_face_value"));
        assertEquals("满50可用", text(d, "tv_scope_of_application"));
        view(d, "ll_help").performClick();
        DjqHelpActivity help = Robolectric.buildActivity(DjqHelpActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals(4, ((ListView) view(help.getWindow().getDecorView(), "rv_help")).getAdapter().getCount());
    }

    /** The find page's bridge opens windows, pay pages (and their app schemes) and the app's page at the URL
     *  it is given; the service page shows the user's. */
    @Test
    public void findBridgeAndCustomerService() throws Exception {
        FloatDetailed centre = openCentre();
        List<Fragment> pages = get(centre, "fragments");
        WebView find = view(pages.get(3).getView(), "wv_find");
        assertEquals(UConstants.getInstance().getFind() + "?gameid=" + GID + "&username=" + USER, shadowOf(find).getLastLoadedUrl());
        String web = PlatformApi.DOMAIN + "/web/";
        js(find, "findOpenNewWindow", web + "news");
        assertEquals(web + "news", shadowOf(centre).getNextStartedActivity().getDataString());
        js(find, "payMoney", "1", web + "pay");
        assertEquals(web + "pay", shadowOf(find).getLastLoadedUrl());
        assertEquals("https://sdk.payhost.example", shadowOf(find).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(shadowOf(find).getWebViewClient().shouldOverrideUrlLoading(find, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(centre).getNextStartedActivity().getDataString());
        js(find, "intoApp", "3", web + "app", GID);
        assertEquals(web + "app?param=" + WancmsSDKAppService.agentid + "-1", shadowOf(centre).getNextStartedActivity().getDataString());
        js(find, "share", "{androidParam:'2',url:'" + web + "share'}");
        assertEquals(web + "share?param=" + WancmsSDKAppService.agentid + "-1", shadowOf(centre).getNextStartedActivity().getDataString());
        WebView kefu = view(pages.get(4).getView(), "web_view");
        assertEquals(UConstants.getInstance().getURLFloatKefu() + "?username=" + USER, shadowOf(kefu).getLastLoadedUrl());
    }

    /** The home page's "more activities" lists the platform's events; one opens WebActivity with its page. */
    @Test
    public void exclusiveEventsOpenWebActivity() throws Exception {
        FloatDetailed centre = openCentre();
        List<Fragment> pages = get(centre, "fragments");
        view(pages.get(0).getView(), "ll_more_activity").performClick();
        ExclusiveEventActivity events = Robolectric.buildActivity(ExclusiveEventActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = view(events.getWindow().getDecorView(), "rv_raiders_list");
        waitFor(() -> list.getAdapter().getCount() == 3);
        // rows of different colours keep their own tag colour and border
        TextView first = view(list.getAdapter().getView(0, null, list), "tv_tag");
        TextView second = view(list.getAdapter().getView(1, null, list), "tv_tag");
        assertTrue(first.getCurrentTextColor() != second.getCurrentTextColor());
        assertNotSame(first.getBackground().getConstantState(), second.getBackground().getConstantState());
        view(list.getAdapter().getView(1, null, list), "ll_exclusive_event").performClick();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals("活动详情", text(page.getWindow().getDecorView(), "tv_charge_title"));
        assertEquals(PlatformApi.DOMAIN + "/post/" + GID + "/1-2", loaded(page, "web_view"));        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(page.getWindow().getDecorView(), "web_view")).getSettings().getMixedContentMode());
    }

    /** The float menu shows the user, the coin and voucher balances, and opens its pages in FloatWebActivity. */
    @Test
    public void floatMenuBalancesAndWebPages() throws Exception {
        PayApi.setBalances(USER, 30, 7);
        FloatActivity menu = Robolectric.buildActivity(FloatActivity.class).setup().get();
        View root = menu.getWindow().getDecorView();
        assertEquals("用户:" + USER, text(root, "float_left_username"));
        waitFor(() -> "30".equals(text(root, "float_tv_ptbnumber")) && "7".equals(text(root, "float_tv_djqnumber")));
        view(root, "float_bottom_kefu").performClick();
        FloatWebActivity kefu = Robolectric.buildActivity(FloatWebActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("客服中心", text(kefu.getWindow().getDecorView(), "tv_charge_title"));
        assertEquals(UConstants.getInstance().getURLFloatKefu() + "?username=" + USER, loaded(kefu, "web_view"));
    }
}
