/*
 * Signs the launching intent's order extras with its MD5Key extra and opens the gateway URL in the
 * inherited web view. It finishes with result 500 once navigation reaches the backurl extra; other
 * URLs go to the parent's open.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;

import com.fendevio.sdk.util.Md5Util;

import java.net.URLEncoder;

/**
 * 盛付通微信H5收银台：用MD5Key签名订单后打开收银台，页面到达backurl时返回500
 */
public class XQTWebPayActivity extends HaiBeiWebPayActivity {
	/** 收银台地址 */
	static final String GATEWAY = "https://sdk-api.example/shengpay/h5";
	String backurl;

	@Override
	String title() {
		return "微信支付";
	}

	@Override
	void load() {
		backResult = RESULT_CANCELED;
		Intent i = getIntent();
		backurl = i.getStringExtra("backurl");
		String[] keys = {"customerid", "OrderNo", "OrderAmount", "ProductName", "noticeurl", "backurl"};
		String sign = "", query = "";
		try {
			for (String k : keys) {
				String v = i.getStringExtra(k);
				// Null or empty extras are left out of both the signed text and the query.
				if (v == null || v.equals("")) {
					continue;
				}
				sign += k + "=" + v + "&";
				query += k + "=" + URLEncoder.encode(v, "UTF-8") + "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: customerid=7 and OrderNo=A1 sign MD5 of "customerid=7&OrderNo=A1&key=" plus
		// MD5Key, in upper-case hex. The query carries URL-encoded values.
		sign = Md5Util.md5(sign + "key=" + i.getStringExtra("MD5Key")).toUpperCase();
		webView.loadUrl(GATEWAY + "?" + query + "sign=" + sign);
	}

	@Override
	boolean open(String url) {
		if (backurl != null && url.startsWith(backurl)) {
			setResult(500);
			finish();
			return true;
		}
		return super.open(url);
	}
}
