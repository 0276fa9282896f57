/*
 * Places a WeChat H5 order through the AlipayFragment payment flow, changing only the order
 * request and the screen title.
 */
package com.fendevio.sdk.ui;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Util;

/**
 * 微信H5支付：向服务器下单，在WebActivity2中打开支付页面
 */
public class WXH5Fragment extends AlipayFragment {

	@Override
	ResultCode order() {
		// Sends channel "wx" and reads userinfo from WancmsSDKAppService, so userinfo must be set
		// before ordering.
		return GetDataImpl.getInstance(ctx).chargeWXH5("wx", paymoney, cid, WancmsSDKAppService.userinfo.username,
				WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, discount, cost_price, WancmsSDKAppService.gameid,
				orderid, Util.getDeviceId(ctx), WancmsSDKAppService.appid, WancmsSDKAppService.agentid, productname, productdesc,
				fcallbackurl, attach);
	}

	@Override
	String title() {
		return "微信支付";
	}
}
