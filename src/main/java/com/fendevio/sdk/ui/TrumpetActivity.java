/*
 * Shows the signed-in user's list of sub-accounts and lets the user add one, log in with one,
 * switch account, open a server-selection dialog or jump to a companion app. onCreate builds the
 * views in initView, then getTrumpet fetches the list off the UI thread and fills mDatas. mDatas
 * is the same list instance that TrumpetAdapter renders, so each update is followed by
 * notifyDataSetChanged. Tapping a row not marked for sale stores that name locally, hands a
 * LogincallBack to the static listener set through setListener, and closes. Several buttons stop
 * the companion package's process if it runs and relaunch it with an actionId extra, or open a
 * download URL when it is not installed.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.util.BitmapUtils;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ScreenshotUtil;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.widget.dialog.SmallNumDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself, so onItemClick handles taps on the sub-account list
 * registered in initView.
 */
public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener {

	private TextView tvUsername;
	private Button btnAdd;
	private ListView lvTrumpet;
	/**
	 * Shared with the adapter by reference: getTrumpet appends to it and addTrumpet replaces its
	 * contents. The list view shows changes only after notifyDataSetChanged.
	 */
	private List<TrumpetResult.DataBean> mDatas;
	private TrumpetAdapter adapter;
	private TextView trumpet_fanli_text, trumpet_activity_text, trumpet_tx2;
	private RelativeLayout trumpet_ll;
	/**
	 * Static, so it outlives any one instance; it has to be set through setListener before a row
	 * is tapped, because onItemClick calls it directly.
	 */
	private static OnLoginListener listener;
	private ImageView hezi;
	private TextView trumpet_finish, trumpet_change, trumpet_choice;//关闭,切换账号,选区


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is requested before the layout is inflated.
		setDirection();
		setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
		mDatas = new ArrayList<>();
		// initView has to run before getTrumpet, whose onPostExecute notifies the adapter created
		// there. It also has to run before the width step below, which does nothing while
		// trumpet_ll is null.
		initView();
		//福利gif
		welfareGif();
		getTrumpet();
		//获取屏幕方向
		Configuration mConfiguration = getResources().getConfiguration();
		// Only the two named orientations are handled; any other value leaves the panel at the
		// width the layout gives it.
		int ori = mConfiguration.orientation;
		//横屏
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setLoginLayoutWidth(true);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
			setLoginLayoutWidth(false);
		}
	}

	private void setDirection() {
		// Value "1" forces landscape and "2" portrait; any other value, null included, leaves the
		// requested orientation unchanged.
		if ("1".equals(WancmsSDKAppService.direction)) {//横屏竖屏根据平台
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("2".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 设置登录布局的宽度
	 */
	public void setLoginLayoutWidth(boolean isHorizontal) {
		if (trumpet_ll != null) {
			// widthPixels is the current width, so it changes with rotation. Example: 1080 px in
			// portrait gives 1080 * 4 / 5 = 864, and 1920 px in landscape gives 1920 * 1 / 2 =
			// 960. Multiplying before dividing keeps integer division from turning 4 / 5 into 0.
			int width = getResources().getDisplayMetrics().widthPixels;
			if (isHorizontal) {
				trumpet_ll.getLayoutParams().width = width * 1 / 2;
			} else {
				trumpet_ll.getLayoutParams().width = width * 4 / 5;
			}


		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape, undefined included, takes the portrait width here,
		// unlike in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLoginLayoutWidth(true);
		} else {
			setLoginLayoutWidth(false);
		}
	}



	//福利活动gif
	private void welfareGif() {
		ImageView trumpet_iv_welfare = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_iv_welfare"));
		// The drawable id is resolved by name through MResource, and Glide loads it so the GIF
		// animates in the ImageView.
		Glide.with(this).load(MResource.getIdByName(getApplication(), "drawable", "welfare_gif")).into(trumpet_iv_welfare);
	}

	/**
	 * Only called with 1, from the box icon. When the companion package is installed, it is
	 * stopped and then relaunched with the actionId extra; otherwise the URL from getJumpAppUrl2
	 * is opened.
	 */
	private void jumpAPP(int actionId) {
		//判断其他游戏盒子app是否安装的方法
		boolean istaller = Util.isAppInstalled(this, "com.douyou.vplay.android");
		//判断其他游戏盒子app是否安装，如果已安装
		if (istaller) {
			//其他游戏盒子app正在运行时，杀死其进程
			if (Util.isRunning(this, "com.douyou.vplay.android")) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
				// Process.killProcess only affects processes the system lets this app kill. Others
				// keep running; the launch below clears their task, so the app starts again.
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					if (info.processName.equals("com.douyou.vplay.android")) {
						Process.killProcess(info.pid);
					}
				}
			}
			// actionId 2 targets a fixed activity in a different package, passes actionId as the
			// string "1" rather than an int, and uses request code 100.
			if (actionId == 2) {
				//获得授权特殊处理
				ComponentName componentName = new ComponentName("com.lecheng.douyou.android", "com.yushi.gamebox.ui.AuthorizeActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.putExtra("actionId", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 100);
			} else {
				// getLaunchIntentForPackage returns null when the package has no launch activity.
				// The installed check above doesn't guarantee one exists; then nothing starts.
				Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
				Bundle bundle = new Bundle();
				bundle.putInt("actionId", actionId);
				if (LaunchIntent != null) {
					LaunchIntent.putExtras(bundle);
					// The launch intent already carries FLAG_ACTIVITY_NEW_TASK, which CLEAR_TASK
					// needs. Together they replace the companion's existing task, so its launcher
					// activity receives the new extras.
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(LaunchIntent);
				}
			}
		} else {
			//下载其他游戏盒子url
			Intent intent = new Intent();
			// The action string equals Intent.ACTION_VIEW; startActivity throws
			// ActivityNotFoundException if nothing can open the URL.
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl2());
			intent.setData(uri);
			startActivity(intent);
		}
	}

	private void initView() {
		tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
		// userinfo is dereferenced directly, so it has to be set before this activity is created.
		tvUsername.setText(WancmsSDKAppService.userinfo.username);
		//返利按钮
		trumpet_fanli_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
		trumpet_activity_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_activity_text"));
		trumpet_tx2 = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_tx2"));
		//添加小号
		btnAdd = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
		//关闭窗口
		trumpet_finish = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_finish"));
		//切换账号
		trumpet_change = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_change"));
		//选择区服
		trumpet_choice = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_choice"));
		//盒子点击
		hezi = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "hezi"));
		hezi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap does nothing unless the config flag equals 1.
				if (LoginMsgConfig.IS_OPEN_HEZI == 1) {
					jumpAPP(1);
				}
			}
		});

		trumpet_ll = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_ll"));

		//关闭
		trumpet_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//切换账号
		trumpet_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("gameSdk","切换账号");
				Intent intent = new Intent();
				// A plain broadcast with the custom action "SwitchAccounts"; any receiver
				// registered for that action handles it, and the activity closes right after
				// sending.
				intent.setAction("SwitchAccounts");
				intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
				sendBroadcast(intent);
				finish();
			}
		});
		//添加小号
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText et = new EditText(TrumpetActivity.this);
				new AlertDialog.Builder(TrumpetActivity.this).setTitle("添加小号").setView(et).setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The trimmed text must be non-empty and at most 4 characters: "
								// ab " becomes "ab" and is sent, while "abcde" (5) is rejected
								// with a toast. The dialog closes either way, so a rejected entry
								// needs a new tap on the add button.
								String in = et.getText().toString().trim();
								if (in.equals("")) {
									Toast.makeText(getApplication(), "昵称不能为空", Toast.LENGTH_SHORT).show();
								} else if (in.length() > 4) {
									Toast.makeText(getApplication(), "昵称长度不能超过4位", Toast.LENGTH_SHORT).show();
								} else {
									addTrumpet(in);
								}
							}
						}).create().show();
			}
		});
		//弹出区服选择弹框
		trumpet_choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's quit callback has an empty body, so closing the dialog has no
				// effect on this activity.
				SmallNumDialog signOutDialog = new SmallNumDialog(TrumpetActivity.this, new SmallNumDialog.OnQuitAppListener() {
					@Override
					public void quitApp() {

					}
				});
				// Touches outside the dialog don't dismiss it.
				signOutDialog.setCanceledOnTouchOutside(false);
				signOutDialog.show();
			}
		});

		lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));
		adapter = new TrumpetAdapter(this, mDatas);
		lvTrumpet.setAdapter(adapter);
		lvTrumpet.setOnItemClickListener(this);

		trumpet_fanli_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断其他游戏盒子app是否安装的方法
				boolean istaller = Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android");
				//判断其他游戏盒子app是否安装，如果已安装
				if (istaller) {
					//其他游戏盒子app正在运行时，杀死其进程
					if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo info : infos) {
							if (info.processName.equals("com.douyou.vplay.android")) {
								Process.killProcess(info.pid);
							}
						}
					}
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
					Bundle bundle = new Bundle();
					bundle.putInt("actionId", 6);
					if (LaunchIntent != null) {
						LaunchIntent.putExtras(bundle);
						LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(LaunchIntent);
					}
				} else {
					//下载其他游戏盒子url
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
					intent.setData(uri);
					startActivity(intent);

				}
			}
		});
		trumpet_tx2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断其他游戏盒子app是否安装的方法
				boolean istaller = Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android");
				//判断其他游戏盒子app是否安装，如果已安装
				if (istaller) {
					//其他游戏盒子app正在运行时，杀死其进程
					if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo info : infos) {
							if (info.processName.equals("com.douyou.vplay.android")) {
								Process.killProcess(info.pid);
							}
						}
					}
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
					Bundle bundle = new Bundle();
					if (LaunchIntent != null) {
						LaunchIntent.putExtras(bundle);
						LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(LaunchIntent);
					}
				} else {
					//下载其他游戏盒子url
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
					intent.setData(uri);
					startActivity(intent);

				}
			}
		});
		trumpet_activity_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断其他游戏盒子app是否安装的方法
				boolean istaller = Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android");
				//判断其他游戏盒子app是否安装，如果已安装
				if (istaller) {
					//其他游戏盒子app正在运行时，杀死其进程
					if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo info : infos) {
							if (info.processName.equals("com.douyou.vplay.android")) {
								Process.killProcess(info.pid);
							}
						}
					}
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
					Bundle bundle = new Bundle();
					bundle.putInt("actionId", 7);
					if (LaunchIntent != null) {
						LaunchIntent.putExtras(bundle);
						LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(LaunchIntent);
					}
				} else {
					//下载其他游戏盒子url
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Starts the activity with no extras; the list is fetched by onCreate, not passed in.
	 */
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, TrumpetActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Stores the callback in a static field shared by every instance; a later call replaces the
	 * earlier one.
	 */
	public static void setListener(OnLoginListener logininlist) {
		listener = logininlist;
	}

	public void getTrumpet() {
		// The request runs on a background thread, and the result is applied on the UI thread in
		// onPostExecute.
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... voids) {
				JSONObject json = new JSONObject();
				try {
					//z 用户名  c 游戏id  e 渠道id  f 应用id
					json.put("z", WancmsSDKAppService.userinfo.username);
					json.put("c", WancmsSDKAppService.gameid);
					json.put("e", WancmsSDKAppService.agentid);
					json.put("f", WancmsSDKAppService.appid);
				} catch (JSONException e) {
					// A failed put is only logged; the request is still sent with whatever keys
					// were added before the failure.
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(TrumpetActivity.this).gettrumpet(json.toString());
			}

			//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				// result and its datas are read without a null check, so gettrumpet must
				// return both.
				Logger.msg("mDatas---------" + result.datas.getData());
				// Code "1" means success. Rows are appended rather than replaced, so the list
				// starts empty only because onCreate creates a new mDatas. Any other code, or a
				// null one, leaves the list unchanged without a message.
				if (result.datas.getCode() != null && result.datas.getCode().equals("1")) {
					mDatas.addAll(result.mdatas);
					Logger.msg("小号长度---------" + mDatas.size());
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	public void addTrumpet(final String in) {
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... voids) {
				JSONObject json = new JSONObject();
				try {
					json.put("z", WancmsSDKAppService.userinfo.username);
					json.put("c", WancmsSDKAppService.gameid);
					json.put("e", WancmsSDKAppService.agentid);
					json.put("f", WancmsSDKAppService.appid);
					// x carries the nickname, already checked in the dialog to be 1 to 4
					// characters.
					json.put("x", in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return GetDataImpl.getInstance(TrumpetActivity.this).addtrumpet(json.toString());
			}

			//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
				// A null code shows nothing. Code "1" replaces the whole list with the rows the
				// server returned, so rows already shown are not duplicated. Any other code shows
				// the server's message in a toast.
				if (result.datas.getCode() != null) {
					if (result.datas.getCode().equals("1")) {
						Toast.makeText(getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
						mDatas.clear();
						mDatas.addAll(result.mdatas);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplication(), result.datas.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}


	/**
	 * 截屏
	 */
	private void screenshot() {
		// The static flag is cleared before saving, so only the first row tap after it becomes
		// true takes a screenshot.
		if (RegisterView.REGISTER_FIST) {
			RegisterView.REGISTER_FIST = false;
			saveImage();
		}
	}

	/**
	 * 保存图片
	 */
	private void saveImage() {
		String image_file_name_template = "Image%s.jpg";
		long systemTime = System.currentTimeMillis();
		// The pattern yyyy-MM-dd-HH-mm-ss uses the default locale and time zone, and two saves
		// within the same second produce the same file name.
		String imageDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(systemTime));
		final String mFileName = String.format(image_file_name_template, imageDate);
		final String saveDir = BitmapUtils.getSDPath2(this) + "/lecheng/saveImage";
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				// Capture and save run on a worker thread; an IOException from saving is logged
				// and the task reports false.
				Bitmap bitmap = ScreenshotUtil.capture(TrumpetActivity.this);
				boolean save = false;
				try {
					save = ScreenshotUtil.saveFile(TrumpetActivity.this, bitmap, mFileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return save;
			}

			//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (aBoolean) {
				}
			}
		}.execute();
	}

	/**
	 * 选区状态 正在销售
	 */
	String inSale = "0";

	//小号点击进入逻辑
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		//售卖中的小号不可登录
		if (mDatas != null && !inSale.equals(mDatas.get(position).getStatus())) {
			// The screenshot is taken before login starts, so it captures this activity's screen.
			screenshot();
			//小号登录回调类
			LogincallBack loginCallback = new LogincallBack();
			//开启登录
			WancmsSDKAppService.isLogin = true;
			Intent app_intent = new Intent(this, WancmsSDKAppService.class);
			app_intent.putExtra("login_success", "login_success");
			startService(app_intent);

			Logger.msg("小号登录id111：" + mDatas.get(position).getUsername());
			SaveUserInfoManager.getInstance(this).saveSmallLogin(mDatas.get(position).getUsername(), this);
			// login_time arrives as a string; Long.parseLong throws NumberFormatException on null
			// or non-numeric text, so the field must hold a decimal number.
			loginCallback.logintime = Long.parseLong(mDatas.get(position).getLogin_time());
			loginCallback.sign = mDatas.get(position).getSign();
			loginCallback.username = mDatas.get(position).getUsername();
			//小号登录,重置悬浮窗红点状态
			SaveUserInfoManager.getInstance(this).saveFloatRed(false, this);
			//回调适配app
			listener.loginSuccess(loginCallback);
			// The name is recorded only after the callback returns, and then the activity closes.
			WancmsSDKAppService.userinfo.trumpetusername = mDatas.get(position).getUsername();
			finish();
		}
	}

	/**
	 * A non-static inner class, so it can call getApplication and read inSale from the enclosing
	 * activity.
	 */
	class TrumpetAdapter extends BaseAdapter {

		public List<TrumpetResult.DataBean> mdatas;
		private Context context;

		public TrumpetAdapter(Context context, List<TrumpetResult.DataBean> mdatas) {
			this.mdatas = mdatas;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as a boxed Integer, not the row's data; onItemClick reads
			// mDatas directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a new row inflates the layout and caches its child views in the tag,
			// while a recycled row reuses them.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// Inflated with a null parent, so the layout params declared on the row's root are
				// not applied by the list.
				convertView = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "ttw_trumpet_list"), null);
				viewHolder = new ViewHolder();
				viewHolder.nickName = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_username"));
				viewHolder.rl_trumpet = (RelativeLayout) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "rl_trumpet"));
				viewHolder.status = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_trumpet_status"));
				viewHolder.enter = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_in"));
				viewHolder.nicknmae2 = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "item_nums"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//昵称
			viewHolder.nickName.setText(mdatas.get(position).getNickname2());
			//编号
			viewHolder.nicknmae2.setText(mdatas.get(position).getNickname1());
			//0为正在销售中,点击屏蔽
			if (mdatas != null && mdatas.get(position) != null && inSale.equals(mdatas.get(position).getStatus())) {
				viewHolder.enter.setText("售卖中");
				viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));
				viewHolder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this, MResource.getIdByName(getApplication(), "color", "yellow1")));
			} else {
				viewHolder.enter.setText("进入游戏");
				viewHolder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this, MResource.getIdByName(getApplication(), "color", "yellow1")));
				//读取本地小号信息
				String savedUsername = SaveUserInfoManager.getInstance(TrumpetActivity.this).getSmallLogin(TrumpetActivity.this);
				//判断是否为同一用户
				if (savedUsername.equals(mdatas.get(position).getUsername())) {
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_trumey_rl")));
				} else {
					viewHolder.status.setVisibility(View.GONE);
					viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's child views, so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView nickName;//昵称
			RelativeLayout rl_trumpet;//底部
			TextView enter;//跳转游戏
			TextView nicknmae2;//角标
			TextView status;//是否登录
		}
	}


}
