/*
 * Runs a timer for as long as the service lives, and the timer drives two periodic checks: an
 * age-verification check, and a half-hourly request that sends the user name and game id through
 * GetDataImpl.updateTime. A single-thread scheduler ticks every five seconds, and each tick
 * advances one counter per check. When a counter reaches its limit, a message is posted to
 * AntiAddictionHandler. The handler calls checkAdult or updateTime on the main thread, and each of
 * those starts an AsyncTask whose network call runs off the main thread. The static isLoop flag
 * can stop both checks for good.
 */
package com.fendevio.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.GetDataImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 防沉迷的业务服务类
 */
public class AntiAddictionService extends Service {

    /**
     * These are the what values posted to the handler, and each one selects the action run in
     * handleMessage.
     */
    private static final int ANTI_ADDICTION_SERVICE_KEY = 100;  //防沉迷定时器Tag
    private static final int ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY = 101;  //更新防沉迷定时器Tag
    private ScheduledExecutorService executorService;
    private AntiAddictionHandler mHandler;

    /**
     * Tick counters for the two checks. Each starts at 1, so after n ticks, time*n seconds have
     * passed; each returns to 1 when its check fires.
     */
    int frequency = 1; //次数
    int updateTimeNumber = 1; //次数
    /**
     * Static, so it is shared by every instance in the process and keeps its value if the service
     * is recreated. checkAdult sets it to false on a forced result, and this class never sets it
     * back.
     */
    private static boolean isLoop = true;  //用来判断是否轮询

    public static void startAntiAddictionService(Context context) {
        Intent intent_service = new Intent(context, AntiAddictionService.class);
        intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent_service);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newScheduledThreadPool(1);
        // Created here, on the main thread, so the Handler is bound to the main looper; the
        // AsyncTasks are then started from there rather than from the scheduler thread.
        mHandler = new AntiAddictionHandler(AntiAddictionService.this);
        startPolling();
    }

    private void startPolling() {
        // The first run comes after 5 s and then one every 5 s. The 5 passed to both checks must
        // match this period for the counters to measure seconds. The counters are only touched
        // from this one scheduler thread.
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isLoop) {
                    checkAntiAddiction(5);
                    checkUpdateTime(5);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    private void checkAntiAddiction(long time) {
        if (LoginMsgConfig.MAIN_URL != null) {
            //判断后台是否给的防沉迷时间
            if (LoginMsgConfig.MAIN_URL.getFangchenmi_time() > 0) {
                // A limit of zero or less disables the check. Example: with fangchenmi_time 60,
                // frequency climbs from 1 to 12 and fires when 5*12 = 60, so the check runs every
                // 60 s; with a limit of 62 it fires at 5*13 = 65 s.
                if ((time * frequency) >= LoginMsgConfig.MAIN_URL.getFangchenmi_time()) {
                    frequency = 1;
                    Message.obtain(mHandler, ANTI_ADDICTION_SERVICE_KEY).sendToTarget();
                } else {
                    frequency++;
                }
            }
        }
    }

    private void checkUpdateTime(long time) {
        if (WancmsSDKAppService.userinfo != null && !TextUtils.isEmpty(WancmsSDKAppService.userinfo.username)) {
            // Half an hour in seconds. With 5 s ticks, the request is posted every 360 ticks while
            // a user name is set; ticks without one are not counted.
            int updateTime = 60*30;
            Log.e("updateTimeNumber", "checkUpdateTime: "+  updateTimeNumber);
            if (time * updateTimeNumber >= updateTime) {
                updateTimeNumber = 1;
                Message.obtain(mHandler, ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY).sendToTarget();
            } else {
                updateTimeNumber++;
            }
        }
    }

    /**
     * NEW_TASK is required because the activity is started from a Service context rather than an
     * Activity.
     */
    private void jumpDialogActivity(String isForce, String isHadIdCard) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("is_force", isForce);
        intent.putExtra("is_had_id_card", isHadIdCard);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void checkAdult() {
        if (WancmsSDKAppService.userinfo != null) {
            new AsyncTask<Void, Void, VerifiedResult>() {
                @SuppressLint("WrongThread")
                @Override
                protected VerifiedResult doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(AntiAddictionService.this).checkAdult(WancmsSDKAppService.userinfo.username);
                }

                @Override
                protected void onPostExecute(final VerifiedResult result) {
                    super.onPostExecute(result);
                    // A null result opens nothing. With an id card on file, the dialog opens only
                    // when is_need is "1", and a forced "1" also stops all polling through isLoop.
                    // With any other had_idcard value, null included, the dialog opens whatever
                    // is_need says.
                    if (result != null) {
                        if ("1".equals(result.getHad_idcard())) {
                            if ("1".equals(result.getIs_need())) {
                                if ("1".equals(result.getIs_force())) {
                                    isLoop = false;
                                }
                                jumpDialogActivity(result.getIs_force(), "1");
                            }
                        } else {
                            jumpDialogActivity(result.getIs_force(), "0");
                        }
                    }

                }
            }.execute();
        }
    }

    private void updateTime() {
        if (WancmsSDKAppService.userinfo != null) {
            new AsyncTask<Void, Void, BaseResult>() {
                @SuppressLint("WrongThread")
                @Override
                protected BaseResult doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(AntiAddictionService.this).updateTime(WancmsSDKAppService.userinfo.username, WancmsSDKAppService.gameid);
                }

                @Override
                protected void onPostExecute(final BaseResult result) {
                    super.onPostExecute(result);

                }
            }.execute();
        }
    }

    @Override
    public void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }

    public static class AntiAddictionHandler extends Handler {

        WeakReference<AntiAddictionService> reference;

        AntiAddictionHandler(AntiAddictionService antiAddictionService) {
            reference = new WeakReference<>(antiAddictionService);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANTI_ADDICTION_SERVICE_KEY:
                    reference.get().checkAdult();
                    break;
                case ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY:
                    reference.get().updateTime();
                    break;
                default:
                    break;
            }
        }
    }

}
