/*
 * Starts a WeChat login or payment from the extras of the launching intent, then closes itself.
 * onCreate reads the "WeChatType" extra and, for "WeChatPay", copies the payment fields into a
 * WeChatPayBean. It then shows a progress dialog and sends either a SendAuth request or a PayReq
 * through the IWXAPI. A resume counter finishes the screen when the user comes back from WeChat. A
 * separate chain fetches an access token from codeRequest, builds userRequest from it, fetches the
 * profile on a worker thread and passes each response to a Handler, ending with result code 200.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevio.sdk.domain.WeChatPayBean;
import com.fendevio.sdk.domain.WeChatUserInfo;
import com.fendevio.sdk.domain.WeiXinInfo;
import com.fendevio.sdk.util.BaseApplication;
import com.fendevio.sdk.util.NetworkManage;
import com.fendevio.sdk.util.UConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * 微信登录与支付
 */
public class WeChatPayActivity extends Activity implements
		IWXAPIEventHandler
{

	private static final String TAG = WeChatPayActivity.class.getSimpleName();

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI WXapi;
	private ProgressDialog dialog;
	private Context mContext = this;
	/**
	 * Written by getCodeRequest and read by WXGetAccessToken; being static, the last URL built by
	 * any instance is the one used.
	 */
	private static String codeRequest;
	/**
	 * Set by handlerWX once the token arrives, then read by getUserWeChatData on the worker
	 * thread.
	 */
	private static String userRequest;
	private static String get_access_token = "";
	private Thread thread;
	private Handler handlerWX;
	private Thread threadUserInfo = null;
	private Intent intentFromApp;
	private Handler handlerWeChatUserInfo;
	private String weChatType = "";
	/**
	 * Stays null unless WeChatType is "WeChatPay"; register2WeChat closes the screen when a pay
	 * request finds it null.
	 */
	private WeChatPayBean weChatPayBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		intentFromApp = getIntent();
		getWeChatConfig();
	}

	private void getWeChatConfig()
	{
		if (null != intentFromApp)
		{
			weChatType = intentFromApp.getStringExtra("WeChatType");
			// Recorded in shared application state before any request is sent; a missing extra
			// stores null.
			BaseApplication.userOperateType = weChatType;
			if ("WeChatLogin".equals(weChatType))
			{
			}

			if ("WeChatPay".equals(weChatType))
			{
				weChatPayBean = new WeChatPayBean();
				weChatPayBean.setAppid(intentFromApp.getStringExtra("appid"));
				weChatPayBean.setPartnerid(intentFromApp.getStringExtra("partnerid"));
				weChatPayBean.setPrepayid(intentFromApp.getStringExtra("prepayid"));
				weChatPayBean.setNoncestr(intentFromApp.getStringExtra("noncestr"));
				weChatPayBean.setTimestamp(intentFromApp.getStringExtra("timestamp"));
				weChatPayBean.setPackages(intentFromApp.getStringExtra("packages"));
				weChatPayBean.setSign(intentFromApp.getStringExtra("sign"));
			}

			// Runs for any type, including an unknown one, in which case register2WeChat only
			// checks the install and registers.
			onWeChat();
		}
	}

	private void onWeChat()
	{
		// Any exception from registration is swallowed, so the screen stays open in whatever
		// dialog state it reached.
		try
		{
			showProgress("请稍等");
			register2WeChat();
		} catch (Exception e)
		{
		}
	}

	protected void showProgress(String content)
	{
		dialog = ProgressDialog.show(this, "提示", content);
		dialog.setCanceledOnTouchOutside(false);
		// Cancelable, so the back key can close the dialog, but tapping outside it cannot.
		dialog.setCancelable(true);
	}

	private void register2WeChat()
	{

		if (null == WXapi)
		{
			WXapi = WXAPIFactory.createWXAPI(mContext,
					UConstants.WX_APP_ID, true);
		}

		// Without WeChat installed, no request is sent and only the dialog is closed; the screen
		// stays open behind the toast.
		if (!WXapi.isWXAppInstalled())
		{
			Toast.makeText(mContext, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
			dismissProgress();
			return;
		}

		WXapi.registerApp(UConstants.WX_APP_ID);

		if (null != weChatType)
		{
			if ("WeChatLogin".equals(weChatType))
			{
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				WXapi.sendReq(req);
			}

			if ("WeChatPay".equals(weChatType))
			{
				if (null != weChatPayBean)
				{
					PayReq req = new PayReq();
					req.appId = weChatPayBean.getAppid();
					req.partnerId = weChatPayBean.getPartnerid();
					req.prepayId = weChatPayBean.getPrepayid();
					req.nonceStr = weChatPayBean.getNoncestr();
					req.timeStamp = weChatPayBean.getTimestamp();
					req.packageValue = weChatPayBean.getPackages();
					req.sign = weChatPayBean.getSign();
					req.extData = "app data"; // optional
					// sendReq returns false when the request could not be handed to WeChat; the
					// screen then closes with a signature-failure toast.
					if (!WXapi.sendReq(req))
					{
						Toast.makeText(mContext, "签名失败!", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else
				{
					dismissProgress();
					finish();
				}
			}
		}

		// Reached on every path that did not return early, so the dialog closes right after the
		// request is handed over, not when WeChat answers; dismissProgress tolerates a dialog that
		// is already closed.
		dismissProgress();
	}

	protected void dismissProgress()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	private int resumeCount = 0;

	@Override
	protected void onResume()
	{
		super.onResume();
		// The first onResume comes at launch and raises the count to 1; the next one, after the
		// user returns from WeChat, sees 1 and finishes the screen.
		if (resumeCount == 1)
		{
			finish();
		}
		resumeCount++;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// A shared status of 401 clears the stored response, resets the status to 100 and ends the
		// whole process, not just this screen.
		if (BaseApplication.status == 401)
		{
			BaseApplication.resp = null;
			BaseApplication.status = 100;
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq baseReq)
	{
	}

	// 发送到微信请求的响应结果将回调到该方法
	@Override
	public void onResp(BaseResp baseResp)
	{
	}

	public static String getCodeRequest(String code)
	{
		// String.replace swaps every occurrence of each placeholder, and each value is URL-encoded
		// first.
		codeRequest = UConstants.GET_CODE_REQUEST.replace("APPID",
				urlEnodeUTF8(UConstants.WX_APP_ID));
		codeRequest = codeRequest.replace("SECRET",
				urlEnodeUTF8(UConstants.WX_APP_SECRET));
		codeRequest = codeRequest.replace("CODE",
				urlEnodeUTF8(code));
		return codeRequest;
	}

	public static String urlEnodeUTF8(String str)
	{
		// Falls back to the raw input if encoding throws; for example "a b&c" encodes to
		// "a+b%26c".
		String result = str;
		try
		{
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private void WXGetAccessToken()
	{
		try
		{
			// This is a blocking network call, so it runs off the main thread, as downloadRun
			// does. It needs codeRequest already built by getCodeRequest and handlerWX already
			// created by handlerWeChat.
			String res = NetworkManage.getInstance()
					.doGetHttpResponse(codeRequest);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("token", res);
			message.setData(bundle);
			handlerWX.sendMessage(message);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void handlerWeChat()
	{
		// Created without a Looper argument, so it delivers on the thread that called
		// handlerWeChat; it parses the token JSON and starts the user-info fetch.
		handlerWX = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String token = msg.getData().getString("token");
				Gson gson = new Gson();
				WeiXinInfo weiXinInfo = gson.fromJson(token, WeiXinInfo.class);
				if (null != weiXinInfo)
				{
					String get_user_info_url = getUserInfo(
							weiXinInfo.access_token, weiXinInfo.openid);
					userRequest = get_user_info_url;
					WXGetUserInfo(get_user_info_url);
				}
			}
		};

	}

	private void WXGetUserInfo(String url)
	{
		// The receiving handler is set up before the thread starts, so the posted result always
		// has a target.
		handlerUserInfo();
		threadUserInfo = new Thread(downloadWeChatUserInfo);
		threadUserInfo.start();
	}

	public Runnable downloadRun = new Runnable()
	{

		@Override
		public void run()
		{
			WXGetAccessToken();
		}
	};

	public Runnable downloadWeChatUserInfo = new Runnable()
	{
		@Override
		public void run()
		{
			getUserWeChatData();
		}
	};

	private void getUserWeChatData()
	{
		try
		{
			// Reads userRequest, which handlerWX set just before this thread started.
			String res = NetworkManage.getInstance()
					.doGetHttpResponse(userRequest);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("user", res);
			msg.setData(bundle);
			handlerWeChatUserInfo.sendMessage(msg);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void handlerUserInfo()
	{
		handlerWeChatUserInfo = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String userInfo = msg.getData().getString("user");
				// The dialog closes even when the JSON yields no user object; the screen then
				// stays open with no result set.
				dismissProgress();
				Gson gson = new Gson();
				WeChatUserInfo weChatUserInfo = gson.fromJson(userInfo,
						WeChatUserInfo.class);
				if (null != weChatUserInfo)
				{
					Intent intent = new Intent(mContext, ChargeActivity.class);
					intent.putExtra("openid", weChatUserInfo.openid);
					intent.putExtra("nickname", weChatUserInfo.nickname);
					intent.putExtra("sex", weChatUserInfo.sex);
					intent.putExtra("province", weChatUserInfo.province);
					intent.putExtra("city", weChatUserInfo.city);
					intent.putExtra("country", weChatUserInfo.country);
					intent.putExtra("headimgurl", weChatUserInfo.headimgurl);
					intent.putExtra("unionid", weChatUserInfo.unionid);
					// Result code 200 carries the profile fields back to the caller;
					// ChargeActivity is named in the intent but is not started here.
					setResult(200, intent);

					dismissProgress();
					// Shared state is reset the same way onRestart does it, before the screen
					// closes.
					BaseApplication.resp = null;
					BaseApplication.status = 100;
					finish();
				}
			}
		};

	}

	public static String getUserInfo(String access_token, String openid)
	{
		String userInfo = UConstants.GET_USER_INFO.replace("ACCESS_TOKEN",
				urlEnodeUTF8(access_token));
		userInfo = userInfo.replace("OPENID",
				urlEnodeUTF8(openid));
		return userInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (dialog != null)
			{
				dismissProgress();
			}
			finish();
			// Back closes the dialog and the screen without setting any login or payment result.
			return false;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
