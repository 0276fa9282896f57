/*
 * Polls two server endpoints on a timer and shows a prompt image when either reports something
 * new. A single-thread scheduler ticks every ten minutes. On every third tick, once a user is
 * logged in, it starts two AsyncTasks: one compares server counts with counts kept in the
 * Red_Point preferences, and the other sends a signed request and checks its result code. Either
 * task can call setImageViewPrompt, which picks the left or right view from the static isLeft
 * flag. The views are registered through setImageView on the object that getInstance returns.
 */
package com.fendevio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 通知消息轮询服务类
 */
public class MessagePollingService extends Service {

    final String TAG = "MessagePollingService";

    private ScheduledExecutorService executorService;

    /**
     * Until the system creates the service, this holds an instance made by this initializer.
     * onCreate then replaces it with the running service, so getInstance returns a different
     * object before and after that point.
     */
    private static MessagePollingService service = new MessagePollingService();

    /**
     * Weak references, so the service does not keep the views, or the screen holding them, alive.
     * setImageView replaces both references.
     */
    private WeakReference<ImageView> leftImageImageWeakReference;
    private WeakReference<ImageView> rightImageWeakReference;

    private SharedPreferences preferences;

    /**
     * Static, so the value set through setNearTheLeft is shared by every instance, including the
     * one getInstance returns before onCreate.
     */
    private static boolean isLeft = true;  //用来判断是否浮点在左侧

    private int pollingCycle = 3; //轮询执行一次请求的时间
    private int currentTime = 0; //当前运行的时间

    /**
     * 获得当前服务的类对像
     */
    public static MessagePollingService getInstance() {
        return service;
    }

    /**
     * 用于启动当前Service类
     */
    public static void startMessagePollingService(Context context) {
        Intent intent_service = new Intent(context, MessagePollingService.class);
        intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent_service);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        executorService = Executors.newScheduledThreadPool(1);
        preferences = getSharedPreferences("Red_Point", Context.MODE_PRIVATE);
        startPolling();
    }

    private void startPolling() {
        // Runs at once and then every 10 minutes, with pollingCycle 3. Example: the ticks at 0, 10
        // and 20 minutes raise currentTime to 1, 2 and 3, so the first requests go out at 20
        // minutes and then every 30. Without a login the counter keeps rising, and requests go out
        // on the first tick after login.
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                currentTime ++;
                // Waits for a login: a null userinfo would throw and end the schedule for good.
                if (currentTime >= pollingCycle && WancmsSDKAppService.userinfo != null) {
                    currentTime = 0;
                    getNetworkData();
                    getRefreshMainMessage();
                }
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    private void stopPolling() {
        executorService.shutdown();
    }

    /**
     * After this call, the next request goes out on the third tick.
     */
    public void resetPolling() {
        currentTime = 0;
    }

    private void getNetworkData() {
        new AsyncTask<Void, Void, RedSoptResult>() {
            @Override
            protected RedSoptResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MessagePollingService.this).GetRedSopt();
            }

            @Override
            protected void onPostExecute(final RedSoptResult respon) {
                super.onPostExecute(respon);
                if (respon != null) {
                    try {
                        // Missing keys read as -1, so any server count of zero or more shows the
                        // prompt until a larger count is stored. Example: with no saved open value
                        // and a server open of 0, -1 < 0 holds and the prompt shows.
                        int open = preferences.getInt("open", -1);
                        int future = preferences.getInt("future", -1);
                        int total = preferences.getInt("total", -1);
                        int log = preferences.getInt("log", -1);
                        int deallog = preferences.getInt("deallog", -1);
                        int mainlog = preferences.getInt("mainlog", -1);

                        //解析到的数据是否有红点

                        if (respon != null && respon.getC() != null) {
                            // Each group is compared on its own and skipped when null. Any stored
                            // count below the server's count shows the prompt.
                            if (respon.getC().getServer() != null &&
                                    (open < respon.getC().getServer().getOpen() || future < respon.getC().getServer().getFuture())) {
                                setImageViewPrompt();
                            }
                            if (respon.getC().getCard() != null &&
                                    (total < respon.getC().getCard().getTotal() ||
                                            log < respon.getC().getCard().getLog())) {
                                setImageViewPrompt();
                            }
                            if (respon.getC().getTransaction() != null &&
                                    (deallog < respon.getC().getTransaction().getLog())) {
                                setImageViewPrompt();
                            }
                            if (respon.getC().getPosts() != null && (mainlog < respon.getC().getPosts().getLog())) {
                                setImageViewPrompt();
                            }

                        }
                    } catch (Exception e) {
                        // Any exception from the preference reads or the comparisons ends here
                        // with a log line, and the remaining comparisons are skipped.
                        Log.e(TAG, "\u8f6e\u8be2\u65b0\u6d88\u606f\u670d\u52a1\u9519\u8bef");
                    }
                }
            }
        }.execute();
    }

    private void getRefreshMainMessage() {
        final String gameId = WancmsSDKAppService.gameid;
        final String userName = WancmsSDKAppService.userinfo.username;
        final String time = SaveUserInfoManager.getInstance(MessagePollingService.this).getMessageTime(MessagePollingService.this);
        Objects.requireNonNull(UConstants.getInstance());
        final String appKey = "APP_KEY_PLACEHOLDER";
        // The signature is the MD5 of the user name, app key and saved message time, concatenated
        // in that order.
        final String sign = Md5Util.md5(userName + appKey + time);
        new AsyncTask<Void, Void, ResultCode>() {

            /**
             * 子线程中运行
             */
            @Override
            protected ResultCode doInBackground(Void... params) {
                // Any exception from the request is printed and becomes a null result, which
                // onPostExecute ignores.
                ResultCode refreshMainMessage = null;
                try {
                    refreshMainMessage = GetDataImpl.getInstance(MessagePollingService.this).
                            getRefreshMainMessage(gameId, userName, time, sign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return refreshMainMessage;
            }

            /**
             * 主线程中运行
             */
            @Override
            protected void onPostExecute(final ResultCode respon) {
                super.onPostExecute(respon);
                if (respon != null) {
                    // Only code 1 shows the prompt; any other code leaves the views as they are.
                    if (respon.code == 1) {
                        setImageViewPrompt();
                    }
                }
            }
        }.execute();
    }

    public void setImageView(ImageView leftImage, ImageView rightImage) {
        leftImageImageWeakReference = new WeakReference<>(leftImage);
        rightImageWeakReference = new WeakReference<>(rightImage);
    }

    private boolean isLeftImageViewAttached() {
        return leftImageImageWeakReference != null && leftImageImageWeakReference.get() != null;
    }

    private boolean isRightImageViewAttached() {
        return rightImageWeakReference != null && rightImageWeakReference.get() != null;
    }

    /**
     * 通知中心 判断图标提示是否显示，显示则刷新红点
     */
    public void checkSetImage() {
        // Requires that setImageView has been called and that both views are still reachable;
        // otherwise this throws NullPointerException. If either view is showing, the prompt is
        // shown again on the side chosen by the current isLeft.
        if (leftImageImageWeakReference.get().getVisibility() == View.VISIBLE ||
                rightImageWeakReference.get().getVisibility() == View.VISIBLE) {
            setImageViewPrompt();
        }
    }

    public void setNearTheLeft(boolean left) {
        isLeft = left;
    }

    public void setImageViewPrompt() {
        // When isLeft is false, the left view is shown and the right one hidden; when it is true,
        // the reverse happens. Nothing changes if the view to be shown is no longer reachable.
        if (!isLeft) {
            if (isLeftImageViewAttached()) {
                rightImageWeakReference.get().setVisibility(View.GONE);
                leftImageImageWeakReference.get().setVisibility(View.VISIBLE);
            }
        } else {
            if (isRightImageViewAttached()) {
                leftImageImageWeakReference.get().setVisibility(View.GONE);
                rightImageWeakReference.get().setVisibility(View.VISIBLE);
            }
        }
    }

    public void setImageViewPromptHide() {
        if (isLeftImageViewAttached()) {
            leftImageImageWeakReference.get().setVisibility(View.GONE);
        }
        if (isRightImageViewAttached()) {
            rightImageWeakReference.get().setVisibility(View.GONE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopPolling();
        super.onDestroy();
    }
}
