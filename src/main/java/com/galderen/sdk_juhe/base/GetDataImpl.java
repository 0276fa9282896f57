package com.galderen.sdk_juhe.base;

import android.content.Context;

import com.galderen.sdk_juhe.bean.LoginResultParam;
import com.galderen.sdk_juhe.bean.PayResultParam;
import com.galderen.sdk_juhe.utils.LoggerUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LoggerUtils.e(url + " HTTP " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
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
