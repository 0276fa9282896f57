/*
 * Shows a waiting screen after a payment has started and polls the server for the result until it
 * reports success. onResume starts a thread that runs the shared runnable, and onPause interrupts
 * that thread. The runnable first hides the float view through the main-thread handler, then calls
 * getpayway every 3 seconds while isSure stays true. Each poll runs GetPayWay in an AsyncTask. A
 * result with code 1 shows the arrival text, clears isSure and reports the purchase to whichever
 * analytics SDKs have keys set. Every non-null result also stores paysucpic and paysucpicurl,
 * which drive the banner image and its click target in imageJump.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.OaidHelper;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that a single onClick handles the six text and back views, telling
 * them apart by view id.
 */
public class WaitConfirmationActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;

    private TextView wait_daozhang_text, wait_fanli_text, wait_cancle_text;
    private String juliangAppid;
    /**
     * Image URL and jump URL from the most recent non-null poll result. They stay null until a
     * poll returns, and imageJump prefers them over the login config only when both are non-empty.
     */
    String paysucpic;
    String paysucpicurl;
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs on the main thread. Any message, whatever it contains, hides the float
     * view and clears noclosefloat.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            FloatViewImpl.hidFloat(); //关闭浮标
            WancmsSDKAppService.noclosefloat = false;
        }
    };

    /**
     * Built once in init and reused by every thread that onResume creates.
     */
    private Runnable runnable;

    /**
     * Replaced on each onResume, so onPause interrupts only the thread started by the latest
     * resume.
     */
    private Thread pollThread;

    /**
     * Loop condition for polling. It is set false only in an onPostExecute that sees code 1. The
     * running loop then exits at its next check, and threads started by later resumes stop right
     * after their 500 ms step.
     */
    private boolean isSure = true;

    private TextView tv_wait;

    /**
     * Alternative panels: ll_one holds the normal waiting controls, and ll_two replaces it when
     * the intent carries isVx.
     */
    private LinearLayout ll1, ll2;

    private TextView wait_fanli_text2;

    private TextView wait_cancle_text2;

    private ImageView iv_loadingtu;

    private ImageView wait_rocketImage;

    /**
     * Shared by the first banner load and by later poll-driven loads, so all of them use the same
     * placeholder and error drawable.
     */
    RequestOptions options ;

    /* 页面是否已停止 */
    boolean isSotp=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(this, "layout", "activity_wait_confirmation"));

        // init looks up views by id, so it has to run after the layout is set on the previous
        // line.
        init();
    }
    /* 设置屏幕显示方向 */
    private void setDirection(){
        // On API 26 exactly, the orientation is left unspecified whatever direction holds.
        // Otherwise "1" requests landscape, "2" requests portrait, and any other value requests
        // nothing.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            if ("1".equals(WancmsSDKAppService.direction)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if ("2".equals(WancmsSDKAppService.direction)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void init() {

        // Every id is resolved by name at runtime through MResource rather than through a
        // generated R class.
        iv_loadingtu = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_loadingtu"));
        wait_rocketImage = (ImageView) findViewById(MResource.getIdByName(this, "id", "wait_rocketImage"));

        iv_back = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
        wait_daozhang_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_daozhang_text"));
        wait_fanli_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_fanli_text"));
        wait_cancle_text = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_cancle_text"));
        wait_fanli_text2 = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_fanli_text2"));
        wait_cancle_text2 = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_cancle_text2"));
        tv_wait = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_wait"));
        ll1 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_one"));
        ll2 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_two"));

        // Only the presence of the isVx extra matters, not its value. With it, the second panel
        // shows and the loading image rotates; without it, the first panel shows.
        if (getIntent().hasExtra("isVx")) {

            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());
        } else {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
        }


        // All six views route into this activity's onClick.
        wait_daozhang_text.setOnClickListener(this);
        wait_fanli_text.setOnClickListener(this);
        wait_cancle_text.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        wait_fanli_text2.setOnClickListener(this);
        wait_cancle_text2.setOnClickListener(this);


        // Body of the polling thread started in onResume. After 500 ms it hides the float view,
        // then calls getpayway every 3 seconds until isSure is false or onPause interrupts it.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }

                /* 轮询支付结果，直到支付成功 */
                while (isSure) {
                    try {
                        getpayway();
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        /*入口  设置图片*/
        setRocketImage();
        /*热云支付数据上报*/
        if (!WancmsSDKAppService.reyunAppKey.equals("")) {
            // Sent once per init whenever reyunAppKey is non-empty, independent of the polling.
            submitReYunPayData();
        }
    }

    /**
     * Creates a dialog over the wancms_dialog_permission2 layout that Back can cancel but outside
     * touches cannot; this method does not show it.
     */
    private void test(){
        View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout",
                "wancms_dialog_permission2"), null);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(view)
                .create();

        dialog.setCanceledOnTouchOutside(false);
    }

    /*设置图片*/
    private void setRocketImage(){
        String imageUrl = null;
        // imageUrl stays null when LOGIN_MSG is absent, and Glide then shows a drawable from
        // options in place of a loaded image.
        if (LoginMsgConfig.LOGIN_MSG!=null) {
            imageUrl = LoginMsgConfig.LOGIN_MSG.getPaysucpic();
        }
        options = new RequestOptions()
                .error(MResource.getIdByName(this, "drawable", "wancms_sign_img"))
                .placeholder(MResource.getIdByName(this, "drawable", "wancms_sign_img"));
        Glide.with(this).load(imageUrl).apply(options).into(wait_rocketImage);
        if (wait_rocketImage!=null){
            // The click handler reads LOGIN_MSG at click time, not at setup time. When LOGIN_MSG
            // is null, a click does nothing.
            wait_rocketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginMsgConfig.LOGIN_MSG!=null) {
                        imageJump(LoginMsgConfig.LOGIN_MSG.getPaysucpic(),LoginMsgConfig.LOGIN_MSG.getPaysucpicurl());
                    }
                }
            });
        }

    }

    /**
     * Targets are tried in order. First comes paysucpicurl from the latest poll result, when both
     * poll fields are set. Next comes ImageJumpUrl, when both arguments are set.
     * Last, the package is launched if installed, otherwise the jump URL opens.
     */
    private void imageJump(String ImageUrl, String ImageJumpUrl) {
        // The first check uses fields that getpayway fills in, so a click before any poll returns
        // falls through to the arguments. The final branch also runs when only one URL of a pair
        // is set.
        if (!TextUtils.isEmpty(paysucpic) && !TextUtils.isEmpty(paysucpicurl)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(paysucpicurl);
            intent.setData(uri);
            startActivity(intent);
        } else if(!TextUtils.isEmpty(ImageUrl) && !TextUtils.isEmpty(ImageJumpUrl)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(ImageJumpUrl);
            intent.setData(uri);
            startActivity(intent);
        }else {
                //如果用户未安装抖游APP，则跳转下载。
            if (Util.isAppInstalled(this, "com.douyou.vplay.android")) {
                // The launch intent receives an empty bundle, so it gains no extras. If the
                // package has no launcher entry, nothing starts.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Analytics session tracking resumes here and pauses in onPause, bracketing the polling
        // thread's lifetime.
        MobclickAgent.onResume(getApplicationContext());
        AppLog.onResume(getApplicationContext());
        // Each onResume starts a polling thread, and onPause stops it.
        pollThread = new Thread(runnable);
        pollThread.start();

        // Cleared on each resume so that poll results arriving in the foreground load images
        // again.
        isSotp =false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The interrupt makes the thread's current sleep throw, and the runnable returns. If the
        // interrupt lands while getpayway is queuing a task, the next sleep throws at once. A task
        // that has already been executed still delivers its onPostExecute.
        pollThread.interrupt();
        MobclickAgent.onPause(getApplicationContext());
        AppLog.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once set, poll results that arrive while the screen is stopped skip the Glide load.
        isSotp =true;
    }

    //获取支付方式
    public void getpayway() {
        OaidHelper.getInstance().getOaid(WaitConfirmationActivity.this);
        // Each call starts a separate task, so a slow server can have several requests in flight.
        // Each one applies its own result when it finishes, in completion order.
        AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode result = null;
                try {
                    // Any exception turns into a null result, which onPostExecute ignores, and the
                    // loop tries again 3 seconds later.
                    result = GetDataImpl.getInstance(WaitConfirmationActivity.this).GetPayWay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @SuppressLint("LongLogTag")
            @Override
            protected void onPostExecute(ResultCode result) {
                if (result != null) {
                    // Code 1 shows the arrival text and stops further polling. Any other code
                    // leaves isSure true, so polling continues.
                    if (result.code == 1) {
                        wait_daozhang_text.setVisibility(View.VISIBLE);
                        isSure = false;
                        /*友盟上报支付*/
                        if (!TextUtils.isEmpty(WancmsSDKAppService.youmengAppKey)) {
                            // The __finish_payment event carries the username, order id and amount
                            // taken from the service's static fields.
                            Map successPayMap = new HashMap();
                            successPayMap.put("userid", WancmsSDKAppService.userinfo.username);
                            successPayMap.put("orderid", WancmsSDKAppService.um_order);
                            successPayMap.put("amount", WancmsSDKAppService.um_pay);
                            MobclickAgent.onEvent(getApplicationContext(), "__finish_payment", successPayMap);
                            LogUtils.e("---------友盟用户支付---已上报---------");
                        }
                        /*巨量上报支付*/
                        juliangAppid = String.valueOf(WancmsSDKAppService.juliangAppid);
                        // The id is compared as text, so a value whose string form is "0" skips
                        // the purchase report.
                        if (!juliangAppid.equals("0")) {
                            // Product fields are left empty and the quantity is 1. The price is
                            // um_pay cast to int, which drops any fraction, so 6.5 becomes 6.
                            GameReportHelper.onEventPurchase(
                                    "",//商品id，string类型
                                    "",//商品类别，string类型
                                    "",//商品名称，string类型
                                    1,//商品数量，int类型
                                    WancmsSDKAppService.pay_way,//支付方式，string类型
                                    "",//货币类型，string类型
                                    true,//是否支付成功，bool类型
                                    (int) WancmsSDKAppService.um_pay//支付价格，int类型
                            );
                            LogUtils.e("---------巨量用户支付---已上报---------");

                        }
                    }

                    // Stored for every non-null result whatever its code, so a result without
                    // these fields clears the previous target used by imageJump.
                    paysucpic = result.paysucpic;
                    paysucpicurl = result.paysucpicurl;
                    /* 返回数据有图片字段，且页面未停止时加载图片 */
                    if (!TextUtils.isEmpty(paysucpic) && !isSotp) {
                        /* 图片加载失败时只记录日志 */
                        try {
                            // Glide.with throws for an activity that has already been destroyed.
                            // The catch covers exceptions like that, which are raised during the
                            // call itself.
                            Glide.with(WaitConfirmationActivity.this)
                                    .load(paysucpic)
                                    .apply(options)
                                    .into(wait_rocketImage);
                        } catch (Exception e) {
                            Log.e("WaitConfirmationActivity ", "图片加载失败");
                        }
                    }
                }
            }
        };

        task.execute();
    }
    /**
     * One-off check started by wait_cancle_text2, using the same request as getpayway. On code 1
     * it switches back to the first panel, hides the waiting text and shows the arrival text. Any
     * other code shows a not-paid toast, and a null result shows nothing. It sends no analytics
     * events.
     */
    public void getpayway2() {

        AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode result = null;
                try {
                    result = GetDataImpl.getInstance(WaitConfirmationActivity.this).GetPayWay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @SuppressLint("LongLogTag")
            @Override
            protected void onPostExecute(ResultCode result) {
                if (result != null) {
                    if (result.code == 1) {
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                        tv_wait.setVisibility(View.GONE);
                        wait_daozhang_text.setVisibility(View.VISIBLE);


                        // Also ends the background poll loop, so no further automatic requests
                        // follow.
                        isSure = false;
                    } else {
                        Toast.makeText(WaitConfirmationActivity.this, "您未完成支付", Toast.LENGTH_SHORT).show();
                    }

                    // Same handling as in getpayway: the fields are overwritten and the banner
                    // reloads while the screen has not stopped.
                    paysucpic = result.paysucpic;
                    paysucpicurl = result.paysucpicurl;
                    /* 返回数据有图片字段，且页面未停止时加载图片 */
                    if (!TextUtils.isEmpty(paysucpic) && !isSotp) {
                        /* 图片加载失败时只记录日志 */
                        try {
                            Glide.with(WaitConfirmationActivity.this)
                                    .load(paysucpic)
                                    .apply(options)
                                    .into(wait_rocketImage);
                        } catch (Exception e) {
                            Log.e("WaitConfirmationActivity ", "图片加载失败");
                        }
                    }
                }
            }
        };

        task.execute();
    }

    /*热云数微信支付数据上报*/
    public void submitReYunPayData() {
        AsyncTask<Void, Void, ResultCode> task = new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... arg0) {
                // Picks one device identifier in order of preference: the OAID, then the IMEI if
                // non-empty, then the Android ID.
                String oaid = OaidHelper.getInstance().getOaid(WaitConfirmationActivity.this);
                LogUtils.e("oaidoaid====WaitConfirmationActivity  oaidoaid====" + oaid);
                if (oaid.equals(null) || oaid.equals("")) {
                    if (!TextUtils.isEmpty(Util.getIMEI(getApplicationContext()))) {
                        oaid = Util.getIMEI(getApplicationContext());
                    } else {
                        oaid = Util.getAndroidId(getApplicationContext());
                    }
                }
                // The IMEI fills several argument slots directly. Only the oaid argument uses the
                // fallback chain above, and the request carries reyunweixinPayOrder and
                // reyunAppKey from the service.
                ResultCode result = GetDataImpl.getInstance(WaitConfirmationActivity.this).reYunSubmitPayDataWithNoEncode(WancmsSDKAppService.reyunweixinPayOrder, "android", Util.getSystemModel(),
                        Util.getIMEI(getApplicationContext()), Util.getIMEI(WaitConfirmationActivity.this),
                        Util.getIMEI(getApplicationContext()), Util.getAndroidId(getApplicationContext()),
                        oaid, Util.getIMEI(getApplicationContext()),
                        WancmsSDKAppService.reyunAppKey);
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode result) {

                // The outcome is only logged, using the result's msg as the log text, and the
                // screen does not change.
                if (result.code == 1) {
                    Log.e("热云支付上报成功====", result.msg);
                } else {
                    Log.e("热云支付上报失败====", result.msg);
                }
                super.onPostExecute(result);
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Cancel, the second panel's fanli button and back all close the screen, while
        // wait_cancle_text2 runs a single check without closing. wait_daozhang_text has this
        // listener registered but matches no branch, so tapping it does nothing.
        if (v.getId() == wait_cancle_text.getId()) {
            finish();
        }
        if (v.getId() == wait_fanli_text2.getId()) {
            finish();
        }
        if (v.getId() == iv_back.getId()) {
            finish();
        }
        if (v.getId() == wait_cancle_text2.getId()) {
            getpayway2();
        }
        if (v.getId() == wait_fanli_text.getId()) {

            // When the package is installed, it is launched with extra actionId 6 in a cleared
            // task, since its processes can't be killed from here. Otherwise the jump URL opens
            // in a viewer.
            if (Util.isAppInstalled(this, "com.douyou.vplay.android")) {
                if (Util.isRunning(this, "com.douyou.vplay.android")) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.douyou.vplay.android")) {
                            android.os.Process.killProcess(info.pid);
                        }
                    }
                }

                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                // The actionId value 6 is passed to the target app as is.
                bundle.putInt("actionId", 6);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    // getLaunchIntentForPackage already sets FLAG_ACTIVITY_NEW_TASK, which
                    // FLAG_ACTIVITY_CLEAR_TASK needs in order to clear the target's existing task
                    // before the launch.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LaunchIntent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The fallback URL comes from UConstants, the same one imageJump uses.
                Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The poll thread is stopped in onPause, so nothing extra is released here.
        super.onDestroy();

    }

}
