/*
 * Builds a vertical column with one button per entry in BUTTONS. A tap passes the button's tag to
 * press, which makes the matching call on the SDK manager. Every result callback, and the
 * account-change broadcast, goes through report, which appends a line to CALLBACKS and prints it.
 * Each Activity lifecycle callback is forwarded to the manager, which sdk() looks up on every use.
 * The receiver registered in onCreate is unregistered in onDestroy, so the two calls must stay
 * paired. money and serverId are read only when a button is pressed, so changing them affects the
 * next pay, role or enter request.
 */
package com.example.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.bean.EnterServerBean;
import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayParam;
import com.galderen.sdk_juhe.bean.RoleInfo;
import com.galderen.sdk_juhe.callback.OnCtrlRegistCallback;
import com.galderen.sdk_juhe.callback.OnEnterServerCallback;
import com.galderen.sdk_juhe.callback.OnExitCallback;
import com.galderen.sdk_juhe.callback.OnLoginCallback;
import com.galderen.sdk_juhe.callback.OnPayCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: it does the game's part and no more. It starts the SDK, forwards its lifecycle and
 * offers the game's buttons; every SDK callback is written to {@link #CALLBACKS} and printed.
 */
public class GameActivity extends Activity {
    /**
     * Copy-on-write, so lines can be appended from any thread while another thread iterates the
     * list. Nothing ever removes entries, so it grows for the life of the process.
     */
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<>();
    /**
     * Each string is both a button label and its tag. press needs a case for every entry, or
     * tapping that button throws IllegalArgumentException.
     */
    public static final String[] BUTTONS = {"login", "pay", "role", "logout", "exit", "enter", "regist"};
    /**
     * Mutable static that is read at each pay press. For example, "6" sets pay.money to "6" and
     * productDesc to "6 gems".
     */
    public static String money = "6";
    /**
     * Used by pay, role and enter, where the server name is built as "S" plus this value. For
     * example, "1" gives "S1".
     */
    public static String serverId = "1";

    /**
     * Reports the broadcast's "content" extra. If the extra is missing, it reports "changeAccount
     * null".
     */
    private final BroadcastReceiver changeAccount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report("changeAccount " + intent.getStringExtra("content"));
        }
    };

    /**
     * Fetches the manager's instance on every call rather than caching it, and passes this
     * activity as the context.
     */
    private BFSDKManager sdk() {
        return BFSDKManager.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (String name : BUTTONS) {
            Button button = new Button(this);
            button.setText(name);
            button.setTag(name);
            // The action is chosen by the tag, not by the text shown on the button.
            button.setOnClickListener(v -> press((String) v.getTag()));
            buttons.addView(button);
        }
        setContentView(buttons);
        sdk().onCreate(this);
        // Registered as exported so the broadcast can arrive from outside this app.
        registerReceiver(changeAccount, new IntentFilter("com.galderen.sdk_channel.BFSDKChangeAccount"), RECEIVER_EXPORTED);
    }

    /**
     * Runs the action for one of the BUTTONS names. Code other than the buttons can call it with
     * the same strings.
     */
    public void press(String name) {
        switch (name) {
            case "login":
                sdk().login(this, true, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultParam result) {
                        report("onLoginSuccess username=" + result.username + " token=" + result.token + " extparam=" + result.extparam);
                    }

                    @Override
                    public void onLoginFailure(int code, String msg) {
                        report("onLoginFailure " + code + " " + msg);
                    }
                });
                break;
            case "pay":
                PayParam pay = new PayParam();
                pay.money = money;
                pay.serverid = serverId;
                pay.servername = "S" + serverId;
                pay.roleId = "r1";
                pay.roleName = "hero";
                pay.attach = "game-order-1";
                // Uses the current milliseconds so each press gets a new order id. Two presses in
                // the same millisecond would share one id.
                pay.cp_order = "cp-" + System.currentTimeMillis();
                pay.productName = "gems";
                pay.productDesc = money + " gems";
                sdk().pay(this, pay, new OnPayCallback() {
                    @Override
                    public void paySuccess(int code) {
                        report("paySuccess " + code);
                    }

                    @Override
                    public void payError(int code, String msg) {
                        report("payError " + code + " " + msg);
                    }
                });
                break;
            case "role":
                RoleInfo role = new RoleInfo();
                role.roletype = "1";
                role.roleId = "r1";
                role.roleName = "hero";
                role.roleLevel = "10";
                role.serverId = serverId;
                role.serverName = "S" + serverId;
                sdk().updateGameRoleData(this, role);
                break;
            case "logout":
                sdk().logout(this);
                break;
            case "exit":
                // The anonymous callback overrides nothing, so no exit result ever reaches
                // CALLBACKS.
                sdk().exit(this, new OnExitCallback() {
                });
                break;
            case "enter":
                sdk().controlEntranceByServerId(this, new EnterServerBean("S" + serverId, serverId), new OnEnterServerCallback() {
                    @Override
                    public void canEnterServer(boolean can) {
                        report("canEnterServer " + can);
                    }
                });
                break;
            case "regist":
                sdk().controlRegistByChannel(this, new OnCtrlRegistCallback() {
                    @Override
                    public void controlRegist(boolean can) {
                        report("controlRegist " + can);
                    }
                });
                break;
            // Any name without a case above ends up here and throws.
            default:
                throw new IllegalArgumentException("no such button: " + name);
        }
    }

    /**
     * Static, so the anonymous callbacks and the receiver share one log. Each line is stored bare
     * and printed with the "game callback: " prefix.
     */
    private static void report(String line) {
        CALLBACKS.add(line);
        System.out.println("game callback: " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, before the SDK and the framework tear down. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(changeAccount);
        sdk().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before the default handling finishes the activity.
        sdk().onBackPressed(this);
        super.onBackPressed();
    }
}
