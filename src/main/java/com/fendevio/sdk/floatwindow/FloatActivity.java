/*
 * Shows a signed-in player's floating menu as a left-side panel in landscape or a bottom panel in
 * portrait, and hides the floating icon while the menu is open. Each menu entry opens a web page
 * in FloatWebActivity through web(), launches another app or a link, or logs the player out.
 * onCreate starts two background requests whose results go into static fields of
 * WancmsSDKAppService and into the labels of both panels. All user, game and server values come
 * from WancmsSDKAppService's static state, so userinfo must be filled in before this screen opens.
 */
package com.fendevio.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class FloatActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FloatWebActivity";
	/**
	 * Count labels written by getdjq, one per panel; both are updated together so either
	 * orientation shows the same value.
	 */
	private TextView float_left_djqnumber, float_tv_djqnumber;
	private View viewclose;
	/**
	 * Each action appears once per panel and both copies share one click handler; only the bottom
	 * panel has a gift entry.
	 */
	private RelativeLayout rlLeft, rlBottom, rlLeftUser, rlLeftRecord,
			rlLeftMessage, rlLeftKefu, rlLeftExit, rlBottomUser, rlBottomGift,
			rlBottomRecord, rlBottomMessage, rlBottomKefu, rlBottomExit,
			rlLeftGongGao, rlBottomGonggao;
	private TextView tvLeftPtv, tvLeftUsername, tvBottomPtb, tvBottomUsername;
	/**
	 * Static and copied from FloatViewImpl in onCreate; the exit branches set it to null after one
	 * callback, so a logout is reported at most once per copy.
	 */
	public static OnLogoutListener logoutlistener;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the requested orientation before the layout is inflated.
		setDirection();
		// MResource looks resource ids up by name at runtime, so each name here must exist in the
		// layout or findViewById gets an unknown id.
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"wancms_floatshow_layout"));
        mContext=this;
		rlLeft = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left"));
		rlBottom = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom"));
		float_left_djqnumber = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_djqnumber"));
		float_tv_djqnumber = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_tv_djqnumber"));

		viewclose = findViewById(MResource.getIdByName(getApplication(), "id",
				"float_close"));
		rlLeftUser = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_user"));
		rlLeftRecord = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_record"));
		rlLeftMessage = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_message"));
		rlLeftKefu = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_kefu"));
		rlLeftExit = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_exit"));
		rlLeftGongGao = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_gonggao"));

		rlBottomUser = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_user"));
		rlBottomGift = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_gift"));
		rlBottomRecord = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_record"));
		rlBottomMessage = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_message"));
		rlBottomKefu = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_kefu"));
		rlBottomExit = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_exit"));
		rlBottomGonggao = (RelativeLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_bottom_gonggao"));

		tvLeftPtv = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_ptbnumber"));
		tvBottomPtb = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_tv_ptbnumber"));
		tvLeftUsername = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_left_username"));
		tvBottomUsername = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "float_tv_username"));

		// userinfo is dereferenced directly; it must be non-null when this activity starts.
		tvLeftUsername.setText("用户:" + WancmsSDKAppService.userinfo.username);
		tvBottomUsername.setText("用户:"
				+ WancmsSDKAppService.userinfo.username);

		logoutlistener = FloatViewImpl.logoutlistener;

		viewclose.setOnClickListener(this);
		rlLeftUser.setOnClickListener(this);
		rlLeftRecord.setOnClickListener(this);
		rlLeftMessage.setOnClickListener(this);
		rlLeftKefu.setOnClickListener(this);
		rlLeftExit.setOnClickListener(this);
		rlLeftGongGao.setOnClickListener(this);

		rlBottomUser.setOnClickListener(this);
		rlBottomGift.setOnClickListener(this);
		rlBottomRecord.setOnClickListener(this);
		rlBottomMessage.setOnClickListener(this);
		rlBottomKefu.setOnClickListener(this);
		rlBottomExit.setOnClickListener(this);
		rlBottomGonggao.setOnClickListener(this);

		// Both branches fill the window and differ only in gravity and in which panel is visible;
		// any other orientation value leaves the panels as the layout defines them.
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.LEFT);
			rlLeft.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.GONE);
			FloatViewImpl.hidFloat();
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.BOTTOM);
			rlLeft.setVisibility(View.GONE);
			rlBottom.setVisibility(View.VISIBLE);
			FloatViewImpl.hidFloat();
		}
		// The two requests run independently and may finish in either order; each one only writes
		// its own labels.
		getPtb();
		getdjq();

	}

	private void setDirection() {
		// "1" forces landscape, "2" forces portrait, and any other value leaves the orientation to
		// the system.
		if ("1".equals(WancmsSDKAppService.direction))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if ("2".equals(WancmsSDKAppService.direction))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.LEFT);
			rlLeft.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.GONE);
			FloatViewImpl.hidFloat();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			getWindow().setGravity(Gravity.BOTTOM);
			rlLeft.setVisibility(View.GONE);
			rlBottom.setVisibility(View.VISIBLE);
			FloatViewImpl.hidFloat();
		}

	}

	@Override
	public void onClick(View v) {
		// Each check is a separate if rather than else-if, so a click runs every branch whose view
		// id matches.
		if (v.getId() == viewclose.getId()) {
			finish();
			FloatViewImpl.ShowFloat();
		}

		if (v.getId() == rlLeftUser.getId()) {
			// The user page receives the signed query built by url().
			web("用户中心", url(UConstants.getInstance().getURLFloatUSER()));
		}
		if (v.getId() == rlLeftGongGao.getId()) {
			// The notice page gets the game and server ids in plain query parameters, without a
			// signature.
			web("公告",
					UConstants.getInstance().getURLFloatGONGGAO() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlLeftRecord.getId()) {
			// Opens the installed app if the package is present; otherwise a VIEW intent hands the
			// jump URL to whichever app handles it.
			if(Util.isAppInstalled(mContext, "com.douyou.vplay.android")){
				   Util.openOtherApp(mContext, "com.douyou.vplay.android");
			  
			   }else{
			      Intent intent = new Intent();
			      intent.setAction("android.intent.action.VIEW");
			      Uri uri =Uri.parse(UConstants.getInstance().getJumpAppUrl());
			      intent.setData(uri);
			      startActivity(intent);
			   }

		}
		if (v.getId() == rlLeftMessage.getId()) {
			web("攻略",
					UConstants.getInstance().getURLFloatNESSAGE() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlLeftKefu.getId()) {
			// The support page receives only the username as its query.
			web("客服中心", UConstants.getInstance().getURLFloatKefu() + "?username="
					+ WancmsSDKAppService.userinfo.username);
		}

		// Logout order: notify and clear the listener, mark the session logged out, hide the
		// floating icon, dismiss the float window, then close this menu.
		if (v.getId() == rlLeftExit.getId()) {
			if (logoutlistener != null) {
				LogoutcallBack logoutcallback = new LogoutcallBack();
				logoutcallback.username = WancmsSDKAppService.userinfo.username;
				logoutlistener.logoutSuccess(logoutcallback);
				logoutlistener = null;
			}
			WancmsSDKAppService.isLogin = false;
			FloatViewImpl.hidFloat();
			FloatWindowManager.getInstance().dismissWindow();
			finish();
		}

		// The bottom-panel branches below repeat the left-panel actions, plus a gift page that
		// also uses the signed url().
		if (v.getId() == rlBottomUser.getId()) {
			web("用户中心", url(UConstants.getInstance().getURLFloatUSER()));
		}
		if (v.getId() == rlBottomGift.getId()) {
			web("礼包中心", url(UConstants.getInstance().getURLFloatGift()));
		}
		if (v.getId() == rlBottomRecord.getId()) {
			if(Util.isAppInstalled(mContext, "com.douyou.vplay.android")){
				   Util.openOtherApp(mContext, "com.douyou.vplay.android");
			  
			   }else{
			      Intent intent = new Intent();
			      intent.setAction("android.intent.action.VIEW");
			      Uri uri =Uri.parse(UConstants.getInstance().getJumpAppUrl());
			      intent.setData(uri);
			      startActivity(intent);
			   }

		}
		if (v.getId() == rlBottomMessage.getId()) {
			web("攻略",
					UConstants.getInstance().getURLFloatNESSAGE() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlBottomGonggao.getId()) {
			web("公告",
					UConstants.getInstance().getURLFloatGONGGAO() + "?gid="
							+ WancmsSDKAppService.gameid + "&sid="
							+ WancmsSDKAppService.serverid);
		}
		if (v.getId() == rlBottomKefu.getId()) {
			web("客服中心", UConstants.getInstance().getURLFloatKefu() + "?username="
					+ WancmsSDKAppService.userinfo.username);
		}
		if (v.getId() == rlBottomExit.getId()) {
			if (logoutlistener != null) {
				LogoutcallBack logoutcallback = new LogoutcallBack();
				logoutcallback.username = WancmsSDKAppService.userinfo.username;
				logoutlistener.logoutSuccess(logoutcallback);
				logoutlistener = null;
			}
			WancmsSDKAppService.isLogin = false;
			FloatViewImpl.hidFloat();
			FloatWindowManager.getInstance().dismissWindow();
			finish();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key returns true without reaching super.onKeyUp, so the default back handling
		// that runs from there is skipped.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return flag;
		}
		// For any other key, obtains the FloatViewImpl instance with this activity as the context,
		// shows the floating icon again, and then passes the key to the default handling.
		FloatViewImpl.getInstance(this);
		FloatViewImpl.ShowFloat();
		flag = super.onKeyUp(keyCode, event);

		return flag;
	}

	/** 拼接URL **/
	public String url(String url) {
		// The app key only goes into the string that is hashed; it never appears in the returned
		// URL.
		String appkey = "YOUR_APP_KEY";
		// 时间戳
		String time = String.valueOf(System.currentTimeMillis());
		// Drops the last three digits of the millisecond clock to get seconds, for example
		// "1234567890123" becomes "1234567890".
		String timeStr = time.substring(0, time.length() - 3);
		String sign = "username=" + WancmsSDKAppService.userinfo.username
				+ "&appkey=" + appkey + "&logintime=" + timeStr;
		// 对签名串做MD5
		sign = Md5Util.md5(sign);
		// Example result: url + "?gameid=G&username=U&logintime=1234567890&sign=<md5>". The base
		// url must not already contain a query, because "?" is always appended.
		return url + "?gameid=" + WancmsSDKAppService.gameid + "&username="
				+ WancmsSDKAppService.userinfo.username + "&logintime="
				+ timeStr + "&sign=" + sign;
	}

	public void web(String name, String url) {
		// Uses FLAG_ACTIVITY_NEW_TASK and passes the page address and title under the extras keys
		// "url" and "title_general_purpose".
		Intent intent_view = new Intent(mContext,
				FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title_general_purpose", name);
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_view);
	}

	public void getPtb() {

		// doInBackground runs on a worker thread and onPostExecute on the main thread, so the
		// TextView updates happen only in onPostExecute.
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {

				JSONObject json = new JSONObject();
				try {

					// Request keys are "z" for the app id and "b" for the username; if put throws,
					// the request is still sent with whatever keys were already added.
					json.put("z", WancmsSDKAppService.appid);
					json.put("b", WancmsSDKAppService.userinfo.username);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return GetDataImpl.getInstance(mContext)
						.refreshTTB(json.toString());

			}

			@Override
			protected void onPostExecute(ResultCode result) {

				if (result != null) {
					// Code 1 parses data as an int and shows it in both labels; non-numeric data
					// leaves the stored value and the labels unchanged.
					if (result.code == 1) {
						try {
							WancmsSDKAppService.ttb = Integer
									.parseInt(result.data);
							tvBottomPtb.setText(WancmsSDKAppService.ttb + "");
							tvLeftPtv.setText(WancmsSDKAppService.ttb + "");

						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Code -2 resets the stored balance to 0, but the labels keep their previous
					// text.
					if (result.code == -2) {
						WancmsSDKAppService.ttb = 0;
					}
				}
			}

		}.execute();
	}

	/**
	 * Follows the same request pattern as getPtb and adds the game id under "c".
	 */
	public void getdjq() {
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("z", WancmsSDKAppService.appid);
					json.put("c", WancmsSDKAppService.gameid);
					json.put("b", WancmsSDKAppService.userinfo.username);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return GetDataImpl.getInstance(
						FloatActivity.this).refreshDjq(json.toString());

			}

			@Override
			protected void onPostExecute(ResultCode result) {

				// Unlike getPtb, the labels are refreshed for every non-null result. Code -2 shows
				// 0, and any other code shows the value stored before; a null result leaves the
				// labels untouched.
				if (result != null) {
					if (result.code == 1) {
						try {
							WancmsSDKAppService.djq = Integer
									.parseInt(result.data);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (result.code == -2) {
						WancmsSDKAppService.djq = 0;
					}
					float_left_djqnumber.setText(WancmsSDKAppService.djq + "");
					float_tv_djqnumber.setText(WancmsSDKAppService.djq + "");
				}

			}

		}.execute();
	}

}
