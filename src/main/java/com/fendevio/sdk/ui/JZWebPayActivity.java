/*
 * Reuses HaiBeiWebPayActivity's whole page flow (orientation, WebView, background order, app
 * hand-off and result 300 on leaving) and only swaps the order call.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Util;

/**
 * 金猪支付宝网页收银台：同海贝，向金猪接口下单
 */
public class JZWebPayActivity extends HaiBeiWebPayActivity {

	/**
	 * Reads the same intent extras in the same order as the parent's order() but passes them to
	 * chargeJZ; load() calls this with a fresh order number.
	 */
	@Override
	ResultCode order(Intent i, String orderid) {
		return GetDataImpl.getInstance(this).chargeJZ(i.getStringExtra("payid"), i.getDoubleExtra("price", 0),
				i.getStringExtra("username"), WancmsSDKAppService.userinfo.trumpetusername, i.getStringExtra("roleid"),
				i.getStringExtra("serverid"), i.getDoubleExtra("discount", 1), i.getDoubleExtra("cost_price", 0),
				WancmsSDKAppService.gameid, orderid, Util.getDeviceId(this), WancmsSDKAppService.appid,
				WancmsSDKAppService.agentid, i.getStringExtra("productname"), i.getStringExtra("productdesc"),
				i.getStringExtra("fcallbackurl"), i.getStringExtra("attach"), i.getStringExtra("cid"));
	}
}
