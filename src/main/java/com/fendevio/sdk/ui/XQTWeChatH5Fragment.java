/*
 * Takes a payment on the wx channel through an H5 page. onCreate reads the order details from the
 * host activity's Intent; onCreateView shows role id, product name and amount; the pay button
 * checks the network and that com.tencent.mm is installed before calling pay. pay creates the
 * order on the SDK's server with GetDataImpl.shengfutongServer on an AsyncTask, then on success
 * reads MD5Key, noticeurl, customerid and backurl from the returned JSON and starts
 * XQTWebPayActivity with request 400. A result of 500 for that request finishes the host activity.
 * ctx, contentView, tv_price_count, tv_pay and tv_count_number are inherited from BaseFragment,
 * and ctx is set in onCreate before onCreateView uses it.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盛付通微信聚合SDK
 */
public class XQTWeChatH5Fragment extends BaseFragment implements View.OnClickListener {

    private WebView wv;

    private String roleid;//角色id
    private String serverid;

    private RelativeLayout rl_acount_surplus;

    private TextView tv_gold_count;

    /**
     * Kept as the text of a double, e.g. money 6 becomes "6.0"; pay parses it back with
     * Double.parseDouble and the screen shows this text.
     */
    private String OrderAmount;

    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    /**
     * Generated once in initData, so every pay attempt from this fragment sends the same order
     * number.
     */
    private String OrderNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept, so views and toasts use it instead of the activity.
        ctx = getActivity().getApplicationContext();
        initData();
    }

    private void initData() {
        Intent i = getActivity().getIntent();
        roleid = i.getStringExtra("roleid");
        serverid = i.getStringExtra("serverid");
        // A missing money extra defaults to 1.00, which becomes "1.0".
        OrderAmount = i.getDoubleExtra("money", 1.00) + "";
        productname = i.getStringExtra("productname");
        productdesc = i.getStringExtra("productdesc");
        fcallbackurl = i.getStringExtra("fcallbackurl");
        attach = i.getStringExtra("attach");
        OrderNo = getOutTradeNo();
    }


    private String getOutTradeNo() {
        Random r = new Random();
        // nextInt(9999) gives 0 to 9998, % 9000 maps that to 0 to 8999, and adding 1000 gives 1000
        // to 9999, always four digits; e.g. 9500 % 9000 = 500, then 1500.
        int rannum = r.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // The millisecond time followed by the four digits, e.g. time 123456 with 1500 gives
        // "1234561500".
        return "" + System.currentTimeMillis() + rannum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        contentView = inflater.inflate(
                MResource.getIdByName(ctx, "layout", "ttw_alipay_pay"), null);
        rl_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "ll_acount_surplus"));
        // The balance row is hidden; this screen shows only role, product and price.
        rl_acount_surplus.setVisibility(View.GONE);
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "tv_gold_count"));
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "tv_pay"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id",
                "tv_count_number"));
        tv_count_number.setText(roleid);
        // 设置商品名称
        tv_gold_count.setText(productname);
        tv_price_count.setText(OrderAmount);

        tv_price_count.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信H5支付");
            // With no network, a toast with the net_error string is shown and nothing is sent.
            if (!NetworkImpl.isNetWorkConneted(ctx)) {
                Toast.makeText(ctx, ctx.getString(MResource.getIdByName(ctx, "string",
                        "net_error")), Toast.LENGTH_SHORT).show();
                return;
            }
            // Payment starts only when Util.isQQClientAvailable reports the package
            // com.tencent.mm; otherwise a toast asks the user to install it.
            boolean isClientAvailable = Util.isQQClientAvailable(ctx,
                    "com.tencent.mm");
            if (isClientAvailable) {
                pay();// 开启支付机制
            } else {
                Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void pay() {
        AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                try {
                    // Runs off the main thread; the device id is the saved imei unless that is
                    // empty, then WancmsSDKAppService.dm.imeil. Any exception, such as a bad
                    // amount or missing user info, is printed and ends as null.
                    return GetDataImpl
                            .getInstance(ctx)
                            // 本地预支付服务器下单
                            .shengfutongServer(
                                    "wx",
                                    Double.parseDouble(OrderAmount),
                                    WancmsSDKAppService.userinfo.username,
                                    roleid,
                                    serverid,
                                    WancmsSDKAppService.gameid,
                                    OrderNo,
                                    SaveUserInfoManager.getInstance(ctx)
                                            .get("imei").equals("") ? WancmsSDKAppService.dm.imeil
                                            : SaveUserInfoManager.getInstance(ctx)
                                            .get("imei"), WancmsSDKAppService.appid,
                                    WancmsSDKAppService.agentid, productname,
                                    productdesc, fcallbackurl, attach);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // The task can finish after the fragment is detached; the result is then dropped
                // instead of starting an activity.
                if (!isAdded()) {
                    return;
                }

                // code 1 means the order was created; data must be JSON with all four keys, or the
                // JSONException for a missing key ends here without opening the pay page.
                if (result != null && result.code == 1) {
                    Intent intent = new Intent(ctx, XQTWebPayActivity.class);
                    intent.putExtra("OrderNo", OrderNo);
                    intent.putExtra("OrderAmount", OrderAmount);
                    intent.putExtra("ProductName", productname);
                    if (UConstants.isdebug) {
                        Logger.msg("本地服务器返回数据：：：：：" + result.data);
                    }
                    try {
                        JSONObject json = new JSONObject(result.data);
                        intent.putExtra("MD5Key", json.getString("MD5Key"));
                        intent.putExtra("noticeurl",
                                json.getString("noticeurl"));
                        intent.putExtra("customerid",
                                json.getString("customerid"));
                        intent.putExtra("backurl", json.getString("backurl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Started from the fragment so the result comes back to this onActivityResult
                    // with request code 400.
                    XQTWeChatH5Fragment.this.startActivityForResult(intent, 400);
                } else {
                    // A failed or null result is only logged; the user sees no message.
                    Logger.msg("盛付通H5本地服务器错误"
                            + (result == null ? "本地服务器错误,生成预支付订单失败!"
                            : result.msg));
                }
            }


        };
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 500 for request 400 closes the host activity; any other result leaves it
        // open for another attempt.
        boolean isPaySuccess = (resultCode == 500);
        boolean isSharePay = (requestCode == 400);
        if (isSharePay & isPaySuccess) {
            getActivity().finish();
        }
    }
}
