/*
 * Runs the SDK's background service and holds SDK-wide settings and session data in public static
 * fields. startService builds a one-thread scheduler and calls startLoop, which runs requestDomain
 * every 60 seconds starting at once; it then starts this service unless it already appears among
 * running services. requestDomain fetches a domain on an AsyncTask and stores it through
 * SaveUserInfoManager, and it falls back to a second request when the first returns no code.
 * onStartCommand reads a login flag from the intent and, when that flag is set, fetches a balance
 * for appid and userinfo into ttb on a pooled thread.
 */
package com.fendevio.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fendevio.sdk.domain.DeviceMsg;
import com.fendevio.sdk.domain.DoMainResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ThreadPoolManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * SDK 后台服务
 */
public class WancmsSDKAppService extends Service {
	
	private static final int UA_DOMAIN = 100;
	
	public static String notice;  //登录页面公告的信息
	public static String direction;  //登录页面说明信息
	public static String reyunChannel;  //热云SDK渠道标识
	public static String reyunAppKey; //热云SDK appKey
	public static double um_pay;
	public static String um_order;
	public static int djq;
	public static boolean sms_flag=true; //是否打开SMS支付，true：打开，false：关闭
	public static int juliangAppid; //巨量引擎 appid
	public static String appChannel;  //渠道号
	public static String reyunweixinPayOrder;  //热云微信支付订单号
	public static float reyunweixinPayMoney;	//热云微信支付金额
	public static String youmengAppKey; //友盟appkey
	public static String youmengChannel; //友盟channel
	public static String juliangChannel; //巨量引擎渠道号
	
	
	public static DeviceMsg dm;
	
	public static String agentid;
	public static String gameid;
	public static String appid;
	public static String appChannelParameter; // 渠道标识码
	public static boolean isLogin = false;
	public static WancmsUserInfo userinfo;
	public static String serverid;
	public static long userLoginTime; //用户登录时间
	public static int isgift=1;
	public static int ttb;
	
	public static double charge_money; //支付金额
	public static String pay_way;
	public static String pay_condition;
	
	public static String service_qq;
	public static String service_tel;
	
	public static boolean isopenfloat = true;  //是否开启浮球标识
	public static boolean noclosefloat = true;  //是否一直显示浮标
	
	public static int ttbrate;

	private static boolean isLoop = true;
	
	/**
     * 判断服务是否开启
     * @param context
     * @return
     */
    public static boolean isServiceRunning(Context context) {
        // 获取activity的管理器
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的服务的信息
        List<ActivityManager.RunningServiceInfo> runningService = manager
                .getRunningServices(Integer.MAX_VALUE);
        // 遍历集合
        if (runningService == null || runningService.size() == 0) {
            // A null or empty list of running services counts as not running.
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            // 服务在正在开启的服务列表中
            if (runningService.get(i).service.equals(new ComponentName(context,
                    WancmsSDKAppService.class))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Shared by startService, which creates it, and startLoop, which schedules on it; startLoop
     * called before startService would dereference null.
     */
    private static ScheduledExecutorService executorService;
    
    /**
     * 开启服务
     * 
     * @param ctx
     */
    public static void startService(Context ctx) {
    	// A new single-thread scheduler replaces the last one on every call. It must exist before
    	// startLoop runs, because startLoop schedules on this static field.
    	if (executorService != null) {
    		// With default policies, shutdown cancels the old periodic task, so repeated
    		// startService calls do not stack domain loops.
    		executorService.shutdown();
    	}
    	executorService = Executors.newScheduledThreadPool(1);
    	
		// The loop starts before the running check, so every call restarts polling even when the
		// service is already up.
		startLoop(ctx);
    	
		if (!isServiceRunning(ctx)) {
		    
		    Intent intent_service = new Intent(ctx, WancmsSDKAppService.class);
		    intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    ctx.startService(intent_service);
		    
		} else {
			Logger.msg("startService:::wancms服务在运行");
		}
	}
    
    public static void startLoop(final Context context) {
		 //延迟0秒, 每60秒请求一次域名
    	WancmsSDKAppService.executorService.scheduleAtFixedRate(new Runnable(){
			@Override
			public void run() {
				requestDomain(context);
			}
		}, 0, 60, TimeUnit.SECONDS);
	}
    
    /**
     * 请求域名参数接口
     * @param context
     */
    private static void requestDomain(final Context context){
    	//域名参数
		new AsyncTask<Void, Void, DoMainResult>() {
			@Override
			protected DoMainResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(context).getua();
			}

			@Override
			protected void onPostExecute(DoMainResult result) {
				super.onPostExecute(result);
				String url = null;
				// Only code "1" stores the result; any other non-null code leaves the saved URL
				// unchanged and starts no fallback.
				if (result.getCode()!=null && result.getCode().equals("1")) {
					SaveUserInfoManager.getInstance(context).saveDoMainUrl(context, result.getData()); 
					url = SaveUserInfoManager.getInstance(context).getDoMainUrl(context);
					// If the value read back differs from what was just saved, the stored entry is
					// cleared and written again.
					if (!url.equals(result.getData())) {
						SaveUserInfoManager.getInstance(context).clearDoMainUrl(context);
						SaveUserInfoManager.getInstance(context).saveDoMainUrl(context, result.getData());
					}
				}
				// 主域名接口失败时请求备用接口
				if (result.getCode() == null) {
					new AsyncTask<Void, Void, DoMainResult>() {
						@Override
						protected DoMainResult doInBackground(Void... voids) {
							return GetDataImpl.getInstance(context).getub();
						}

						@Override
						protected void onPostExecute(DoMainResult doMainResult) {
							super.onPostExecute(doMainResult);
							String url = null;
							// The backup result is stored under the same rule, and there is no
							// further fallback.
							if (doMainResult.getCode()!=null && doMainResult.getCode().equals("1")) {
								SaveUserInfoManager.getInstance(context).saveDoMainUrl(context, doMainResult.getData()); 
								url = SaveUserInfoManager.getInstance(context).getDoMainUrl(context);
								if (!url.equals(doMainResult.getData())) {
									SaveUserInfoManager.getInstance(context).clearDoMainUrl(context);
									SaveUserInfoManager.getInstance(context).saveDoMainUrl(context, doMainResult.getData());
								}
							}
						}
					}.execute();
				}
			}
		}.execute();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.msg("wancms服务：：：：：onStartCommand");
		String succ = "";
		try {
			// When the system restarts a sticky service it can pass a null intent; the catch then
			// leaves succ as the empty string.
			succ = intent.getStringExtra("login_success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Putting the constant first keeps a null extra from throwing.
		if ("login_success".equals(succ)) {
			Logger.msg("succ  ==  login_success");
			ThreadPoolManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject();
						json.put("z", appid);
						json.put("b", userinfo.username);
						// Runs on a ThreadPoolManager thread and writes the static ttb directly; a
						// failed request leaves the previous value.
						ttb = GetDataImpl.getInstance(WancmsSDKAppService.this).getTTB(json.toString());
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

}
