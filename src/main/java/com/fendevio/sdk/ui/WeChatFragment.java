/*
 * Starts a WeChat payment for the order described by the host activity's intent. setContext must
 * run first: it keeps the activity, sets the base class's ctx, gets the WeChatManager and copies
 * the role, server, amount and product extras. pay() or a tap on tv_pay checks the network,
 * checkWxPay then requires the com.tencent.mm package, and pay1 requests order parameters from the
 * server in an AsyncTask under a loading dialog. A result with code 1 is handed to startWXPlug;
 * otherwise a toast shows the server message or a local error.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.WeChatManager;

/**
 * 微信支付的Fragment
 *
 */
public class WeChatFragment extends BaseFragment implements View.OnClickListener {

    private WeChatManager weChatManager;
    private String roleid;
    private String serverid;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private TextView tv_gold_count;
    private double charge_money;
    private Activity context;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;

    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        weChatManager = WeChatManager.getInstance(context);
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // The amount defaults to 1 when the money extra is absent.
        charge_money = intent.getDoubleExtra("money", 1);

        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    /**
     * Depends on context and ctx from setContext.
     */
    public void pay() {
        Logger.msg("确定微信支付");
        if (NetworkImpl.isNetWorkConneted(context) == false) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
        } else {
            checkWxPay();// 打开微信
        }
    }


    private View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    /**
     * All three callbacks are empty, so attaching this watcher or the focus listener above changes
     * nothing.
     */
    private TextWatcher tw_et_money = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        // tv_price_count and tv_pay come from BaseFragment. The first test only matters when both
        // share an id, and in that case the tap is ignored.
        if (v.getId() != tv_price_count.getId() && v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信支付");
            // This path checks the network through getActivity(), whereas pay() uses the activity
            // stored by setContext.
            if (NetworkImpl.isNetWorkConneted(getActivity()) == false) {
                Toast.makeText(getActivity(), ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
            } else {
                checkWxPay();// 打开微信
            }
        }
    }

    /**
     * 判断是否存在微信
     */
    private void checkWxPay() {
        Logger.msg("开启微信支付");
        // Without the package installed, only a toast shows and no server request is sent.
        if (Util.isQQClientAvailable(ctx, "com.tencent.mm")) {// 判断手机是否安装微信
            Logger.msg("手机已安装微信");
            pay1();
        } else {
            Toast.makeText(ctx, ctx.getString(MResource.getIdByName(ctx, "string", "wx_not_install")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 充值，向服务器发送订单请求,获取充值参数
     */
    private void pay1() {
        // The dialog is dismissed in onPostExecute whatever the result.
        DialogUtil.showDialog(context, ctx.getString(MResource.getIdByName(ctx, "string", "loading")));
        AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {


            @Override
            protected ResultCode doInBackground(Void... params) {

                try {
                    // The imei sent is the saved value, or dm.imeil when the saved value is empty
                    // text. Any exception, including one thrown while building these arguments,
                    // returns null.
                    return GetDataImpl.getInstance(ctx).wechat2server(
                            "wx",
                            charge_money,
                            WancmsSDKAppService.userinfo.username,
                            roleid,
                            serverid,
                            WancmsSDKAppService.gameid,
                            SaveUserInfoManager.getInstance(ctx).get("imei").equals("") == true ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"),
                            WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname,
                            attach);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String msg = "";
                // A null result shows a fixed local error message. Any other code shows the
                // server's msg, which may be empty.
                if (result != null && result.code == 1) {
                    if (UConstants.isdebug) {
                        Logger.msg("微信支付服务器返回数据：：：：："
                                + result.data);
                    }
                    // result.data is passed to startWXPlug unchanged, together with the stored
                    // activity.
                    weChatManager.startWXPlug(context, result.data);
                } else {
                    if (result == null) {
                        msg = "微信本地服务器错误！";
                    } else {
                        msg = result.msg;
                    }
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }

            }
        };
        task.execute();
    }
}
