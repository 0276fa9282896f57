/*
 * Hosts a WebView that loads a find page built from the service's game id and user name, and
 * connects page scripts to native actions. Script calls on the AndroidWebView object store their
 * arguments in fragment fields and post a numbered message (100 pay, 101 open app, 102 share) to
 * WebHandler. WebHandler then runs the matching fragment method on the thread that created it.
 * Navigations pass through PayWebViewClient, which hands payment-scheme URLs to other apps. The
 * host activity must implement FloatDetailed, and the fragment registers itself with it once its
 * view is ready.
 */
package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends Fragment {

	final String TAG = "FindFragment";

	WebView webView;
	ProgressBar progressBar;
	FloatDetailed floatDetailed;
	/**
	 * Built once when the fragment is constructed, from static service values, so the game id and
	 * user info must already be set; a null userinfo throws NullPointerException here.
	 */
	String url = UConstants.getInstance().getFind() + "?gameid=" + WancmsSDKAppService.gameid + "&username="
			+ WancmsSDKAppService.userinfo.username;
	/**
	 * Created before initWeb registers the script bridge, so bridge calls always find it set.
	 */
	WebHandler mHandler;

	/**
	 * Written by bridge methods on a script thread and read later by WebHandler; a second call
	 * made before the message is handled overwrites the first call's values.
	 */
	String intoAppCode;
	String intoAppUrl;

	String payMoneyType;
	String payMoneyUrl;
	String intoAppGameId;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The cast throws ClassCastException unless the host activity implements FloatDetailed.
		floatDetailed = (FloatDetailed) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_find"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the handler must exist before initWeb adds the bridge that posts to it,
		// and initView must bind the views before initWeb configures them.
		mHandler = new WebHandler(this);
		initView(view);
		initWeb(); 
		initData();
		floatDetailed.setFindFragment(this);
	}

	private void initData() {
		webView.loadUrl(url);
	}

	private void initView(View view) {
		webView = (WebView) view.findViewById(MResource.getIdByName(getActivity(), "id", "wv_find"));
		progressBar = (ProgressBar) view.findViewById(MResource.getIdByName(getActivity(), "id", "web_progress_bar"));
	}
	public void resetWeb() {
	}
	private void initWeb() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Starts with software rendering; onPageFinished switches to hardware once a page has
		// loaded.
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Page scripts reach JsInterface through the global name AndroidWebView.
		webView.addJavascriptInterface(new JsInterface(getContext()), "AndroidWebView");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar resets to 0 and hides; any lower value shows the bar at that
				// value, e.g. 40 shows it at 40.
				if (newProgress == end) {
					progressBar.setProgress(start);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new PayWebViewClient());
	}

	/**
	 * Bounds for the progress callback; end is the completion value WebChromeClient reports.
	 */
	int end = 100;
	int start = 0;

	/**
	 * These methods run on a WebView script thread rather than the main thread, so the pay, app
	 * and share calls pass their work to WebHandler instead of acting directly.
	 */
	private class JsInterface {
		Context context;

		JsInterface(Context context) {
			this.context = context;
		}
		/**
		 * 新窗口处理
		 * */
		@JavascriptInterface
		public void findOpenNewWindow(String url) {
			// A null or empty URL is ignored; otherwise the URL goes to whichever app handles
			// ACTION_VIEW for it, not to this WebView.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri webUrl = Uri.parse(url);
				intent.setData(webUrl);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void payMoney(String type, String url) {
			payMoneyType = type;
			payMoneyUrl = url;
			// Message 100 makes WebHandler load payMoneyUrl in this WebView.
			Message message = new Message();
			message.what = 100;
			mHandler.sendMessage(message);
		}
		@JavascriptInterface
		public void intoApp(final String code, final String url) {
			intoAppCode = code;
			intoAppUrl = url;
			// Clears any game id left by the three-argument overload, so jumpApp adds no gid
			// extra.
			intoAppGameId = null;
			Message.obtain(mHandler, 101).sendToTarget();

		}
		@JavascriptInterface
		public void intoApp(final String code, final String url, final String gameId) {
			intoAppCode = code;
			intoAppUrl = url;
			intoAppGameId = gameId;
			Message.obtain(mHandler, 101).sendToTarget();

		}

		@JavascriptInterface
		public void share(String json) {
			// The JSON travels in the message itself rather than in a field, so overlapping share
			// calls each keep their own payload.
			Message.obtain(mHandler, 102, json).sendToTarget();
		}
	}
	private void webPayMoney(String type, String url) {
		// Adds a fixed Referer header to the request for the payment page.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "https://sdk.payhost.example");
		webView.loadUrl(url,extraHeaders);
	}
	/**
	 * Returns true when the URL was handed to another app, which tells the WebView not to load it.
	 * Any exception, such as a malformed intent URI or no app to receive the intent, is swallowed
	 * and gives false, so the WebView loads the URL itself.
	 */
	private boolean startPay(String url) {
		try {
			if (url.startsWith("weixin://")) {//处理微信scheme URL
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			return true;
			}
			//处理支付宝scheme URL
			if(parseScheme(url)){
				// Parses the URL as an intent URI, adds BROWSABLE and clears any explicit
				// component, so only a browsable activity matching the intent can receive it.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				intent.setComponent(null);
				startActivity(intent);
				return true;
			}

		} catch (Exception e) {

		}
		return false;
	}
	class PayWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return startPay(url);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request overload, used from API 21, delegates to the String overload so both
			// paths go through startPay.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, keeping hardware rendering from then on.
			webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (request.isForMainFrame()) {
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	/**
	 * 解析url，是否是启用支付宝
	 * @param url
	 * @return
	 */
	public boolean parseScheme(String url){
		// Matches platformapi/startApp in either capitalisation anywhere in the URL. Above API 23
		// it also accepts platformapi together with startApp or startpp in separate places, e.g.
		// .../platformapi/x?startApp.
		if (url.contains("platformapi/startApp") || url.contains("platformapi/startapp")){
			return true;
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				if (url.contains("platformapi") && (url.contains("startApp") || url.contains("startpp"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stores the share JSON under the given key next to actionId, then hands off to the Bundle
	 * overload.
	 */
	private void jumpApp(int actionId, String key, String json,String url) {
		Bundle bundle = new Bundle();
		bundle.putInt("actionId", actionId);
		bundle.putString(key, json);
		jumpApp(bundle, url);
	}

	private void jumpApp(int actionId,String gid,String url){
		Bundle bundle = new Bundle();
		bundle.putInt("actionId", actionId);
		// gid is added only when non-empty, so the two-argument intoApp launches without it.
		if (!TextUtils.isEmpty(gid)){
			bundle.putString("gid", gid);
		}
		jumpApp(bundle, url);
	}

	private void jumpApp(Bundle bundle, String url) {
		// If the fixed package is installed, it is relaunched with the bundle as extras. Otherwise
		// url is opened with a param query built from the agent id plus -1, e.g. agentid 7 gives
		// url?param=7-1.
		if (Util.isAppInstalled(getActivity(), "com.douyou.vplay.android")) {
			// Calls killProcess on each running process whose name equals the package before
			// launching with FLAG_ACTIVITY_CLEAR_TASK.
			if (Util.isRunning(getActivity(), "com.douyou.vplay.android")) {
				ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					if (info.processName.equals("com.douyou.vplay.android")) {
						android.os.Process.killProcess(info.pid);
					}
				}
			}
			Intent LaunchIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage("com.douyou.vplay.android");
			// A null launch intent means nothing is started and the bundle is dropped.
			if (LaunchIntent != null) {
				LaunchIntent.putExtras(bundle);
				LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(LaunchIntent);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url + "?param=" + WancmsSDKAppService.agentid + "-1");
			intent.setData(uri);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Gson returns null for empty input, which skips the jump; getAndroidParam must hold an
	 * integer, or parseInt throws.
	 */
	private void share(String json) {
		Gson gson = new Gson();
		WebShareModel shareModel = gson.fromJson(json, WebShareModel.class);
		if (shareModel != null) {
			jumpApp(Integer.parseInt(shareModel.getAndroidParam()), "share_key", json, shareModel.getUrl());
		}
	}

	/**
	 * Static with a weak reference, so messages still queued do not keep a destroyed fragment
	 * alive.
	 */
	public static class WebHandler extends Handler {
		WeakReference<FindFragment> reference;

		WebHandler(FindFragment findFragment) {
			reference = new WeakReference<FindFragment>(findFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the fragment is destroyed (its web view released) is dropped.
			if (reference.get() == null || reference.get().webView == null) {
				return;
			}
			// Reads the argument fields when the message is handled, so it uses the latest values
			// the bridge wrote.
			switch (msg.what) {
				case 100: {
					reference.get().webPayMoney(reference.get().payMoneyType, reference.get().payMoneyUrl);
				}
				break;
				case 101:{
					// parseInt throws NumberFormatException if the page passed a code that is not
					// an integer.
					reference.get().jumpApp(Integer.parseInt(reference.get().intoAppCode), reference.get().intoAppGameId, reference.get().intoAppUrl);
				}
				break;
				case 102:{
					if (msg.obj != null){
						reference.get().share((String) msg.obj);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops loading and detaches both clients before destroy, then clears the field that
		// WebHandler checks.
		if (webView != null) {
			webView.clearHistory();
			webView.removeAllViews();
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}
}
