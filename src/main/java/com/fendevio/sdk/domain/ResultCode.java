package com.fendevio.sdk.domain;

import com.fendevio.sdk.model.Msg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a platform call. Reply keys (the contract the server serves):
 * every reply has code (int, 1 = ok) and msg (text); values sit under "data". Where the caller
 * reads one text value, data is that value (kept in {@link #data}); where it reads several, data
 * is an object whose keys are this class's field names.
 * <pre>
 * regJson                  data{username, password, logintime, sign}
 * oneregJson               data{username}
 * oneregJson2              data{paysucpic, paysucpicurl}
 * parseLoginJson           data{username, password, severid, rz, orderid, sdk_url{LoginUrl}}
 *                          (GetDataImpl.login also reads top-level mash and logopic)
 * authJson                 code 100/101, data{auth_code, username, password}
 * parseVisitorBindingJson  data{username, password}
 * parseNoticeBoardJson     data{id, new_sdk_gonggao} (kept as text), loginMsg{Msg}
 * parseTrumpetJson         code "1", msg, data[TrumpetResult.DataBean] (the whole reply is a TrumpetResult)
 * parseDiscountJson        data{discount} (1 when absent)
 * parseDeductionJson       data[DeductionInfo]
 * parseTTBTwoJson, parseTTBJson, pay parsers (Alipay, WX, WP, GFWX, SFTWX, WXH5pay): data = text
 *                          (message, balance, URL or JSON text)
 * loginoutJson, parseReYunSubmitDataJson: code, msg
 * </pre>
 * Gson reads the same keys (getRefreshMainMessage: code, msg, data).
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;
    public String username;
    public String password;
    public String auth_code;
    public String severid;
    public String sign;
    public String orderid;
    public String rz;
    public String paysucpic;
    public String paysucpicurl;
    public double discount;
    public long logintime;
    public Msg loginMsg;
    public LoginUrl sdk_url;
    public TrumpetResult datas = new TrumpetResult();
    public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();
    public List<DeductionInfo> Dedumdatas;

    public ResultCode() {
    }

    /** Reads code, msg and data as text; returns the data object ({} when data is not one). */
    private JSONObject head(JSONObject json) {
        code = json.optInt("code");
        msg = json.isNull("msg") ? null : json.optString("msg");
        data = json.isNull("data") ? null : json.optString("data");
        JSONObject d = json.optJSONObject("data");
        return d != null ? d : new JSONObject();
    }

    private static <T> T bean(Object json, Type type) {
        return json == null ? null : new Gson().<T>fromJson(json.toString(), type);
    }

    private void account(JSONObject d) {
        username = d.optString("username");
        password = d.optString("password");
    }

    public void regJson(JSONObject json) {
        JSONObject d = head(json);
        account(d);
        logintime = d.optLong("logintime");
        sign = d.optString("sign");
    }

    public void oneregJson(JSONObject json) {
        username = head(json).optString("username");
    }

    public void oneregJson2(JSONObject json) {
        JSONObject d = head(json);
        paysucpic = d.optString("paysucpic");
        paysucpicurl = d.optString("paysucpicurl");
    }

    public void parseLoginJson(JSONObject json) {
        JSONObject d = head(json);
        account(d);
        severid = d.optString("severid");
        rz = d.optString("rz");
        orderid = d.optString("orderid");
        sdk_url = bean(d.opt("sdk_url"), LoginUrl.class);
    }

    public void authJson(JSONObject json) {
        JSONObject d = head(json);
        account(d);
        auth_code = d.optString("auth_code");
    }

    public void parseVisitorBindingJson(JSONObject json) {
        account(head(json));
    }

    public void parseNoticeBoardJson(JSONObject json) {
        head(json);
        loginMsg = bean(json.opt("loginMsg"), Msg.class);
    }

    public void parseTrumpetJson(JSONObject json) {
        head(json);
        datas = bean(json, TrumpetResult.class);
        if (datas.getData() != null) {
            mdatas = datas.getData();
        }
    }

    public void parseDiscountJson(JSONObject json) {
        discount = head(json).optDouble("discount", 1);
    }

    public void parseDeductionJson(JSONObject json) {
        head(json);
        Dedumdatas = bean(json.optJSONArray("data"), new TypeToken<List<DeductionInfo>>() {}.getType());
    }

    public void loginoutJson(JSONObject json) {
        head(json);
    }

    public void parseReYunSubmitDataJson(JSONObject json) {
        head(json);
    }

    public void parseTTBTwoJson(JSONObject json) {
        head(json);
    }

    public void parseTTBJson(JSONObject json) {
        head(json);
    }

    public void parseAlipayJson(JSONObject json) {
        head(json);
    }

    public void parseWXJson(JSONObject json) {
        head(json);
    }

    public void parseWPJson(JSONObject json) {
        head(json);
    }

    public void parseGFWXJson(JSONObject json) {
        head(json);
    }

    public void parseSFTWXJson(JSONObject json) {
        head(json);
    }

    public void parseWXH5payJson(JSONObject json) {
        head(json);
    }
}
