package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fendevio.sdk.ui.WeChatPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands a WeChat app-pay order (the server's prepay JSON) to WeChatPayActivity. */
public class WeChatManager {

    private static WeChatManager instance;

    public static WeChatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    /**
     * data: JSON with appid, partnerid, prepayid, noncestr, timestamp, packages, sign. The result
     * comes back to the activity's onActivityResult with request code 300.
     */
    public void startWXPlug(Activity activity, String data) {
        try {
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent(activity, WeChatPayActivity.class);
            intent.putExtra("WeChatType", "WeChatPay");
            for (String key : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp", "packages", "sign"}) {
                intent.putExtra(key, json.optString(key));
            }
            activity.startActivityForResult(intent, 300);
        } catch (JSONException e) {
            Toast.makeText(activity, "微信支付参数错误", Toast.LENGTH_SHORT).show();
        }
    }
}
