/*
 * Runs the game's BFSDKManager calls with no channel plug-in (server entry and registration
 * checks, login, the token timer, pay, role report and logout) against the JuheApi endpoints of
 * the in-process StubServer. Before each test, startGame writes the manifest metadata and
 * ANDROID_ID, resets the SDK's static state, and then creates the manager and runs onCreate. After
 * each test, clearServer empties JuheApi's ban and closure sets. Callbacks record strings in
 * calls, and waitFor keeps idling the main looper until the expected string shows up.
 */
package com.galderen.sdk_juhe;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;
import com.galderen.sdk_juhe.utils.StringUtil;
import com.galvelin.sdk.sdk_inter.call.JuheSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.JuheApi;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestUtil.setStatic;
import static testutil.TestUtil.waitFor;

/** The game's calls to BFSDKManager with no channel plug-in in the build (juhe fallback), on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BFSDKManagerJuheTest {
    /**
     * The fallback login uses this ANDROID_ID as the account, so it comes back as the username,
     * the token key, the CheckToken account and the role-key prefix.
     */
    private static final String DEVICE = "device-42";
    /**
     * Copy-on-write, so callbacks can append while waitFor's conditions scan the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity game;
    private BFSDKManager sdk;

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        // What a game's manifest declares.
        Bundle meta = new Bundle();
        meta.putInt("BF_APPID", 1001);
        meta.putInt("BF_GAMEID", 2001);
        meta.putInt("BF_CHANNEL_ID", 87);
        meta.putString("BF_AGENT", "agent_example");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The metadata is installed before getInstance and onCreate run below, so the manager
        // reads these ids from the start.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // A new game process: the singletons, their statics and the token timer start afresh in this test's looper.
        setStatic(BFSDKManager.class, "instance", null);
        // Clearing the token makes a pay before login fail with "unknown token", as
        // noChannelLoginPayRoleLogout expects.
        setStatic(BFSDKManager.class, "mUserToken", "");
        BFSDKManager.SHARD_USERNAME = "";
        setStatic(JuheSdkManager.class, "instance", null);
        // Zeroing the double-click guard keeps the test's first pay from counting as a repeat
        // click.
        setStatic(StringUtil.class, "lastClick", 0L);
        sdk = BFSDKManager.getInstance(game);
        // No plug-in class for the configured channel: what initPlugin leaves when Class.forName fails.
        setStatic(BFSDKManager.class, "channelSdk", null);
        sdk.onCreate(game);
    }

    @After
    public void clearServer() {
        // These sets are static, so a ban or closure would otherwise carry over into the next
        // test.
        JuheApi.BANNED_ACCOUNTS.clear();
        JuheApi.CLOSED_SERVERS.clear();
        JuheApi.CLOSED_GAMES.clear();
    }

    @Test
    public void serverEntryAndRegisterChecks() throws Exception {
        // The second EnterServerBean argument is matched against the closed ids: "1" is open and
        // "9" is closed. The first argument is sent as servername, which is why "S9" is checked.
        JuheApi.CLOSED_SERVERS.add("9");
        sdk.controlEntranceByServerId(game, new EnterServerBean("S1", "1"), can -> calls.add("enter " + can));
        waitFor(() -> calls.contains("enter true"));
        sdk.controlEntranceByServerId(game, new EnterServerBean("S9", "9"), can -> calls.add("enter " + can));
        waitFor(() -> calls.contains("enter false"));
        assertEquals("S9", StubServer.last("/juhe/juhe_controlEnter").form().get("servername"));

        sdk.controlRegistByChannel(game, can -> calls.add("regist " + can));
        waitFor(() -> calls.contains("regist true"));
        // 2001 is BF_GAMEID from the metadata, so closing it makes the second registration check
        // report false.
        JuheApi.CLOSED_GAMES.add("2001");
        sdk.controlRegistByChannel(game, can -> calls.add("regist " + can));
        waitFor(() -> calls.contains("regist false"));
    }

    @Test
    public void tokenIsCheckedEveryTenMinutesAfterLogin() throws Exception {
        login();
        // Counting the log first means only CheckToken requests sent after the ten-minute idle are
        // matched.
        int before = StubServer.LOG.size();
        // This advances the main looper's clock ten minutes, so the token timer started at login
        // fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitFor(() -> StubServer.LOG.stream().skip(before).anyMatch(r -> r.path.equals("/juhe/juhe_CheckToken")));
        Map<String, String> form = StubServer.last("/juhe/juhe_CheckToken").form();
        assertEquals(JuheApi.TOKENS.get(DEVICE), form.get("token"));
        assertEquals(DEVICE, form.get("account"));
    }

    @Test
    public void noChannelLoginPayRoleLogout() throws Exception {
        // No login has happened yet, so the empty token from startGame gets the server's "unknown
        // token" failure, delivered with code 0.
        pay("6");
        waitFor(() -> calls.contains("payError 0 fail: unknown token"));

        JuheApi.BANNED_ACCOUNTS.add(DEVICE);
        // A null array is passed because only failure is expected here; a success would throw on
        // user[0].
        sdk.login(game, true, loginCallback(null));
        // The server's ban message reaches the game unchanged as the failure text.
        waitFor(() -> calls.contains("onLoginFailure 0 账号已被封禁"));
        JuheApi.BANNED_ACCOUNTS.clear();
        LoginResultParam user = login();
        assertEquals(DEVICE, user.username);
        assertEquals(JuheApi.TOKENS.get(DEVICE), user.token);

        setStatic(StringUtil.class, "lastClick", 0L); // a second later: past the double-click guard
        // "1,000" arrives at the server as "1000", so the thousands comma is stripped before
        // sending.
        pay("1,000");
        waitFor(() -> calls.contains("paySuccess 1"));
        assertEquals("1000", StubServer.last("/juhe/sdk/fake_pay").form().get("amount"));

        RoleInfo role = new RoleInfo();
        role.roletype = "1";
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = "10";
        role.serverId = "1";
        role.serverName = "S1";
        sdk.updateGameRoleData(game, role);
        // The server keys roles as "account/roleId".
        waitFor(() -> JuheApi.ROLES.containsKey(DEVICE + "/r1"));
        assertEquals("10", JuheApi.ROLES.get(DEVICE + "/r1").get("rolelevel"));

        sdk.logout(game);
        // A successful logout shows this toast. The token sent must be the login token, and the
        // server then drops it.
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user.token, StubServer.last("/juhe/juhe_logout").form().get("token"));
        assertFalse(JuheApi.TOKENS.containsKey(DEVICE));
    }

    private LoginResultParam login() throws Exception {
        // A one-element array lets the anonymous callback hand the result back to waitFor.
        LoginResultParam[] user = new LoginResultParam[1];
        sdk.login(game, true, loginCallback(user));
        waitFor(() -> user[0] != null);
        return user[0];
    }

    private OnLoginCallback loginCallback(LoginResultParam[] user) {
        return new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam result) {
                user[0] = result;
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                calls.add("onLoginFailure " + code + " " + msg);
            }
        };
    }

    /**
     * Every order field except money is fixed, so tests vary only the amount.
     */
    private void pay(String money) {
        PayParam pay = new PayParam();
        pay.money = money;
        pay.serverid = "1";
        pay.servername = "S1";
        pay.roleId = "r1";
        pay.roleName = "hero";
        pay.attach = "game-order-1";
        pay.cp_order = "cp-1";
        pay.productName = "gems";
        pay.productDesc = "gems";
        sdk.pay(game, pay, new OnPayCallback() {
            @Override
            public void paySuccess(int code) {
                calls.add("paySuccess " + code);
            }

            @Override
            public void payError(int code, String msg) {
                calls.add("payError " + code + " " + msg);
            }
        });
    }
}
