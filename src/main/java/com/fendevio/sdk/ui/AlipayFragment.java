/*
 * Places an Alipay order with the server and opens the returned pay page. The host activity must
 * call setContext first, because it copies the pay details from the activity's intent into the
 * fields that pay() and order() read. pay() checks the network and shows a loading dialog. On a
 * background thread it makes an order number, records it in shared static fields and preferences,
 * and then calls order(). On success it starts WebActivity2 for result, using the server's data as
 * the URL.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;
import com.reyun.tracking.sdk.Tracking;

import java.util.Random;

/**
 * 支付宝H5支付：向服务器下单，在WebActivity2中打开支付页面
 */
public class AlipayFragment extends BaseFragment {

	Activity context;
	String roleid, serverid, productname, productdesc, fcallbackurl, attach, orderid;
	double discount = 1;

	public void setContext(Activity context) {
		this.context = context;
		ctx = context;
		Intent intent = context.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0);
		// paymoney falls back to the undiscounted money extra when the host leaves it out, and
		// discount falls back to 1.
		paymoney = intent.getDoubleExtra("paymoney", cost_price);
		discount = intent.getDoubleExtra("discount", 1);
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}

	/** 服务器下单 */
	ResultCode order() {
		// Runs on the background thread and relies on orderid having been set there just before;
		// "zfb" picks the channel.
		return GetDataImpl.getInstance(ctx).alipay2server("zfb", paymoney, cid, WancmsSDKAppService.userinfo.username,
				WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount, cost_price, WancmsSDKAppService.gameid,
				orderid, Util.getDeviceId(ctx), WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname, productdesc,
				fcallbackurl, attach);
	}

	String title() {
		return "支付宝支付";
	}

	public void pay() {
		if (!NetworkImpl.isNetWorkConneted(ctx)) {
			Toast.makeText(ctx, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showDialog(context, "正在加载中...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				orderid = getOutTradeNo();
				if (!TextUtils.isEmpty(WancmsSDKAppService.reyunAppKey)) {
					Tracking.setOrder(orderid, "CNY", (float) paymoney);
				}
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid", orderid);
				SaveUserInfoManager.getInstance(ctx).save("douyin_orderid_num", "2");
				WancmsSDKAppService.um_order = orderid;
				WancmsSDKAppService.um_pay = paymoney;
				WancmsSDKAppService.reyunweixinPayOrder = orderid;
				try {
					return order();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result means order() threw; code 1 is the only success, and its data is
				// used as the page URL.
				if (result != null && result.code == 1) {
					Intent intent = new Intent(context, WebActivity2.class);
					intent.putExtra("urlKey", result.data);
					intent.putExtra("titleKey", title());
					// 结果回到ChargeActivity(请求码200)，之后进入等待确认页面
					context.startActivityForResult(intent, 200);
				} else {
					Toast.makeText(ctx, result == null ? "本地服务器错误,生成订单失败!" : result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	static String getOutTradeNo() {
		// nextInt(9999) gives 0..9998, % 9000 folds that to 0..8999, and + 1000 gives a four-digit
		// suffix 1000..9999; e.g. millis 1234567890123 and r 4321 give "12345678901234321".
		int r = new Random().nextInt(9999) % 9000 + 1000;
		return System.currentTimeMillis() + "" + r;
	}
}
