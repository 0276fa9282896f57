/*
 * Robolectric tests that start the example game against StubServer and check what the platform SDK
 * does at start. setUp resets the service statics the assertions read and records the content
 * extra of every permission.dialog broadcast. startGame clears the singleton statics and stops the
 * domain executor, so each call behaves like a fresh process. tearDown stops that executor and
 * resets PlatformApi. The tests cover channel loading and started services, privacy consent,
 * domain choice, contact info, the coin balance refresh, long UTF-8 replies and crash logging.
 */
package com.fendevio.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.PermissionDialogActivity;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.galderen.sdk_channel.channel_87hy.BFSDK;
import com.galderen.sdk_juhe.BFSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import stubserver.PlatformApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.getStatic;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.view;
import static testutil.TestUtil.waitFor;

/** The platform start the example game runs through channel_87hy, and its background work, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {
    /**
     * The same host as HttpUrlConstants; the domain test offers it as the first domain and expects
     * it to be stored.
     */
    private static final String GATEWAY = "https://sdk-gateway.example";
    private Application app;
    /**
     * A concurrent list, so the receiver's adds and the reads in waitFor need no locking.
     */
    private final List<String> consent = new CopyOnWriteArrayList<>();
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Records the content extra of each permission.dialog broadcast; the consent test expects
        // "1" once the user agrees.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                consent.add(intent.getStringExtra("content"));
            }
        }, new IntentFilter("permission.dialog"), Context.RECEIVER_EXPORTED);
        // Reset so one test's login, contact or balance data cannot carry into the next through
        // these statics.
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.userinfo = null;
        WancmsSDKAppService.noclosefloat = false;
        WancmsSDKAppService.service_tel = null;
        WancmsSDKAppService.isgift = 1;
        WancmsSDKAppService.ttb = 0;
        FloatViewImpl.logoutlistener = null;
    }

    @After
    public void tearDown() throws Exception {
        // The executor is stopped first so its background loop cannot keep requesting after
        // PlatformApi is reset.
        stopDomainLoop();
        PlatformApi.reset();
    }

    /** A new game process: the singletons start afresh and the game activity starts the SDK. */
    private void startGame() throws Exception {
        stopDomainLoop();
        // These private singleton fields are cleared through reflection, so GameActivity's start
        // builds them anew and re-reads its configuration.
        setStatic(BFSDKManager.class, "instance", null);
        setStatic(BFSDKManager.class, "channelSdk", null);
        setStatic(WancmsSDKManager.class, "instance", null);
        setStatic(GetDataImpl.class, "getdataImpl", null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void stopDomainLoop() throws Exception {
        ExecutorService loop = getStatic(WancmsSDKAppService.class, "executorService");
        if (loop != null) {
            // shutdownNow interrupts a running loop; a null executor means the service has not
            // created one yet.
            loop.shutdownNow();
        }
    }

    private String storedDomain() {
        // Returns the domain the SDK saved, read through the same manager the SDK uses.
        return SaveUserInfoManager.getInstance(app).getDoMainUrl(app);
    }

    @Test
    public void startLoadsTheChannelAndStartsThePlatform() throws Exception {
        startGame();
        // The channel object and its four ids must come from the game's configuration, for example
        // app id 1001 and channel 87.
        assertTrue(getStatic(BFSDKManager.class, "channelSdk") instanceof BFSDK);
        assertEquals(Arrays.asList(1001, 2001, 87, "agent_example"), Arrays.asList(getStatic(BFSDKManager.class, "mAppId"),
                getStatic(BFSDKManager.class, "mGameId"), getStatic(BFSDKManager.class, "mChannelId"), getStatic(BFSDKManager.class, "mAgent")));
        // The service holds appid and gameid as strings, unlike the ints in BFSDKManager.
        assertEquals(Arrays.asList("1001", "2001", "agent_example", "example", 3001), Arrays.asList(WancmsSDKAppService.appid,
                WancmsSDKAppService.gameid, WancmsSDKAppService.agentid, WancmsSDKAppService.reyunChannel, WancmsSDKAppService.juliangAppid));
        // First run: no consent stored, so the privacy dialog opens.
        assertEquals(PermissionDialogActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The started-service queue is drained and must hold exactly these three classes in this
        // sequence.
        List<String> services = new ArrayList<>();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(WancmsSDKAppService.class.getName(), AntiAddictionService.class.getName(),
                MessagePollingService.class.getName()), services);
        // The float ball is wanted, but before a login showFloatView hooks nothing up; the account-switch receiver is in place.
        assertTrue(WancmsSDKAppService.noclosefloat);
        assertNull(FloatViewImpl.logoutlistener);
        // The account-switch receiver is found by its action alone.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("SwitchAccounts")));
    }

    @Test
    public void privacyAgreementLinksAndConsent() throws Exception {
        startGame();
        PermissionDialogActivity dialog = Robolectric.buildActivity(PermissionDialogActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView content = view(dialog, "tv_content");
        WebView web = view(dialog, "web_view");
        Spanned text = (Spanned) content.getText();
        // Character ranges of the two links inside tv_content; each range must hold exactly one
        // ClickableSpan, so these offsets must change whenever the text does.
        int[][] links = {{42, 48}, {49, 55}};
        String[] pages = {UConstants.getInstance().getUserAgreentUrl(), UConstants.getInstance().getUserAgreentUrl2()};
        for (int i = 0; i < 2; i++) {
            ClickableSpan[] span = text.getSpans(links[i][0], links[i][1], ClickableSpan.class);
            assertEquals(1, span.length);
            // Clicking a link loads its page into web_view and shows ll2; iv_back must bring back
            // ll1 before the next link is tried.
            span[0].onClick(content);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, view(dialog, "ll2").getVisibility());
            view(dialog, "iv_back").performClick();
            assertEquals(View.VISIBLE, view(dialog, "ll1").getVisibility());
        }
        // Cancel is not pressed: it ends the process with System.exit(0).
        view(dialog, "btn_confirm").performClick();
        // Consent arrives later as a broadcast, so the test polls rather than asserting at once.
        waitFor(() -> consent.contains("1"));
        assertTrue(dialog.isFinishing());
        // Consent persists in the login_user_protocol preferences, which is what lets the second
        // start skip the dialog.
        assertEquals("agree", app.getSharedPreferences("login_user_protocol", Context.MODE_PRIVATE).getString("agree", null));

        // Second start with consent stored: no dialog, "1" goes out at once.
        consent.clear();
        startGame();
        // With consent stored, no activity starts and exactly one "1" must follow.
        assertNull(shadowOf(game).getNextStartedActivity());
        waitFor(() -> consent.equals(List.of("1")));
    }

    @Test
    public void domainIsFetchedFromAElseBAndUsedForTheUrls() throws Exception {
        // The first domain answers, so it is stored and becomes the prefix of the login URL.
        PlatformApi.setDomains(GATEWAY, PlatformApi.DOMAIN);
        startGame();
        waitFor(() -> GATEWAY.equals(storedDomain()));
        assertEquals(GATEWAY + "/sdkapi/getUrlUserLogin", UConstants.getInstance().getUrlUserLogin());

        // With no first domain, the backup with an explicit port must be stored exactly as given
        // and used as the URL prefix.
        String backup = PlatformApi.DOMAIN + ":443";
        PlatformApi.setDomains(null, backup);
        startGame();
        waitFor(() -> backup.equals(storedDomain()));
        assertEquals(backup + "/sdkapi/checkAdult", UConstants.getInstance().checkAdult());
    }

    @Test
    public void contactInfoIsFetchedAtStart() throws Exception {
        // The app record's phone, service_qq, ttbrate, notice and isgift values must each reach
        // the service's statics.
        PlatformApi.setApp("1001", "400-100-1001", "10011001", 20, "今晚维护", 0);
        startGame();
        waitFor(() -> "400-100-1001".equals(WancmsSDKAppService.service_tel));
        assertEquals("10011001", WancmsSDKAppService.service_qq);
        assertEquals(20, WancmsSDKAppService.ttbrate);
        assertEquals("今晚维护", WancmsSDKAppService.notice);
        // setUp puts isgift at 1, so 0 here shows the fetch overwrote it.
        assertEquals(0, WancmsSDKAppService.isgift);
    }

    @Test
    public void loginSuccessStartRefreshesTheCoinBalance() throws Exception {
        startGame();
        // The balance is set after startGame, so only the login_success start can have fetched
        // 350.
        PlatformApi.setBalance("player7", 350);
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.userinfo.username = "player7";
        Intent intent = new Intent(game, WancmsSDKAppService.class).putExtra("login_success", "login_success");
        // create followed by startCommand runs the service's start path directly with the
        // login_success extra.
        Robolectric.buildService(WancmsSDKAppService.class, intent).create().startCommand(0, 1);
        waitFor(() -> WancmsSDKAppService.ttb == 350);
        // The last getUrlUserPayttb request must carry the game's app id under the key z.
        assertEquals("1001", PlatformApi.request(StubServer.last("/sdkapi/getUrlUserPayttb")).get("z").getAsString());
    }

    /** A long answer keeps each character whole where the reads split it. */
    @Test
    public void longAnswersKeepTheirCharacters() throws Exception {
        // 6000 characters that each take three bytes in UTF-8. A decoder that turned each read
        // into text on its own would break any character cut at a read boundary.
        StringBuilder text = new StringBuilder("{\"notice\":\"");
        for (int i = 0; i < 3000; i++) {
            text.append("公告");
        }
        text.append("\"}");
        // stream2jobject must return the decoded text unchanged.
        assertEquals(text.toString(), GetDataImpl.stream2jobject(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void crashHandlerRecordsAnUncaughtException() throws Exception {
        startGame();
        CrashHandler handler = CrashHandler.getInstance();
        // startGame must have installed this handler as the default uncaught handler.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // The handler is called directly, so no thread actually dies; the record must still be
        // written under filesDir.
        handler.uncaughtException(new Thread("worker-1"), new IllegalStateException("boom"));
        boolean recorded = false;
        // Any crash-*.log file counts if it starts with the thread line and contains the
        // exception's class and message.
        for (File log : game.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-") && name.endsWith(".log"))) {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            recorded |= text.startsWith("thread: worker-1") && text.contains("java.lang.IllegalStateException: boom");
        }
        assertTrue(recorded);
    }
}
