/*
 * Sends signed Alipay or WeChat order requests to the SD payment endpoints and reports each result
 * to an attached MVPJuheSDPayView. JuheSDAliPay and JuheSDWxPay trim fifteen bean values into
 * fields and stop with only a log line if any value is empty. Otherwise they call a private method
 * that builds a key-sorted map, signs it with a millisecond timestamp and posts it as a form. The
 * WeChat path also adds the device IP from JuheGlobalData to the signed parameters. Unlike
 * JuhePayPresenterImp, a success hands the view the whole parsed data object, and a failure hands
 * it the server's msg rather than the raw body.
 */
package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;
import android.text.TextUtils;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDPayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.presenter.JuheSDPayPresenter;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDPayView;
import com.galvelin.sdk.sdk_inter.tools.GsonUtils;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one view reference and the latest request values. A view must be attached when a reply
 * arrives for the reply to be reported; otherwise it is dropped.
 */
public class JuheSDPayPresenterImp implements JuheSDPayPresenter {
    /**
     * Read at callback time, so whichever view is attached when the reply arrives is the one
     * notified.
     */
    private MVPJuheSDPayView mvpJuheSDPayView;
    /**
     * Values from the most recent pay call. Both pay methods overwrite them, and the request uses
     * the arguments passed down instead of reading these back.
     */
    private String appid;
    private String gameid;
    private String rolename;
    private String token;
    private String imeil;
    private String prefix;
    private String amount;

    private String serverid;
    private String roleid;
    private String attach;
    private String agent;
    private String system;
    private String packagename;
    private String productName;
    private String productDesc;

    @Override
    public void JuheSDAliPay(MVPJuhePayBean juheSDPayBean, Context context) {
        // appid and gameid are converted with String.valueOf, and the rest are trimmed. A value
        // made only of whitespace therefore fails the emptiness check, and a null from a trimmed
        // getter throws NullPointerException here.
        this.appid = String.valueOf(juheSDPayBean.getAppid());
        this.gameid = String.valueOf(juheSDPayBean.getGameid());
        this.rolename = juheSDPayBean.getRolename().trim();
        this.token = juheSDPayBean.getToken().trim();
        this.imeil = juheSDPayBean.getImeil().trim();
        this.prefix = juheSDPayBean.getPrefix().trim();
        this.amount = juheSDPayBean.getAmount().trim();

        this.serverid = juheSDPayBean.getServerid().trim();
        this.roleid = juheSDPayBean.getRoleid().trim();
        this.attach = juheSDPayBean.getAttach().trim();
        this.agent = juheSDPayBean.getAgent().trim();
        this.system = juheSDPayBean.getSystem().trim();
        this.packagename = juheSDPayBean.getPackagename().trim();
        this.productName = juheSDPayBean.getProductName().trim();
        this.productDesc = juheSDPayBean.getProductDesc().trim();

        // Any empty value stops the request with only a log entry; the view receives no callback
        // in that case.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) &&
                !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) &&
                !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) &&
                !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {

            // Posts to the SD Alipay URL from HttpUrlConstants.
            juheSDAliPayMethod(HttpUrlConstants.getJuheSDAliPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount,
                    serverid, roleid, attach, agent, system, packagename, productName, productDesc);

        } else {
            LoggerUtils.i("聚合sdk 支付宝充值参数存在空!");
        }

    }

    /**
     * 阿里SDSDK支付
     */
    private void juheSDAliPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil,
                                    String prefix, String amount, String serverid, String roleid, String attach, String agent,
                                    String system, String packagename, String productName, String productDesc) {
        // The sorted map gives the signer a fixed key order, from agent, amount, appid through to
        // system and token, independent of the order of the put calls.
        Map<String, String> md5_params = new TreeMap<>();
        md5_params.put("appid", appid);
        md5_params.put("gameid", gameid);
        md5_params.put("rolename", rolename);
        md5_params.put("token", token);
        md5_params.put("imeil", imeil);
        md5_params.put("prefix", prefix);
        md5_params.put("amount", amount);
        md5_params.put("serverid", serverid);
        md5_params.put("roleid", roleid);
        md5_params.put("attach", attach);
        md5_params.put("agent", agent);
        md5_params.put("system", system);
        md5_params.put("packagename", packagename);
        md5_params.put("productName", productName);
        md5_params.put("productDesc", productDesc);

        // Timestamp in epoch milliseconds. It is passed to md5Decode32 alongside the map and is
        // also sent as its own field.
        String signtime = System.currentTimeMillis() + "";
        String sign = MD5Sign.md5Decode32(md5_params, signtime);
        // Added after signing, so sign and signtime are excluded from the signed map but still
        // sent in the form.
        md5_params.put("sign", sign);
        md5_params.put("signtime", signtime);
        HttpRequestUtil.okPostFormRequest(url, md5_params, new HttpRequestUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // Logged before the view check, so replies are logged even when no view is
                // attached.
                LoggerUtils.i("alipay", "responseBody:" + result);
                if (mvpJuheSDPayView == null) {
                    return;
                }

                MVPJuheSDPayReturnBean juhePayReturnBean = GsonUtils.GsonToBean(result, MVPJuheSDPayReturnBean.class);
                int dataCode = juhePayReturnBean.getCode();
                String msg = juhePayReturnBean.getMsg();
                // The data object is passed on as is and may be null when the reply has none, so
                // the view must handle a null on success.
                MVPJuheSDPayReturnBean.DataBean dataBean = juhePayReturnBean.getData();

                // Only code 1 is success. Any other code reports the server's msg, which is null
                // if the reply leaves it out.
                if (dataCode == 1) {
                    //返回值成功
                    mvpJuheSDPayView.JuheSDAliPaySuccess("支付宝订单返回成功", dataBean);
                    LoggerUtils.i("alipay", "responseBody:sd alipay order Success");
                } else {
                    //返回值失败
                    mvpJuheSDPayView.JuheSDAliliPayFailed("支付宝订单返回失败", msg);
                    LoggerUtils.i("alipay", "responseBody:sd alipay order Failure");
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A request failure gives the view the fixed server-unreachable text as both
                // arguments.
                if (mvpJuheSDPayView == null) {
                    return;
                }
                mvpJuheSDPayView.JuheSDAliliPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
            }

            @Override
            public void requestNoConnect(String msg, String code) {
                // Passes the server-unreachable text as the first argument and the network-check
                // text as the second.
                if (mvpJuheSDPayView == null) {
                    return;
                }
                mvpJuheSDPayView.JuheSDAliliPayFailed("啊哦~服务器去月球了", "请检查网络链接");
            }
        });
    }

    @Override
    public void JuheSDWxPay(MVPJuhePayBean juheSDPayBean, Context context) {
        // Runs the same copy and check as JuheSDAliPay and overwrites the same shared fields.
        this.appid = String.valueOf(juheSDPayBean.getAppid());
        this.gameid = String.valueOf(juheSDPayBean.getGameid());
        this.rolename = juheSDPayBean.getRolename().trim();
        this.token = juheSDPayBean.getToken().trim();
        this.imeil = juheSDPayBean.getImeil().trim();
        this.prefix = juheSDPayBean.getPrefix().trim();
        this.amount = juheSDPayBean.getAmount().trim();

        this.serverid = juheSDPayBean.getServerid().trim();
        this.roleid = juheSDPayBean.getRoleid().trim();
        this.attach = juheSDPayBean.getAttach().trim();
        this.agent = juheSDPayBean.getAgent().trim();
        this.system = juheSDPayBean.getSystem().trim();
        this.packagename = juheSDPayBean.getPackagename().trim();
        this.productName = juheSDPayBean.getProductName().trim();
        this.productDesc = juheSDPayBean.getProductDesc().trim();
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) &&
                !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) &&
                !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) &&
                !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {

            // Posts to the SD WeChat URL from HttpUrlConstants.
            juheSDWxPayMethod(HttpUrlConstants.getJuheSDWxPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount,
                    serverid, roleid, attach, agent, system, packagename, productName, productDesc);

        } else {
            LoggerUtils.i("聚合sdk 微信充值参数存在空!");
        }
    }

    /**
     * 聚合SDK微信支付
     */
    private void juheSDWxPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil,
                                     String prefix, String amount, String serverid, String roleid, String attach, String agent,
                                     String system, String packagename, String productName, String productDesc) {

        String replaceip = JuheGlobalData.ipAddress.replace(".", "_");

        Map<String, String> md5_params = new TreeMap<>();
        md5_params.put("appid", appid);
        md5_params.put("gameid", gameid);
        md5_params.put("rolename", rolename);
        md5_params.put("token", token);
        md5_params.put("imeil", imeil);
        md5_params.put("prefix", prefix);
        md5_params.put("amount", amount);
        md5_params.put("serverid", serverid);
        md5_params.put("roleid", roleid);
        md5_params.put("attach", attach);
        md5_params.put("agent", agent);
        md5_params.put("system", system);
        // client_ip is the only key the Alipay map lacks. Because it is in the map, the signature
        // covers it, and it sorts between attach and gameid.
        md5_params.put("client_ip", replaceip);
        md5_params.put("packagename", packagename);
        md5_params.put("productName", productName);
        md5_params.put("productDesc", productDesc);

        String signtime = System.currentTimeMillis() + "";
        // The signature here covers sixteen keys, against fifteen in the Alipay path.
        String sign = MD5Sign.md5Decode32(md5_params, signtime);
        md5_params.put("sign", sign);
        md5_params.put("signtime", signtime);
        HttpRequestUtil.okPostFormRequest(url, md5_params, new HttpRequestUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // Logged before the view check, as in the Alipay path.
                LoggerUtils.i("wxpay", "responseBody:" + result);
                if (mvpJuheSDPayView == null) {
                    return;
                }

                MVPJuheSDPayReturnBean juhePayReturnBean = GsonUtils.GsonToBean(result, MVPJuheSDPayReturnBean.class);
                int dataCode = juhePayReturnBean.getCode();
                String msg = juhePayReturnBean.getMsg();
                MVPJuheSDPayReturnBean.DataBean dataBean = juhePayReturnBean.getData();

                // Code 1 sends the parsed data object, which may be null, to JuheSDWxPaySuccess.
                // Any other code sends the server's msg to JuheSDWxPayFailed.
                if (dataCode == 1) {
                    //返回值成功
                    mvpJuheSDPayView.JuheSDWxPaySuccess("微信订单返回成功", dataBean);
                    LoggerUtils.i("wxpay", "responseBody:sd wechat order Success");
                } else {
                    //返回值失败
                    mvpJuheSDPayView.JuheSDWxPayFailed("微信订单返回失败", msg);
                    LoggerUtils.i("wxpay", "responseBody:sd wechat order Failure");
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (mvpJuheSDPayView == null) {
                    return;
                }
                mvpJuheSDPayView.JuheSDWxPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
            }

            @Override
            public void requestNoConnect(String msg, String code) {
                if (mvpJuheSDPayView == null) {
                    return;
                }
                mvpJuheSDPayView.JuheSDWxPayFailed("请检查网络链接", "请检查网络链接");
            }
        });
    }

    /**
     * Replaces any previous view. Later replies go to this one, including replies to requests sent
     * earlier.
     */
    @Override
    public void attachView(MVPJuheSDPayView mvpJuheSDPayView) {
        this.mvpJuheSDPayView = mvpJuheSDPayView;
    }

    /**
     * Requests already sent still finish, and their callbacks return early once this field is
     * null.
     */
    @Override
    public void detachView() {
        mvpJuheSDPayView = null;
    }

}
