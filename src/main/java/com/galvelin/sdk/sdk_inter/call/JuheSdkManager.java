/*
 * Talks to the aggregate server for login, logout and role upload, and opens JuhePayActivity for
 * payment. Each request goes through post, which sends a form and maps the reply to a status for
 * the listener: 1 or 0 as the server sent it, and 2 for anything else. Login stores the token and
 * username in this singleton, and logout sends them and then clears them. The pay result goes
 * through the static payListener, so only the latest JuheSdkPay caller receives it.
 */
package com.galvelin.sdk.sdk_inter.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galderen.sdk_juhe.config.Constants;
import com.galderen.sdk_juhe.utils.Util;
import com.galvelin.sdk.sdk_inter.callback.SdkCallbackListener;
import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.model.JuheUploadRoleBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.ui.JuhePayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The aggregate SDK: guest login (the device id is the account), logout, role upload and the pay screen.
 * Callbacks run on the main thread.
 */
public class JuheSdkManager {
    private static JuheSdkManager instance;
    /** Gets the pay screen's result: 1 with the order info, 0 with the reason. */
    public static SdkCallbackListener<String> payListener;
    /**
     * The username and mToken come from the last successful login; both are null before any login
     * and after logout.
     */
    public String mUserName;
    private String mToken;

    public static synchronized JuheSdkManager getInstance() {
        if (instance == null) {
            instance = new JuheSdkManager();
        }
        return instance;
    }

    public void JuheSdkInit(Context context, Object params, SdkCallbackListener<String> listener) {
        // Caches the device's IP for later requests. context and params are unused, and success is
        // reported at once.
        JuheGlobalData.ipAddress = localIp();
        listener.callback(1, "init success");
    }

    /** Calls back 1 with the reply {code:1, msg, data:{token, username, extparam}}, 0 with a refusal {code:0, msg}, 2 on an error. */
    public void JuheSdkLogin(Context context, final SdkCallbackListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        // The device id is the username, so a device logs in as the same guest account for as long
        // as that id stays the same.
        params.put("username", Util.getDeviceId(context));
        post(Constants.LOGIN_URL, params, new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String response) {
                if (code == 1) {
                    try {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        mToken = data.getString("token");
                        mUserName = data.getString("username");
                    } catch (Exception e) {
                        // A code-1 reply that lacks data.token or data.username is turned into 2,
                        // so the listener never sees success without stored credentials.
                        code = 2;
                    }
                }
                listener.callback(code, response);
            }
        });
    }

    public void JuheSdkLogout(Context context, SdkCallbackListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mToken);
        params.put("account", mUserName);
        // The credentials are cleared before the request is sent, so the local session ends even
        // if the logout request fails.
        mToken = null;
        mUserName = null;
        post(Constants.JUHE_LOGOUT_URL, params, listener);
    }

    public void JuheSdkUploadRole(Context context, JuheUploadRoleBean bean, SdkCallbackListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        // Flattens the bean through Gson: each non-null field becomes a form parameter under its
        // serialized name.
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        post(HttpUrlConstants.getJuheUploadRoleUrl(), params, listener);
    }

    /** Opens the pay screen; it reports to listener. */
    public void JuheSdkPay(Context context, MVPJuhePayBean bean, SdkCallbackListener<String> listener) {
        // Fills the IP here as well, in case JuheSdkInit did not run first.
        if (JuheGlobalData.ipAddress == null) {
            JuheGlobalData.ipAddress = localIp();
        }
        // Kept static so the pay screen can reach it; a later pay call replaces it.
        payListener = listener;
        Intent intent = new Intent(context, JuhePayActivity.class).putExtra(JuhePayActivity.EXTRA_BEAN, bean);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Calls back the reply's code (1 or 0; 2 for any other) with the reply, or 2 with the error. */
    private static void post(String url, Map<String, String> params, final SdkCallbackListener<String> listener) {
        HttpRequestUtil.okPostFormRequest(url, params, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                int code;
                try {
                    // Example: {"code":1} gives 1, and {"code":5} gives 5, which becomes 2 below.
                    // A reply without a code gives 2, and text that is not JSON throws and also
                    // gives 2.
                    code = new JSONObject(result).optInt("code", 2);
                } catch (JSONException e) {
                    code = 2;
                }
                listener.callback(code == 1 || code == 0 ? code : 2, result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A transport failure and a missing connection both report 2 with the error text,
                // the same code as an unexpected reply.
                listener.callback(2, String.valueOf(e));
            }

            @Override
            public void requestNoConnect(String msg, String code) {
                listener.callback(2, msg);
            }
        });
    }

    private static String localIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtils.e(e.toString());
        }
        return "127.0.0.1";
    }
}
