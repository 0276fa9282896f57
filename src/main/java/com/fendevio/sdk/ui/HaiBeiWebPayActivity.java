/*
 * Shows a third-party Alipay cashier page in a WebView. onCreate sets the orientation, layout and
 * WebView, and then load() places the order off the main thread with a fresh number from
 * AlipayFragment.getOutTradeNo. The reply is loaded either as a URL or as HTML. Links the page
 * opens go through open(), which hands WeChat and Alipay links to those apps. Leaving through back
 * or the back icon always returns result 300, while a failed order finishes without setting a
 * result. Subclasses change only order() and title().
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Util;

/**
 * 海贝支付宝网页收银台：向服务器下单后在WebView中显示收银台，离开时返回300(网页支付回调)
 */
public class HaiBeiWebPayActivity extends Activity implements View.OnClickListener {

	WebView webView;
	/** 离开页面时的结果码 */
	int backResult = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// direction "1" forces landscape and "2" portrait; any other value leaves the orientation
		// as declared.
		if ("1".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("2".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(MResource.getIdByName(this, "layout", "web_activity"));
		webView = (WebView) findViewById(MResource.getIdByName(this, "id", "web_view"));
		// The shared web_activity layout's progress bar is hidden, since no WebChromeClient set
		// here would update it.
		findViewById(MResource.getIdByName(this, "id", "web_progress_bar")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(this);
		((TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"))).setText(title());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return open(url);
			}
		});
		load();
	}

	String title() {
		return "支付宝支付";
	}

	/** 服务器下单，收银台地址或表单在data中 */
	ResultCode order(Intent i, String orderid) {
		return GetDataImpl.getInstance(this).chargeHaiBei(i.getStringExtra("payid"), i.getDoubleExtra("price", 0),
				i.getStringExtra("username"), WancmsSDKAppService.userinfo.trumpetusername, i.getStringExtra("roleid"),
				i.getStringExtra("serverid"), i.getDoubleExtra("discount", 1), i.getDoubleExtra("cost_price", 0),
				WancmsSDKAppService.gameid, orderid, Util.getDeviceId(this), WancmsSDKAppService.appid,
				WancmsSDKAppService.agentid, i.getStringExtra("productname"), i.getStringExtra("productdesc"),
				i.getStringExtra("fcallbackurl"), i.getStringExtra("attach"), i.getStringExtra("cid"));
	}

	void load() {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				try {
					return order(getIntent(), AlipayFragment.getOutTradeNo());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				// The reply may arrive after the user has left; stopping here keeps the destroyed
				// WebView from being touched.
				if (isFinishing()) {
					return;
				}
				if (result != null && result.code == 1 && result.data != null) {
					// data starting with http is a cashier address to load; anything else is
					// treated as an HTML page and loaded inline.
					if (result.data.startsWith("http")) {
						webView.loadUrl(result.data);
					} else {
						webView.loadDataWithBaseURL(null, result.data, "text/html", "utf-8", null);
					}
				} else {
					Toast.makeText(HaiBeiWebPayActivity.this, result == null ? "本地服务器错误,生成订单失败!" : result.msg,
							Toast.LENGTH_SHORT).show();
					// finish() is called without setResult, so the caller gets RESULT_CANCELED
					// rather than 300.
					finish();
				}
			}
		}.execute();
	}

	/** 微信、支付宝的链接交给对应的应用 */
	boolean open(String url) {
		try {
			if (url.startsWith("weixin://")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// The Alipay link is parsed as an intent: URI. Adding the browsable category and
			// clearing component and selector limit it to apps that accept links from a browser.
			if (url.contains("platformapi/startApp") || url.contains("platformapi/startapp") || url.startsWith("alipays://")) {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false, which also happens after a failure such as no app handling the link,
		// lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(backResult);
		finish();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
