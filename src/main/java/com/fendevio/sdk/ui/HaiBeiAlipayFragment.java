/*
 * Hands a payment on to a web pay activity. setContext copies the order from the host activity's
 * intent and must run before pay or a click, which both pack those values with the logged-in
 * username and payid "15" into an intent started for result with request code 200. When a result
 * arrives with request code 200 or result code 300, the host activity is finished.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.Logger;

import org.json.JSONObject;

public class HaiBeiAlipayFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ZifubaoFragment";

    private Activity context;
    private TextView tv_ttb_count;
    private TextView tv_gold_count;
    private TextView tv_discount_money;
    private LinearLayout lldicount;
    private RelativeLayout ll_acount_surplus;
    /**
     * Stays 1 unless the intent carries a discount extra.
     */
    private double discount = 1;
    private double charge_money;    //本次充值的金额
    private TextView tv_desc;

    private static final int RQF_PAY = 1000;

    private String roleid;
    private String serverid;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private String productname;

    private Activity mcActivity;
    private String orderid;
    private JSONObject payDate;

    /**
     * Missing extras default to 0 for money and to 1 for paymoney and discount; missing string
     * extras stay null.
     */
    public void setContext(Activity context) {
        this.context = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        cost_price = intent.getDoubleExtra("money", 0);
        paymoney = intent.getDoubleExtra("paymoney", 1);
        discount = intent.getDoubleExtra("discount", 1);
        cid = intent.getStringExtra("cid");
        // The amount passed on as "price" is paymoney as received.
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }


    public void pay() {
        Logger.msg("金猪支付宝支付");

        // Opens HaiBeiWebPayActivity from the activity given to setContext.
        Intent intent = new Intent(context,HaiBeiWebPayActivity.class);
        intent.putExtra("username", WancmsSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", charge_money);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid","15");
        intent.putExtra("serverid",serverid);
        intent.putExtra("roleid",roleid);
        intent.putExtra("productdesc",productdesc);
        intent.putExtra("fcallbackurl",fcallbackurl);
        intent.putExtra("attach",attach);
        intent.putExtra("cid",cid);
        // Request code 200 is the one onActivityResult checks for.
        context.startActivityForResult(intent,200);
    }

    @Override
    public void onClick(View v) {
        // Sends the same extras as pay(), but to JZWebPayActivity, with the intent built from ctx.
        if (v.getId() == tv_pay.getId()) { // 支付
            Logger.msg("金猪支付宝支付");
            Intent intent = new Intent(ctx,JZWebPayActivity.class);
            intent.putExtra("username", WancmsSDKAppService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("price", charge_money);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid","15");
            intent.putExtra("serverid",serverid);
            intent.putExtra("roleid",roleid);
            intent.putExtra("productdesc",productdesc);
            intent.putExtra("fcallbackurl",fcallbackurl);
            intent.putExtra("attach",attach);
            intent.putExtra("cid",cid);
            context.startActivityForResult(intent,200);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition finishes the host, so any result for request 200 closes it whatever its
        // result code.
        if(requestCode == 200 || resultCode == 300){
            context.finish();
        }
    }
}
