package com.galderen.sdk_juhe.base;

import android.content.Context;

import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayResultParam;
import com.galderen.sdk_juhe.utils.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the aggregate (/juhe/) server: form POSTs that return the reply body, or null when there is none.
 * Call from a background thread.
 */
public class GetDataImpl {
    private static final GetDataImpl INSTANCE = new GetDataImpl();

    public static GetDataImpl getInstance() {
        return INSTANCE;
    }

    public String sendPostURL(String url, Map<String, String> params) {
        try {
            return HttpRequestUtil.post(url, params);
        } catch (Exception e) {
            LoggerUtils.e(url + " " + e);
            return null;
        }
    }

    /** Posts the bean's public fields as a form (null fields left out). */
    public String sendPostRequest(Context context, String url, Object bean) {
        Map<String, String> params = new LinkedHashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                Object v = f.get(bean);
                params.put(f.getName(), v == null ? null : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            LoggerUtils.e(e.toString());
        }
        return sendPostURL(url, params);
    }

    /** Reply {code:1, msg, data:{token, username, extparam}}. */
    public LoginResultParam parseLoginResult(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        LoginResultParam param = new LoginResultParam();
        param.token = data.getString("token");
        param.username = data.getString("username");
        param.extparam = data.optString("extparam");
        return param;
    }

    /** Reply {code:1, msg, data:{orderId}}; null when it holds no order id. */
    public PayResultParam parsePayResult(String json) {
        try {
            PayResultParam param = new PayResultParam();
            param.orderId = new JSONObject(json).getJSONObject("data").getString("orderId");
            return param;
        } catch (JSONException e) {
            LoggerUtils.e(e.toString());
            return null;
        }
    }
}
