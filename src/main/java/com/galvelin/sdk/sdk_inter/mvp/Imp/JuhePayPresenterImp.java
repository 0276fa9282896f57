/*
 * Turns an MVPJuhePayBean into a signed form POST for either an Alipay or a WeChat order, and
 * sends the server reply back to the view. aliPay and weChatPay each copy and trim fifteen bean
 * values into fields. They refuse to send when any value is empty, and otherwise pass the values
 * as arguments to a private method. That method builds a key-sorted map, signs it with a
 * millisecond timestamp and posts it, and its three callbacks choose between the view's success
 * and failure methods. Both payment paths write the same fields, so each call overwrites the
 * values left by the one before.
 */
package com.galvelin.sdk.sdk_inter.mvp.Imp;

import android.content.Context;
import android.text.TextUtils;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.presenter.JuhePayPresenter;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuhePayView;
import com.galvelin.sdk.sdk_inter.tools.GsonUtils;
import com.galvelin.sdk.sdk_inter.tools.HttpRequestUtil;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MD5Sign;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Presenter that requests Alipay and WeChat orders from the aggregate-payment server and reports
 * each outcome to the attached MVPJuhePayView. A response that arrives while no view is attached
 * (before attachView or after detachView) is dropped.
 */
public class JuhePayPresenterImp implements JuhePayPresenter {
    /**
     * Read when a reply arrives, not when the request is sent. Set by attachView, cleared by
     * detachView, and checked for null by each callback before it is used.
     */
    private MVPJuhePayView mvpJuhePayView;

    /**
     * Hold the values of the latest aliPay or weChatPay call. The request itself is built from the
     * arguments passed down, not read back from these fields.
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
    public void aliPay(MVPJuhePayBean juhePayBean, Context context) {
        // appid and gameid go through String.valueOf instead of trim. The other values are
        // trimmed, so a value made only of spaces becomes empty and fails the check below. A null
        // from any trimmed getter throws NullPointerException here, before the check runs.
        this.appid = String.valueOf(juhePayBean.getAppid());
        this.gameid = String.valueOf(juhePayBean.getGameid());
        this.rolename = juhePayBean.getRolename().trim();
        this.token = juhePayBean.getToken().trim();
        this.imeil = juhePayBean.getImeil().trim();
        this.prefix = juhePayBean.getPrefix().trim();
        this.amount = juhePayBean.getAmount().trim();

        this.serverid = juhePayBean.getServerid().trim();
        this.roleid = juhePayBean.getRoleid().trim();
        this.attach = juhePayBean.getAttach().trim();
        this.agent = juhePayBean.getAgent().trim();
        this.system = juhePayBean.getSystem().trim();
        this.packagename = juhePayBean.getPackagename().trim();
        this.productName = juhePayBean.getProductName().trim();
        this.productDesc = juhePayBean.getProductDesc().trim();

        // All fifteen values must be non-empty. If any is empty, nothing is sent and the view gets
        // no callback; only a log line records it.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) &&
                !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) &&
                !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) &&
                !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {
            // Takes the Alipay endpoint from HttpUrlConstants and passes the just-checked values
            // on as arguments.
            juheAliPayMethod(HttpUrlConstants.getJuheAliPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount, serverid,
                    roleid, attach, agent, system, packagename, productName, productDesc);
        } else {
            LoggerUtils.i("聚合sdk" + " 支付宝充值参数存在空!");
        }

    }

    /**
     * 聚合sdk 阿里支付
     */
    private void juheAliPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil,
                                  String prefix, String amount, String serverid, String roleid, String attach,
                                  String agent, String system, String packagename, String productName,String productDesc) {
        // TreeMap keeps keys in String order: agent, amount, appid, attach, gameid, imeil,
        // packagename, prefix, productDesc, productName, roleid, rolename, serverid, system,
        // token. The signer therefore always sees the parameters in the same order, whatever order
        // they are put in.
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

        // Current epoch time in milliseconds as decimal text. It is given to md5Decode32
        // separately from the map and is also sent as a form field.
        String signtime = System.currentTimeMillis() + "";
        String sign = MD5Sign.md5Decode32(md5_params, signtime);
        // sign and signtime are added only after the signature is computed, so neither is part of
        // the map that was signed. Both still travel in the same form body.
        md5_params.put("sign", sign);
        md5_params.put("signtime", signtime);
        // Posts the map as form fields. The callbacks below turn the network outcome into view
        // calls.
        HttpRequestUtil.okPostFormRequest(url, md5_params, new HttpRequestUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // The raw body is logged before the view check, so replies are logged even when no
                // view is attached.
                LoggerUtils.i("alipay", "responseBody:" + result);
                if (mvpJuhePayView == null) {
                    return;
                }

                // Parsing happens only when a view is attached. Code and data are read from the
                // parsed bean.
                MVPJuhePayReturnBean juhePayReturnBean = GsonUtils.GsonToBean(result, MVPJuhePayReturnBean.class);
                int dataCode = juhePayReturnBean.getCode();
                // A reply with code 1 but no data object still counts as success, and the view
                // then receives a null order string.
                String orderinfo = juhePayReturnBean.getData() != null ? juhePayReturnBean.getData().getOrderinfo() : null;

                // Only code 1 means success. Any other code sends the whole raw response body as
                // the failure detail; for example, a reply with code 0 reaches aliPayFailed with
                // its full JSON text.
                if (dataCode == 1) {
                    //返回值成功
                    mvpJuhePayView.aliPaySuccess("支付宝订单返回成功", orderinfo);
                    LoggerUtils.i("alipay", "responseBody:juhe sd alipay order Success");
                } else {
                    //返回值失败
                    mvpJuhePayView.aliPayFailed("支付宝订单返回失败", result);
                    LoggerUtils.i("alipay", "responseBody:juhe sd alipay order Failure");
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (mvpJuhePayView == null) {
                    return;
                }
                mvpJuhePayView.aliPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
            }

            @Override
            public void requestNoConnect(String msg, String code) {
                if (mvpJuhePayView == null) {
                    return;
                }
                mvpJuhePayView.aliPayFailed("请检查网络链接", "请检查网络链接");
            }
        });
    }


    /**
     * Uses the same copy, trim and emptiness check as aliPay and writes the same fields. It posts
     * to the WeChat endpoint and reports through the view's wechat methods instead.
     */
    @Override
    public void weChatPay(MVPJuhePayBean juhePayBean, Context context) {
        this.appid = String.valueOf(juhePayBean.getAppid());
        this.gameid = String.valueOf(juhePayBean.getGameid());
        this.rolename = juhePayBean.getRolename().trim();
        this.token = juhePayBean.getToken().trim();
        this.imeil = juhePayBean.getImeil().trim();
        this.prefix = juhePayBean.getPrefix().trim();
        this.amount = juhePayBean.getAmount().trim();

        this.serverid = juhePayBean.getServerid().trim();
        this.roleid = juhePayBean.getRoleid().trim();
        this.attach = juhePayBean.getAttach().trim();
        this.agent = juhePayBean.getAgent().trim();
        this.system = juhePayBean.getSystem().trim();
        this.packagename = juhePayBean.getPackagename().trim();
        this.productName = juhePayBean.getProductName().trim();
        this.productDesc = juhePayBean.getProductDesc().trim();

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(gameid) && !TextUtils.isEmpty(rolename) && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(imeil) && !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(amount) &&
                !TextUtils.isEmpty(serverid) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(attach) &&
                !TextUtils.isEmpty(agent) && !TextUtils.isEmpty(system) && !TextUtils.isEmpty(packagename) &&
                !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(productDesc)) {
            juheWxPayMethod(HttpUrlConstants.getJuheWxPayUrl(), appid, gameid, rolename, token, imeil, prefix, amount, serverid,
                    roleid, attach, agent, system, packagename, productName, productDesc);
        } else {
            LoggerUtils.i("聚合sdk" + " 微信充值参数存在空!");
        }

    }

    /**
     * 聚合sdk 微信支付
     */
    private void juheWxPayMethod(String url, String appid, String gameid, String rolename, String token, String imeil,
                                 String prefix, String amount, String serverid, String roleid, String attach,
                                 String agent, String system, String packagename, String productName,String productDesc) {

        // Builds the same fifteen-key sorted map as the Alipay path. Only the URL and the view
        // methods differ.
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

        // Signs the sorted map together with the millisecond timestamp, then appends sign and
        // signtime, which are therefore outside the signed content.
        String signtime = System.currentTimeMillis() + "";
        String sign = MD5Sign.md5Decode32(md5_params, signtime);
        md5_params.put("sign", sign);
        md5_params.put("signtime", signtime);
        HttpRequestUtil.okPostFormRequest(url, md5_params, new HttpRequestUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // Logged before the null check, as in the Alipay path.
                LoggerUtils.i("wxpay", "responseBody:" + result);
                if (mvpJuhePayView == null) {
                    return;
                }

                MVPJuhePayReturnBean juhePayReturnBean = GsonUtils.GsonToBean(result, MVPJuhePayReturnBean.class);
                int dataCode = juhePayReturnBean.getCode();
                // orderinfo is null when the reply has no data object, even on success.
                String orderinfo = juhePayReturnBean.getData() != null ? juhePayReturnBean.getData().getOrderinfo() : null;

                // Code 1 sends orderinfo to wechatPaySuccess; any other code sends the raw body to
                // wechatPayFailed.
                if (dataCode == 1) {
                    //返回值成功
                    mvpJuhePayView.wechatPaySuccess("微信订单返回成功", orderinfo);
                    LoggerUtils.i("wxpay", "responseBody:juhe wechat order Success");
                } else {
                    //返回值失败
                    mvpJuhePayView.wechatPayFailed("微信订单返回失败", result);
                    LoggerUtils.i("wxpay", "responseBody:juhe wechat order Failure");
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                if (mvpJuhePayView == null) {
                    return;
                }
                mvpJuhePayView.wechatPayFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");
            }

            @Override
            public void requestNoConnect(String msg, String code) {
                if (mvpJuhePayView == null) {
                    return;
                }
                mvpJuhePayView.wechatPayFailed("请检查网络链接", "请检查网络链接");
            }
        });
    }

    /**
     * Replaces any earlier view. Replies that arrive later go to this view, including replies to
     * requests sent before it was attached.
     */
    @Override
    public void attachView(MVPJuhePayView mvpJuhePayView) {
        this.mvpJuhePayView = mvpJuhePayView;
    }

    /**
     * Requests already sent still complete, but their callbacks return early once this field is
     * null, so the results are dropped.
     */
    @Override
    public void detachView() {
        mvpJuhePayView = null;
    }
}
