/*
 * Drives a password reset screen: the user enters a phone number, requests an SMS code, then types
 * the code and a new password twice, and the reset request is sent off the UI thread. On success,
 * the account and password that the server returns are used to log in at once, with a progress
 * dialog shown while it runs. A good login stores the account locally and fills static fields of
 * WancmsSDKAppService and LoginMsgConfig. It then asks the server whether real-name verification
 * is needed. Each path that completes the flow finishes the hosting activity and starts
 * TrumpetActivity with the same login listener.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import org.json.JSONObject;

public class ForgetPwdView extends BaseView {
	/**
	 * Static, so each new instance replaces it for every instance and pending task; every toast,
	 * dialog and service call below reads it.
	 */
	public static FragmentActivity context;
	private Button btn_game_in;
	private EditText et_normal_account,et_pwd;
	private Button btn_get_identifycode;
	private EditText et_phone,et_pwd_again;
	private ImageView iv_user,back31;
	private RelativeLayout rl_login;
	/**
	 * Static like context; login failures are reported to it, and it is handed on to
	 * TrumpetActivity at the end of the flow.
	 */
	private static OnLoginListener loginListener;
	/**
	 * One object collects the phone, code, passwords and device fields across the steps, and each
	 * task builds its JSON from it, so the tasks depend on what onClick and login wrote into it
	 * first.
	 */
	private WancmsUserInfo userInfo;
	
	public ForgetPwdView(final FragmentActivity ctx, OnLoginListener listener) {
		ForgetPwdView.context = ctx;
		loginListener = listener;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
				"wancms_forget_wpd"), null);
		back31 = (ImageView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "back31"));
		btn_get_identifycode = (Button) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_get_identifycode"));//获取验证码
		et_phone = (EditText) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_phone"));//手机号
		et_normal_account = (EditText) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_normal_account"));//验证码
		et_pwd = (EditText) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_pwd"));//新密码
		et_pwd_again = (EditText) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_pwd_again"));//再次输入密码
		btn_get_identifycode.setOnClickListener(this);
		
		btn_game_in = (Button) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_game_in"));
		btn_game_in.setOnClickListener(this);
		rl_login = (RelativeLayout) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "rl_login"));
		// Sizes rl_login from the orientation at construction time, before the view is shown.
		checkHorizontalAndVertical();
		userInfo = new WancmsUserInfo();
		// When the stored "imei" entry is the empty string, the device manager's value is used
		// instead; otherwise the stored one is used.
		userInfo.imeil = SaveUserInfoManager.getInstance(context).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(context).get("imei");
		userInfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
		userInfo.agent = WancmsSDKAppService.agentid;
	}

	/**
	 * The back arrow's clicks go to the caller's listener, not to this view's onClick.
	 */
	public void setOnClick(View.OnClickListener onclick){
		back31.setOnClickListener(onclick);
	}
	@Override
	public View getContentView() {
		return content_view;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==MResource.getIdByName(context, "id", "back31")){
		}
		if(v.getId()==MResource.getIdByName(context, "id", "btn_get_identifycode")){//获取验证码
			// The request goes on only when Util.isFastClick() returns true, so repeated taps can
			// be turned away here.
			if(!Util.isFastClick()){
				return;
			}
			// Without SMS permission the user is warned and no code is requested at all.
			if(!WancmsSDKAppService.sms_flag){
				Toast.makeText(context, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The length test runs on the untrimmed text and needs exactly 11 characters; the
			// characters themselves are not checked to be digits.
			if(et_phone.getText()==null || et_phone.getText().toString().length()!=11){//验证手机号
				Toast.makeText(context, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
			}else{
				userInfo.phone = et_phone.getText().toString().trim();
				new GetIdentifyCodeTask().execute();
			}
		}

		if(v.getId()==MResource.getIdByName(context, "id", "btn_game_in")){
			// Fields are checked in screen order and only the first empty one is reported; the two
			// password entries are not compared here, but both are sent to the server.
			if(TextUtils.isEmpty(et_phone.getText())){
				Toast.makeText(context, "手机号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(et_normal_account.getText())){
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(et_pwd.getText())){
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(et_pwd_again.getText())){
				Toast.makeText(context, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			}else{
				userInfo.password = et_pwd.getText().toString().trim();
				userInfo.newpassword=et_pwd_again.getText().toString().trim();
				userInfo.identifycode = et_normal_account.getText().toString().trim();
				userInfo.phone = et_phone.getText().toString().trim();
				new ChangePwdTask().execute();
			}
		}
	}
	

	
	/**
	 * Sends the reset request built from userInfo; on code 1 it logs in with the username and
	 * password the server returns, passing flag false so that the login result gets handled.
	 */
	private class ChangePwdTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userInfo.changePwd();
			return GetDataImpl.getInstance(context).changePwd(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			if(result.code==1){
				login(result.username,result.password,false);
 			}else{
				Toast.makeText(context, result.msg!=null ? result.msg:"参数错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Overwrites userInfo's credentials and shows the progress dialog before starting the task;
	 * the task's result handling depends on that dialog still showing.
	 */
	public  void login(String username,String password,boolean flag){
		this.userInfo.username=username;
		this.userInfo.password=password;
		DialogUtil.showDialog(context, "正在登录...");
		new UserLoginAsyTask(flag).execute();
	}
	
	/**
	 * With flag true, onPostExecute does nothing; only flag false runs the result handling.
	 */
	public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
		private boolean flag;
		public UserLoginAsyTask(boolean mark){
			flag=mark;
		}
		@Override
		protected ResultCode doInBackground(Void... params) {
			// The device check and the JSON build run here, off the UI thread, before the login
			// call.
			userInfo.simulator =VerifyDevice.verify(context);
			JSONObject json = userInfo.buildJson(context);
			return GetDataImpl.getInstance(context).login(json.toString());
		}
		@Override
		protected void onPostExecute(ResultCode result) {
			
			if(!flag){
				// If the progress dialog has already been dismissed, the result is dropped and
				// nothing is stored or reported.
				if(!DialogUtil.isShowing()){return;}
				super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				new LogincallBack();
				// A null result goes to the error branch with code 0 and a fixed server-error
				// message.
				if (result != null && result.code == 1) {
					// 存储登录账号和密码
					if (!UserLoginInfoDao.getInstance(context)
							.findUserLoginInfoByName(result.username)) {
						UserLoginInfoDao.getInstance(context)
								.saveUserLoginInfo(result.username,
										result.password);
					} else {
						// An existing entry is deleted first, so the name is stored once, with the
						// new password.
						UserLoginInfoDao.getInstance(context)
								.deleteUserLoginByName(result.username);
						UserLoginInfoDao.getInstance(context)
								.saveUserLoginInfo(result.username,
										result.password);
					}
					// The rest of the SDK reads these shared fields after login, so they are set
					// before the real-name check starts.
					WancmsSDKAppService.userinfo = userInfo;
					WancmsSDKAppService.serverid = result.severid;
					LoginMsgConfig.MAIN_URL = result.sdk_url;
					WancmsSDKAppService.isopenfloat = true;//打开登录状态
					checkOpenBind(result);
				} else {
					int code=0;
					if(result!=null){
						code=result.code;
					}
					String msg="服务器内部错误，请您联系客服";
					if(result!=null){
						msg=result.msg;
					}
					
					LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
					loginListener.loginError(errorMsg);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	/**
	 * Requests an SMS code for userInfo.phone; on code 1 the countdown is started on the button
	 * with 60000 ms total and 1000 ms steps, that is 60 one-second ticks.
	 */
	private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userInfo.buildIdentifyJson3();
			return GetDataImpl.getInstance(context).getIdentifyCode(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			if(result.code==1){
				//开始计时
				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000);
				mCountDownTimerUtils.start();
				Toast.makeText(context, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, result.msg!=null ? result.msg:"参数错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Landscape gives a half-width layout; portrait and any other orientation give four fifths.
	 */
	private void checkHorizontalAndVertical() {

		Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			setLoginLayoutWidth(true);
		} else {
			setLoginLayoutWidth(false);
		}
	}
	

	/*
	 * 验证是否已绑定实名认证
	 * */
	private void checkOpenBind(final ResultCode result) {
		// Asks the server about real-name binding for the logged-in name; a null reply ends the
		// flow here with no navigation.
		new AsyncTask<Void, Void, VerifiedResult>(){
			
			@SuppressLint("WrongThread")
			@Override
			protected VerifiedResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).checkOpenBind(result.username);
			}

			@Override
			protected void onPostExecute(final VerifiedResult resultCode) {
				super.onPostExecute(resultCode);
				if (resultCode != null) {
					// Only an is_need of "1" shows the dialog; its is_force value goes in as the
					// "isForce" argument and again to bingVerified. Cancelling still moves on to
					// TrumpetActivity.
					if ("1".equals(resultCode.getIs_need())) {
						final RealNameDialog realNameDialog = new RealNameDialog();
						
						Bundle bundle = new Bundle();
						bundle.putString("isForce",resultCode.getIs_force());
						realNameDialog.setArguments(bundle);
						realNameDialog.show(context.getSupportFragmentManager(), FloatDialogFragment.class.getName());
						realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
							@Override
							public void submit(String userName, String identify) {
								bingVerified(result, userName, identify, realNameDialog,resultCode.getIs_force());
							}

							@Override
							public void cancel() {
								showRegisterDialog(result);
							}
						});
					} else {
						showRegisterDialog(result);
					}
				}
			}
		}.execute();
	}

	/*
	 * 绑定实名认证
	 * */
	private void bingVerified(final ResultCode result, final String realname,
			final String idcard, final RealNameDialog realNameDialog,final String isForce) {
		// Only code "1" closes the dialog and moves on. Any other code shows the server message
		// and leaves the dialog open for another try, and a null reply does nothing.
		new AsyncTask<Void, Void, BaseResult>(){

			@SuppressLint("WrongThread")
			@Override
			protected BaseResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).bindVerified(result.username,
						realname, idcard);
			}

			@Override
			protected void onPostExecute(BaseResult resultCode) {
				super.onPostExecute(resultCode);
				if (resultCode != null) {
					if ("1".equals(resultCode.getCode())) {
						realNameDialog.dismissDialog();
						showRegisterDialog(result);
					} else {
						Toast.makeText(context, resultCode.getMsg(),Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}
	


	/**
	 * Integer math multiplies before dividing: with 1080 px, landscape gives 1080*1/2 = 540 and
	 * portrait gives 1080*4/5 = 864.
	 */
	public void setLoginLayoutWidth(boolean isHorizontal) {
		if (rl_login != null) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			if(isHorizontal){
				rl_login.getLayoutParams().width = width*1/2;

			}else{
				rl_login.getLayoutParams().width = width*4/5;
			}

		}
	}
	/**
	 * Finishes the hosting activity first, then hands the static listener to TrumpetActivity
	 * before starting it, so the next screen reports to the same listener.
	 */
	private void showRegisterDialog(ResultCode result) {
		context.finish();
		TrumpetActivity.setListener(loginListener);
		TrumpetActivity.startSelf(context);
	}

}
