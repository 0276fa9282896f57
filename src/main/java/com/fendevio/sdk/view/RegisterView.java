/*
 * Builds and drives a registration screen with three modes: account registration, phone
 * registration with an SMS code, and a quick flow that fetches a server-assigned username into
 * et_username. onClick validates input into the shared userinfo object and starts one of several
 * AsyncTasks. Each task calls GetDataImpl in doInBackground and updates the UI in onPostExecute. A
 * successful registration calls login, whose task stores the credentials and sets the global
 * session fields in WancmsSDKAppService. It then chains checkOpenBind, getLoginNoticeBoard and
 * getNoticeBoard before finishing the activity and starting TrumpetActivity. Static fields hold
 * the activity, the listener and the last registered credentials, so later callbacks and other
 * instances share them.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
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
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.lidroid.xutils.util.LogUtils;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseView and fills the inherited inflater and content_view in its constructor;
 * getContentView returns that inflated layout to the host.
 */
public class RegisterView extends BaseView {

	// 进入普通注册
	private static final int INTO_NORMAL = 0x000;
	// 进入手机注册
	private static final int INTO_PHONE = 0x001;

	/**
	 * Static, so every task, dialog and toast in this class uses the activity passed to the most
	 * recent constructor call; a new RegisterView overwrites it.
	 */
	public static FragmentActivity acontext;
	/**
	 * Receives loginError when login fails and is handed to TrumpetActivity before each hand-off;
	 * static like acontext, so the last constructor call wins.
	 */
	private static OnLoginListener loginListener;
	private WancmsUserInfo userinfo;
	private String uname = "";

	/**
	 * False means et_pwd masks its text; each tap on iv_pwdisshow flips it together with the input
	 * type and the eye icon.
	 */
	private boolean is_pwdshow = false;

	/**
	 * Starts true, and the btn_game_in branch continues only while it is false; each tap on
	 * iv_agree flips it and swaps the icon.
	 */
	private boolean isAgree = true;
	public boolean isNormalRegister = false;
	/**
	 * Set to true after a successful account or phone registration, just before the automatic
	 * login; nothing in this class resets it.
	 */
	public static boolean isSelfRegister = false;
	/**
	 * True only while phone mode is shown; it selects the phone validation branch for btn_game_in
	 * and makes showRegisterDialog skip its dialog.
	 */
	public static boolean isMobileRegister = false;
	/**
	 * Set only after a successful phone registration.
	 */
	public static boolean REGISTER_FIST = false;
	/**
	 * Holds the mode the next tap on normal_register switches to, not the current mode:
	 * intoNormalRegister stores INTO_PHONE and intoPhoneRegister stores INTO_NORMAL.
	 */
	public int flag = INTO_PHONE;
	public boolean isGoNormal = false;
	/**
	 * Last credentials returned by a successful registration; they, not the typed values, are what
	 * login sends.
	 */
	public static String username;
	public static String pwd;
	/**
	 * Read in the constructor before initData, which copies it into userinfo.oaid.
	 */
	String oaid;
	/**
	 * String form of a WancmsSDKAppService value; the value "0" turns off the GameReportHelper
	 * registration event in both register tasks.
	 */
	private String juliangAppid;

	/**
	 * Order matters here: acontext and oaid must be set before initData copies them, and every
	 * view must be bound before intoNormalRegister and checkHorizontalAndVertical touch them. The
	 * screen always opens in account-registration mode.
	 */
	public RegisterView(FragmentActivity ctx, OnLoginListener logininlist) {
		acontext = ctx;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loginListener = logininlist;
		// Layout and view ids are looked up by name through MResource.getIdByName, so these names
		// must exist in the host app's resources.
		content_view = inflater.inflate(MResource.getIdByName(ctx, "layout",
				"wancms_register"), null);

		// Fetched once per view; only the first 'oaidoaid' log and userinfo see this value.
		oaid = OaidHelper.getInstance().getOaid(acontext);
		juliangAppid = String.valueOf(WancmsSDKAppService.juliangAppid);
		Log.e("oaidoaid====","oaidoaid===="+oaid);

		initData();

		yijian_user_aggrement = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "yijian_user_aggrement"));
		yijian_user_aggrement.setOnClickListener(this);
		yijian_agree = (ImageView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "yijian_agree"));
		yijian_agree.setOnClickListener(this);
		text_yijian = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "text_yijian"));
		text_yijian.setOnClickListener(this);
		rl_login = (RelativeLayout) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "rl_login"));
		rl_yijianzhuce = (RelativeLayout) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "rl_yijianzhuce"));
		edit_password = (EditText) content_view.findViewById(MResource.getIdByName(ctx,
                "id", "edit_password"));
		yijian_sure = (Button) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "yijian_sure"));
		yijian_qiehuan = (TextView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "yijian_qiehuan"));
		yijian_qiehuan.setOnClickListener(this);
		yijian_back = (ImageView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "yijian_back"));
		yijian_back.setOnClickListener(this);

		yijian_sure.setOnClickListener(this);


		et_username = (EditText) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "et_username"));
		et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "et_pwd"));
		tv_cut = (TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_cut"));
		tv_user_aggrement = (TextView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "tv_user_aggrement"));
		tv_user_privacy = (TextView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "tv_user_privacy"));
		tv_logo = (TextView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "tv_logo"));

		iv_agree = (ImageView) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "iv_agree"));
		iv_user = (ImageView) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "iv_user"));
		iv_pwdisshow = (ImageView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "iv_pwdishow"));
		btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "btn_game_in"));
		btn_get_identifycode = (Button) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_get_identifycode"));
		btn_get_suiji = (Button) content_view.findViewById(MResource.getIdByName(
				ctx, "id", "btn_get_suiji"));
		normal_register = (TextView) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "btn_normalregister"));
		// The same field serves both modes: it holds the account name in account mode and the SMS
		// code in phone mode, and its hint is changed to match.
		et_nromal_account = (EditText) content_view.findViewById(MResource
				.getIdByName(ctx, "id", "et_normal_account"));
		rl_username = (RelativeLayout) content_view.findViewById(MResource.getIdByName(ctx,
				"id", "rl_username"));
		back31 = (ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "back31"));


		normal_register.setOnClickListener(this);
		// Adds an underline to the mode-switch text without changing its string.
		normal_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btn_game_in.setOnClickListener(this);
		tv_user_aggrement.setOnClickListener(this);
		tv_user_privacy.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		iv_pwdisshow.setOnClickListener(this);
		btn_get_identifycode.setOnClickListener(this);
		btn_get_suiji.setOnClickListener(this);
		// uname is still empty at this point, so this clears the field.
		et_username.setText(uname);
		intoNormalRegister();
		checkHorizontalAndVertical();
	}
	private TextView yijian_user_aggrement;
	private ImageView yijian_agree;
	/*用户协议和隐私*/
	private TextView tv_user_aggrement;
	private TextView tv_user_privacy;
	private EditText et_username; // 用户帐号，手机号
	private EditText et_pwd; // 用户密码
	private TextView tv_logo;
	private TextView tv_cut; // 忘记密码
	private Button btn_game_in; // 进入游戏
	private ImageView iv_agree; // 同意用户协议
	private ImageView iv_user;
	private ImageView iv_pwdisshow; // 密码可见切换
	private Button btn_get_identifycode; // 获取验证码
	private Button btn_get_suiji; // 随机注册
	private TextView normal_register; // 切换注册方式
	private EditText et_nromal_account; // 普通注册注册帐号
	private RelativeLayout rl_username; // 获取验证码所在父布局
	private ImageView back31;
	private RelativeLayout rl_login;
	private RelativeLayout rl_yijianzhuce;
	private TextView text_yijian;
	private EditText edit_password;
	private Button yijian_sure;
	private TextView yijian_qiehuan;
	private ImageView yijian_back;

	private boolean isyijianAgree = true;

	/**
	 * Picks the width ratio from the current orientation.
	 */
	private  void checkHorizontalAndVertical() {
		Configuration mConfiguration = acontext.getResources().getConfiguration();
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLoginLayoutWidth(true);
		} else {
			setLoginLayoutWidth(false);
		}
	}

	/**
	 * Integer math multiplies first. For example, a width of 1080 px in landscape gives rl_login
	 * 540 and rl_yijianzhuce 432, and in portrait both get 864. Only rl_login is null-checked
	 * before rl_yijianzhuce is resized.
	 */
	public void   setLoginLayoutWidth(boolean horizontal) {
		//修改登录页面的占屏比例
		if (rl_login != null) {
			int screenWidth = acontext.getResources().getDisplayMetrics().widthPixels ;
			if (horizontal) {
				rl_login.getLayoutParams().width = screenWidth  * 1 / 2;
				rl_yijianzhuce.getLayoutParams().width = screenWidth  * 2 / 5;
			} else {
				rl_login.getLayoutParams().width = screenWidth  * 4 / 5;
				rl_yijianzhuce.getLayoutParams().width = screenWidth  * 4 / 5;
			}
		}
	}
	/**
	 * Builds a fresh userinfo holding only device identity and agent; username, password, phone
	 * and code are filled in later by the click handlers and login.
	 */
	private void initData() {
		userinfo = new WancmsUserInfo();
		userinfo.imeil = Util.getDeviceId(acontext);
		userinfo.oaid = oaid;
		userinfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
		userinfo.agent = WancmsSDKAppService.agentid;
	}

	/**
	 * Shows the code button and the username row and reuses et_nromal_account as the code field;
	 * all three inputs are cleared so values do not carry over from account mode.
	 */
	private void intoPhoneRegister() {
		isNormalRegister = false;
		isMobileRegister = true;
		btn_get_identifycode.setVisibility(View.VISIBLE);
		et_nromal_account.setVisibility(View.VISIBLE);
		et_nromal_account.setHint("请输入验证码");
		et_nromal_account.setText("");
		et_pwd.setText("");
		rl_username.setVisibility(View.VISIBLE);
		rl_username.requestFocus();
		tv_logo.setText("手机注册");
		normal_register.setText("账号注册 ");
		et_username.setText("");
		flag = INTO_NORMAL;
	}

	/**
	 * Hides the username row and the code button, so in this mode the account name is read from
	 * et_nromal_account rather than et_username.
	 */
	private void intoNormalRegister() {
		et_nromal_account.setVisibility(View.VISIBLE);
		btn_get_identifycode.setVisibility(View.GONE);
		et_nromal_account.setHint("请输入账号");
		rl_username.setVisibility(View.GONE);
		et_nromal_account.setText("");
		et_pwd.setText("");
		tv_logo.setText("账号注册");
		normal_register.setText("手机账号注册");
		et_nromal_account.requestFocus();
		isNormalRegister = true;
		isMobileRegister = false;
		flag = INTO_PHONE;
	}

	/**
	 * Each branch is a separate if that compares v's id, so a click runs every branch whose id
	 * matches; a validation branch that fails returns and skips every branch below it.
	 */
	@Override
	public void onClick(View v) {

		// isyijianAgree starts true, so the first tap marks the terms as not accepted and
		// yijian_sure refuses to continue until a second tap.
		if (v.getId() == yijian_agree.getId()) {//登录同意用户协议和隐私政策按钮
			if (isyijianAgree) {
				isyijianAgree = false;
				yijian_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "wancms_corner_square"));
			} else {
				isyijianAgree = true;
				yijian_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "wancms_crossout"));
			}
		}
		if (v.getId() == yijian_back.getId()) {
			acontext.finish();
		}
		// Asks the server for a name and writes it into et_nromal_account; no loading dialog is
		// shown first.
		if (v.getId() == btn_get_suiji.getId()) {
			new SuijiTask().execute();
		}
		// Swaps the main panel for the quick panel and starts UserOneKeyRegisterTask, which later
		// fills et_username with the assigned name.
		if (v.getId() == text_yijian.getId()) {
			rl_login.setVisibility(View.GONE);
			OneKeyRegister();
			rl_yijianzhuce.setVisibility(View.VISIBLE);

		}
		// Returns to the main panel and clears both account fields, so a fetched quick name is not
		// reused there.
		if (v.getId() == yijian_qiehuan.getId()) {
			rl_login.setVisibility(View.VISIBLE);
			et_nromal_account.setText("");
			et_username.setText("");
			rl_yijianzhuce.setVisibility(View.GONE);
		}
		if (v.getId() == yijian_sure.getId()) {//一键注册确认按钮
			username = et_username.getText().toString().trim();
			userinfo.username = username;
			if (!isyijianAgree) {
				Toast.makeText(acontext, "请勾选用户协议和隐私政策!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}

			String password = edit_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
			if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
				Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isyijianAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The password is stored only after every check passes; the dialog shown next is
			// dismissed in RegisterAsyTask.onPostExecute.
			userinfo.password = password;
			DialogUtil.showDialog(acontext, "正在注册帐号...");

			new RegisterAsyTask().execute();
		}

		/* 注册并进入游戏 */
		if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
			// Stops here unless isAgree has been flipped to false by iv_agree.
			if (isAgree) {
				Toast.makeText(acontext, "您还没有同意用户协议!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String username = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
			// Account mode: the account name comes from et_nromal_account and must be 6 to 12
			// characters with no character in the regex range. For example, "abc12" has 5
			// characters and gets the account-length toast.
			if (!isMobileRegister) {
				if (isNormalRegister) {
					username = et_nromal_account.getText().toString().trim();
				}
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				} else if (username.length() < 6 || username.length() > 12
						|| pat.matcher(username).find()) {
					Toast.makeText(acontext, "账号只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (password.length() < 6 || password.length() > 12
						|| pat.matcher(password).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Rebuilds the device fields if userinfo has been lost before the task reads
					// it.
					if (userinfo == null) {
						initData();
					}
					if (isNormalRegister
							&& et_nromal_account.getText().toString().trim() != "") {
						userinfo.username = et_nromal_account.getText()
								.toString().trim();
					} else {
						userinfo.username = username;
					}
					userinfo.password = password;
					DialogUtil.showDialog(acontext, "正在注册帐号...");
					new RegisterAsyTask().execute();
				}
			} else {// 手机注册
				// Phone mode checks that the phone number, code and password are present and
				// checks the password rules; the phone number's length is checked only when a code
				// is requested.
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (TextUtils.isEmpty(et_nromal_account.getText().toString().trim())) {
					Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				} else if (password.length() < 6 || password.length() > 12
						|| pat.matcher(password).find()) {
					Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					userinfo.username = username;
					userinfo.password = password;
					// The code typed into et_nromal_account goes into userinfo together with the
					// phone number and password, and buildRegisterJson sends them.
					userinfo.identifycode = et_nromal_account.getText()
							.toString().trim();
					DialogUtil.showDialog(acontext, "正在注册帐号...");
					new MobileRegisterAsyTask().execute();
				}
			}
		}

		/* 同意用户协议 */
		if (iv_agree != null && iv_agree.getId() == v.getId()) {
			// Flips isAgree and shows the icon for the new state.
			if (isAgree) {
				isAgree = false;
				iv_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "xuanzhong_icon"));
			} else {
				isAgree = true;
				iv_agree.setImageResource(MResource.getIdByName(acontext,
						"drawable", "weixuanzhong_icon"));
			}
		}

		/* 密码可视属性 */
		if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
			// Switching back to a masked class and moving the cursor to the end keeps the caret
			// after the last typed character once the input type changes.
			if (is_pwdshow) {
				is_pwdshow = false;
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "wancms_eye_close"));
				// 显示为密码
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,
						"drawable", "wancms_eye_open"));
				is_pwdshow = true;
				// 显示为文本
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_pwd.getText();
				Selection.setSelection(etable, etable.length());
			}
		}

		/* 切换普通注册和手机注册 */
		if (normal_register != null && normal_register.getId() == v.getId()) {
			// Clears et_username, then uses flag to enter the other mode; each mode method resets
			// flag for the next tap.
			et_username.setText("");
			switch (flag) {
			case INTO_NORMAL:
				intoNormalRegister();
				break;
			case INTO_PHONE:
				intoPhoneRegister();
				break;
			default:
				break;
			}
		}


		/* 获取验证码 */
		if ( btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
			// Requests a code only when WancmsSDKAppService.sms_flag is set, and only for exactly
			// 11 characters. The length alone is checked, so a 10-character entry is refused and
			// 11 letters would pass.
			if(WancmsSDKAppService.sms_flag){
				if (et_username.getText() != null && et_username.getText().toString().length() == 11) {
					userinfo.username = et_username.getText().toString();
					userinfo.phone = et_username.getText().toString();

					// The same value goes into username and phone so the identify JSON has both;
					// on success the task starts the button countdown.
					new GetIdentifyCodeTask().execute();

				} else {
					Toast.makeText(acontext, "手机号码为空或者非11位数字号码",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
			}

		}


	}

	@Override
	public View getContentView() {
		return content_view;
	}

	/**
	 * Lets the host take over these views' clicks; for tv_user_aggrement, yijian_user_aggrement
	 * and tv_user_privacy this replaces the listener the constructor set to this view.
	 */
	public void setOnClick(View.OnClickListener onclick) {
		tv_cut.setOnClickListener(onclick);
		tv_user_aggrement.setOnClickListener(onclick);
		yijian_user_aggrement.setOnClickListener(onclick);
		tv_user_privacy.setOnClickListener(onclick);
		back31.setOnClickListener(onclick);
	}

	/**
	 * 一键注册
	 */
	public void OneKeyRegister() {
		// The task reads userinfo's device fields, so a missing userinfo is rebuilt first.
		if (userinfo == null) {
			initData();
		}
		new UserOneKeyRegisterTask().execute();
	}

	/**
	 * 账号登录
	 */
	public void login(String userName, String userPwd,boolean flag) {

		// Expects userinfo to exist. With flag set to true, UserLoginAsyTask still sends the
		// request but ignores the reply, and this method's loading dialog is then left for other
		// code to close.
		userinfo.username = userName;
		userinfo.password = userPwd;
		DialogUtil.showDialog(acontext, "正在登录...");
		new UserLoginAsyTask(flag).execute();
	}
	/**
	 * Builds a signed query for the user-center page. The sign is the MD5 of
	 * "username=<u>&appkey=<key>&logintime=<t>", where t is the current time in milliseconds with
	 * its last three digits cut, so 12345678 becomes 12345. It reads WancmsSDKAppService.userinfo,
	 * which is only set after a successful login.
	 */
	public String url(String url) {
		String key = "YOUR_APP_KEY";
		String logintime = String.valueOf(System.currentTimeMillis());
		String logintime2 = logintime.substring(0, logintime.length() - 3);
		String sign = "username=" + WancmsSDKAppService.userinfo.username + "&appkey=" + key
				+ "&logintime=" + logintime2;

		sign = Md5Util.md5(sign);
		return url + "?gameid=" + WancmsSDKAppService.gameid + "&username="
				+ WancmsSDKAppService.userinfo.username + "&logintime=" + logintime2 + "&sign=" + sign;
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the page start in its own task; callers finish acontext right
	 * after this.
	 */
	public void web(String name, String url) {
		Intent intent_view = new Intent(acontext, FloatWebActivity.class);
		intent_view.putExtra("url", url);
		intent_view.putExtra("title_general_purpose", name);
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		acontext.startActivity(intent_view);
	}

	/**
	 * Phone registrations go straight to TrumpetActivity. Other registrations show RegisterDialog
	 * with the new credentials unless the stored "IsShowDialog" value already says not to show it
	 * again.
	 */
	private void showRegisterDialog(ResultCode result) {
		if (!isMobileRegister) {
			String dialogShow = SaveUserInfoManager
					.getInstance(acontext).get(
							"IsShowDialog");
			if (dialogShow.equals("不再提示")) {
				acontext.finish();
				TrumpetActivity.setListener(loginListener);
				TrumpetActivity.startSelf(acontext);
			} else {

				final RegisterDialog registerDialog = new RegisterDialog(
						acontext, result.username, result.password, 1);
				registerDialog.setCanceledOnTouchOutside(false);
				registerDialog.show();
				registerDialog
						.setClicklistener(new RegisterDialog.ClickListenerInterface() {

							@Override
							public void doConfirm() {
								SaveUserInfoManager instance = SaveUserInfoManager
										.getInstance(acontext);
								// Storing this value makes every later call skip the dialog and go
								// straight to TrumpetActivity.
								instance.save("IsShowDialog",
										"不再提示");
								registerDialog.dismiss();
								acontext.finish();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
							}

							@Override
							public void doCancel() {
								registerDialog.dismiss();
								acontext.finish();
								TrumpetActivity.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
							}

							@Override
							public void doBind() {
								// Starts TrumpetActivity first and then opens the signed
								// user-center page over it, before finishing this activity.
								registerDialog.dismiss();
								TrumpetActivity
										.setListener(loginListener);
								TrumpetActivity.startSelf(acontext);
								web("用户中心",
										url(UConstants
												.getInstance()
												.getURLFloatUSER()));
								acontext.finish();
							}

						});
			}
		} else {

			acontext.finish();
			TrumpetActivity.setListener(loginListener);
			TrumpetActivity.startSelf(acontext);
		}
	}



	/**
	 * Asks the server whether this account must bind a real name. With is_need "1" a
	 * RealNameDialog opens and passes isForce on; submit goes to bingVerified, and cancel or no
	 * need goes to getLoginNoticeBoard. A null reply stops the chain here and leaves the activity
	 * open.
	 */
	private void checkOpenBind(ResultCode result) {
		@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, VerifiedResult> asyncTask = new AsyncTask<Void, Void, VerifiedResult>() {

			@SuppressLint("WrongThread")
			@Override
			protected VerifiedResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(acontext).checkOpenBind(result.username);

			}

			@Override
			protected void onPostExecute(VerifiedResult resultCode) {
				super.onPostExecute(resultCode);
				if (resultCode != null) {
					if ("1".equals(resultCode.getIs_need())) {
						RealNameDialog realNameDialog = new RealNameDialog();
						Bundle bundle = new Bundle();
						bundle.putString("isForce", resultCode.getIs_force());
						realNameDialog.setArguments(bundle);
						realNameDialog.show(acontext.getSupportFragmentManager(), FloatDialogFragment.class.getName());

						realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
							@Override
							public void submit(String realname, String idcard) {

								bingVerified(result,realname, idcard, realNameDialog,resultCode.getIs_force());

							}

							@Override
							public void cancel() {
								getLoginNoticeBoard(result);
							}
						});
					} else {
						getLoginNoticeBoard(result);
					}
				}
			}
		}.execute();
	}
	private void getLoginNoticeBoard(ResultCode result) {
		// An rz value of "1" asks for identity details in IdentifyDialog before the notice; any
		// other value goes straight to getNoticeBoard.
		if (result.rz.equals("1")) {
			//判断是否需要认证
			final IdentifyDialog identifyDialog = new IdentifyDialog(
					acontext);
			identifyDialog.setCanceledOnTouchOutside(false);
			identifyDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// Gives the dialog an EditText and clears FLAG_ALT_FOCUSABLE_IM so the soft keyboard
			// can appear inside it.
			identifyDialog.setView(new EditText(acontext));
			identifyDialog.show();
			// Waits 200 ms so the dialog is on screen before the keyboard is requested; the task
			// runs on the Timer's own thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					identifyDialog.showKeyboard();
				}
			}, 200);
			identifyDialog
					.setClicklistener(new IdentifyDialog.ClickListenerInterface() {

						@Override
						public void doCancel() {
							identifyDialog.dismiss();
							getNoticeBoard();
						}

						@Override
						public void doBind(final String username,
										   final String id) {
							// Empty name or ID keeps the dialog open with a prompt and sends no
							// request.
							if (username.equals("")) {
								Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG)
										.show();

								return;
							}
							if (id.equals("")) {
								Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG)
										.show();

								return;
							}

							@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {
								@SuppressLint("WrongThread")
								@Override
								protected ResultCode doInBackground(Void... voids) {
									// Sends the logged-in username under "i", the real name under
									// "r" and the ID under "id"; a JSONException only skips the
									// remaining keys.
									JSONObject json = new JSONObject();
									try {
										json.put("i",
												WancmsSDKAppService.userinfo.username);
										json.put("r", username);
										json.put("id", id);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return GetDataImpl
											.getInstance(acontext)
											.identify(json.toString());
								}

								@Override
								protected void onPostExecute(
										ResultCode resultCode) {
									super.onPostExecute(resultCode);
									// Code 1 moves on to the notice board; any other code shows a
									// toast and leaves the dialog open so the user can try again.
									if (resultCode.code == 1) {
										getNoticeBoard();
									} else {
										Toast.makeText(acontext, "认证失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							}.execute();
						}
					});
		} else {
			getNoticeBoard();
		}

	}
	/**
	 * 获取登录通告
	 */
	@SuppressLint("StaticFieldLeak")
	private void getNoticeBoard() {
		// Fetches the login notice for this game, agent, user and server. A missing notice, a
		// failed call or a notice the user has already seen leads straight to TrumpetActivity;
		// otherwise NoticeBoardFragment is shown first.
		@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, ResultCode> asyncTask = new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected ResultCode doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("c", WancmsSDKAppService.gameid);
					json.put("b", WancmsSDKAppService.agentid);
					json.put("z", WancmsSDKAppService.userinfo.username);
					json.put("sid", WancmsSDKAppService.serverid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(acontext).getNoticeBoard(
						json.toString());
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				if (result != null) {
					// The login message is stored whenever a reply arrives, even when its code is
					// not 1.
					LoginMsgConfig.LOGIN_MSG = result.loginMsg;
				}
				if (result != null && result.code == 1) {

					try {
						final JSONObject jsonObject = new JSONObject(
								result.data);
						// The literal string "null" in new_sdk_gonggao means there is no notice to
						// show.
						if (jsonObject.getString("new_sdk_gonggao").equals(
								"null")) {
							acontext.finish();
							TrumpetActivity.setListener(loginListener);
							TrumpetActivity.startSelf(acontext);
						} else {
							final String contentString = jsonObject
									.getString("new_sdk_gonggao");
							// One day in milliseconds: 24*60*60*1000 = 86,400,000.
							long day = 24 * 60 * 60 * 1000;
							long oldTimeStamp = SaveUserInfoManager
									.getInstance(acontext)
									.getAnnouncementTime(acontext);
							long newTimeStamp = System.currentTimeMillis();
							String oldUserName = SaveUserInfoManager
									.getInstance(acontext)
									.getAnnouncementTimeUsreName(acontext);
							// When a different user than the stored one logs in, the notice is
							// shown whatever the time. When the stored name is empty or the same,
							// the notice is shown only once a day has passed: stored 0 and now
							// 90,000,000 gives a difference of at least 86,400,000, so it is
							// shown.
							if (!TextUtils.isEmpty(oldUserName)
									&& !WancmsSDKAppService.userinfo.username
											.equals(oldUserName)) {
								final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
								Bundle bundle = new Bundle();
								bundle.putString("content", contentString);
								// The notice text goes in under both "content" and "url".
								bundle.putString("url", contentString);
								noticeBoardFragment.setArguments(bundle);
								noticeBoardFragment.show(acontext
										.getSupportFragmentManager(),
										NoticeBoardFragment.class.getName());
								noticeBoardFragment
										.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {

											@Override
											public void doCancel() {
												// Closing the notice reports its id as "tt" through
												// getNoticeBoardMsgChange, then finishes and starts
												// TrumpetActivity whatever that call returns.
												noticeBoardFragment.dismiss();
												new AsyncTask<Void, Void, ResultCode>() {
													@SuppressLint("WrongThread")
													@Override
													protected ResultCode doInBackground(
															Void... params) {
														JSONObject json = new JSONObject();
														try {
															json.put(
																	"c",
																	WancmsSDKAppService.gameid);
															json.put(
																	"b",
																	WancmsSDKAppService.agentid);
															json.put(
																	"z",
																	WancmsSDKAppService.userinfo.username);
															json.put(
																	"tt",
																	jsonObject
																			.getString("id"));
														} catch (JSONException e) {
															e.printStackTrace();
														}
														return GetDataImpl
																.getInstance(
																		acontext)
																.getNoticeBoardMsgChange(
																		json.toString());
													}

													@Override
													protected void onPostExecute(
															ResultCode result) {
														super.onPostExecute(result);
														acontext.finish();
														TrumpetActivity
																.setListener(loginListener);
														TrumpetActivity
																.startSelf(acontext);
													}
												}.execute();
											}
										});

							} else {
								// The same stored user within a day skips the notice; the
								// timestamp and name are read through SaveUserInfoManager.
								if (newTimeStamp - oldTimeStamp >= day) {
									Log.e("####", "oldTimeStamp"
											+ oldTimeStamp
											+ "   newTimeStamp:"
											+ newTimeStamp);
									final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
									Bundle bundle = new Bundle();
									bundle.putString("content", contentString);
									bundle.putString("url", contentString);
									noticeBoardFragment.setArguments(bundle);
									noticeBoardFragment.show(acontext
											.getSupportFragmentManager(),
											NoticeBoardFragment.class.getName());
									noticeBoardFragment
											.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {

												@Override
												public void doCancel() {
													noticeBoardFragment
															.dismiss();
													new AsyncTask<Void, Void, ResultCode>() {
														@SuppressLint("WrongThread")
														@Override
														protected ResultCode doInBackground(
																Void... arg0) {
															JSONObject json = new JSONObject();
															try {
																json.put(
																		"c",
																		WancmsSDKAppService.gameid);
																json.put(
																		"b",
																		WancmsSDKAppService.agentid);
																json.put(
																		"z",
																		WancmsSDKAppService.userinfo.username);
																json.put(
																		"tt",
																		jsonObject
																				.getString("id"));
															} catch (JSONException e) {
																e.printStackTrace();
															}
															return GetDataImpl
																	.getInstance(
																			acontext)
																	.getNoticeBoardMsgChange(
																			json.toString());
														}

														@Override
														protected void onPostExecute(
																ResultCode result) {
															super.onPostExecute(result);
															acontext.finish();
															TrumpetActivity
																	.setListener(loginListener);
															TrumpetActivity
																	.startSelf(acontext);
														}
													}.execute();
												}
											});
								} else {
									acontext.finish();
									TrumpetActivity.setListener(loginListener);
									TrumpetActivity.startSelf(acontext);
									Log.e("####", "TrumpetActivity");
								}
							}

						}

					} catch (Exception e) {

					}
				} else {
					// A null reply or a code other than 1 still moves the user on to
					// TrumpetActivity.
					acontext.finish();
					TrumpetActivity.setListener(loginListener);
					TrumpetActivity.startSelf(acontext);

				}
			}
		}.execute();
	}
	/**
	 * Sends the real name and ID number for result.username. Code "1", compared as a string,
	 * closes RealNameDialog and continues to getLoginNoticeBoard. Any other code shows the server
	 * message and keeps the dialog open; a null reply does nothing.
	 */
	private void bingVerified(final ResultCode result,final String realname, final String idcard,
							  final RealNameDialog realNameDialog, final String isForce) {
		@SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, BaseResult> asyncTask = new AsyncTask<Void, Void, BaseResult>() {

			@SuppressLint("WrongThread")
			@Override
			protected BaseResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(acontext).bindVerified(result.username,realname, idcard);

			}

			@Override
			protected void onPostExecute(BaseResult resultCode) {
				super.onPostExecute(resultCode);
				if (resultCode != null) {
					if ("1".equals(resultCode.getCode())) {
						realNameDialog.dismissDialog();
						getLoginNoticeBoard(result);
					} else {
						Toast.makeText(acontext, resultCode.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}
	/**
	 * Sends the phone data from buildIdentifyJson. On code 1 it locks btn_get_identifycode in a
	 * 60,000 ms countdown that ticks every 1,000 ms, and any other code shows the server message
	 * or "参数错误".
	 */
	private class GetIdentifyCodeTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildIdentifyJson();
			return GetDataImpl.getInstance(acontext)
					.getIdentifyCode(json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			if (result.code == 1) {
				// 获取验证码成功
				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
						acontext, btn_get_identifycode, 60000L, 1000L);
				mCountDownTimerUtils.start();
				Toast.makeText(acontext, "获取验证码成功,请查看手机!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(acontext, result.msg!=null?result.msg:"参数错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Logs in with userinfo's credentials. flag true sends the request but ignores the reply; flag
	 * false processes it.
	 */
	public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
		private boolean flag;
		public UserLoginAsyTask(boolean mark) {
			this.flag = mark;
		}
		@Override
		protected ResultCode doInBackground(Void... params) {
			// The emulator check runs on the background thread and must come before buildJson so
			// its result goes into the request.
			userinfo.simulator=VerifyDevice.verify(acontext);
			JSONObject json = userinfo.buildJson(acontext);
			return GetDataImpl.getInstance(acontext).login(
					json.toString());
		}
        @Override
        protected void onPostExecute(ResultCode result) {
            if (!flag) {
                // The reply is processed only while the loading dialog is still showing.
                if (DialogUtil.isShowing()){
                    super.onPostExecute(result);
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new LogincallBack();

                    if (result != null && result.code == 1) {
                        // Deleting the entry before saving again makes a repeat login replace the
                        // stored entry rather than add a second one.
                        if (!(UserLoginInfoDao.getInstance(acontext)
                                .findUserLoginInfoByName(result.username))) {
                            UserLoginInfoDao.getInstance(acontext)
                                    .saveUserLoginInfo(result.username,
                                            result.password);
                        } else {
                            UserLoginInfoDao.getInstance(acontext)
                                    .deleteUserLoginByName(result.username);
                            UserLoginInfoDao.getInstance(acontext)
                                    .saveUserLoginInfo(result.username,
                                            result.password);
                        }
                        // Must be set before checkOpenBind, because url, getLoginNoticeBoard and
                        // getNoticeBoard read WancmsSDKAppService.userinfo.username and serverid.
                        WancmsSDKAppService.userinfo = userinfo;
                        WancmsSDKAppService.serverid = result.severid;
                        LoginMsgConfig.MAIN_URL = result.sdk_url;
                        WancmsSDKAppService.isopenfloat = true; // 默认打开悬浮窗
                        checkOpenBind(result);

                    } else {
						// A null reply is reported as code 0 with the default message, so
						// loginError always gets a LoginErrorMsg.
						int code = 0;
						if (result != null) {
							code = result.code;
						}
                        String msg = "服务器内部错误，请您联系客服";
                        if (result != null) {
                            msg = result.msg;
                        }
						LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                        // 登录失败
                        loginListener.loginError(errorMsg);
                        Toast.makeText(acontext, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
		}
		}
	}

	/**
	 * Sends device info only. On code 1 the assigned name goes into et_username, userinfo.username
	 * and uname; the user then enters a password and confirms with yijian_sure.
	 */
	private class UserOneKeyRegisterTask extends
			AsyncTask<Void, Void, ResultCode> {
		public LoginActivity.onRegisterBack onRegisterBack;

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.deviceInfoToJson();
			return GetDataImpl.getInstance(acontext).UserOneKeyRegister(
					json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null && result.code == 1) {
				et_username.setText(result.username);

				userinfo.username = result.username;
				uname = result.username;
			}
		}

	}
	/**
	 * Requests a server-chosen account name and writes it into et_nromal_account on code 1;
	 * otherwise it shows the server message or a default text.
	 */
	private class SuijiTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			return GetDataImpl.getInstance(acontext).suijiRegister();
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				if (result.code == 1) {
					et_nromal_account.setText(result.username);
				} else {
					Toast.makeText(acontext, result.msg!=null?result.msg:"参数错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				String s = "服务器内部错误，请您联系客服";
				if (result != null) {
					s = result.msg;
				}
				Toast.makeText(acontext, s, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 普通注册
	 * 
	 */
	private class RegisterAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		/**
		 * Account registration from userinfo's name and password. On code 1 it sends a
		 * registration event to each analytics SDK whose key is set, then logs in automatically
		 * with the credentials the server returns.
		 */
		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject json = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext).register(json.toString());
		}

		@Override
		protected void onPostExecute( ResultCode result) {
			super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					if (result.code == 1) {
						// Tracking is told about the new account only when reyunAppKey is not
						// empty.
						if (!WancmsSDKAppService.reyunAppKey.equals("")) {
							// 热云注册上报
							Tracking.setRegisterWithAccountID(result.username);
						}
						if (!TextUtils.isEmpty(WancmsSDKAppService.youmengAppKey)) {
							// 友盟注册上报
							Map<String, String> regMap = new HashMap<String, String>();
							regMap.put("userid", result.username);
							MobclickAgent.onEvent(acontext, "__register",
									regMap);
							LogUtils.e("---------友盟用户注册---已上报---------");
						}
						// "0" is the off value for juliangAppid.
						if (!juliangAppid.equals("0")) {
							// 巨量注册上报
							GameReportHelper.onEventRegister("register", true);
							LogUtils.e("---------巨量用户注册---已上报---------");
						}
								// Static fields keep the new credentials for other code, and login
								// with flag false then runs the full post-login chain.
								isSelfRegister = true;
								username = result.username;
								pwd = result.password;
								login(username,pwd,false);
					} else {
						Toast.makeText(acontext, result.msg!=null?result.msg:"参数错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					String s = "服务器内部错误，请您联系客服";
					if (result != null) {
						s = result.msg;
					}
					Toast.makeText(acontext, s, Toast.LENGTH_SHORT).show();
				}


		}

	}

	/**
	 * 手机注册
	 * 
	 */
	private class MobileRegisterAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			// Uses the same buildRegisterJson as account registration; the identifycode and phone
			// set in onClick travel with it.
			JSONObject json = userinfo.buildRegisterJson();
			return GetDataImpl.getInstance(acontext).mobileRegister(
					json.toString());
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null) {
					// Code -7 means the phone number is already registered and gets its own toast.
					if (result.code == -7) {
						Toast.makeText(acontext, "此手机号已经注册过!",
								Toast.LENGTH_SHORT).show();
					}
					if (result.code == 1) {
						if (!WancmsSDKAppService.reyunAppKey.equals("")) {
							// 热云注册上报
							Tracking.setRegisterWithAccountID(result.username);
						}
						if (!TextUtils.isEmpty(WancmsSDKAppService.youmengAppKey)) {
							// 友盟注册上报
							Map<String, String> regMap = new HashMap<String, String>();
							regMap.put("userid", result.username);
							MobclickAgent.onEvent(acontext, "__register",
									regMap);
							LogUtils.e("---------友盟用户注册---已上报---------");
						}
						if (!juliangAppid.equals("0")) {
							// 巨量注册上报
							GameReportHelper.onEventRegister("register", true);
							LogUtils.e("---------巨量用户注册---已上报---------");
						}
								// Same success path as account registration, except REGISTER_FIST
								// is also set here.
								REGISTER_FIST = true;
								isSelfRegister = true;
								username = result.username;
								pwd = result.password;
								login(username,pwd,false);
					} else {
						Toast.makeText(acontext, result.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					String s = "服务器内部错误，请您联系客服";
					if (result != null) {
						s = result.msg;
					}
					Toast.makeText(acontext, s, Toast.LENGTH_SHORT).show();
				}


		}
	}

}
