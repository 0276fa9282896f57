/*
 * Exit prompt for a game, offering three actions: open a guide app, quit the game, or close the
 * prompt. All three views send clicks to one onClick, which compares view ids to choose the
 * action. If the guide app's package is installed, it is relaunched with a clear-task intent that
 * carries an actionId of 3 and the current game id. Otherwise a VIEW intent opens the URL provided
 * by UConstants. Quitting notifies OnQuitAppListener, releases SDK resources through
 * WancmsSDKManager, and then ends the process.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.List;

/**
 * 退出弹窗：跳转攻略app、退出游戏或关闭
 */
public class SmallNumDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    /**
     * Must be non-null before the quit button is tapped, because onClick calls it directly.
     */
    OnQuitAppListener listener;

    private ImageView sign_out_img;
    private TextView sign_out_gonglue;
    private TextView sign_out_gameout;
    private ImageView sign_out_cancle;

    public SmallNumDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_small_num"), null);
        setContentView(view);
        init();
    }

    /**
     * Public, but it depends on the content view already being set, which onCreate does before
     * calling it.
     */
    public void init() {
        sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        sign_out_cancle = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));

        // The dialog itself is the click listener for all three views, so the action is chosen in
        // onClick.
        sign_out_cancle.setOnClickListener(this);
        sign_out_gameout.setOnClickListener(this);
        sign_out_gonglue.setOnClickListener(this);

        setOutImage();
    }

    private void setOutImage(){
        if (LoginMsgConfig.LOGIN_MSG != null){
            LoginMsgConfig.LOGIN_MSG.getTuichupic();
        }
        if(context!=null&&context.getResources()!=null)
            new RequestOptions().error(MResource.getIdByName(context, "drawable", "wancms_sign_img")).placeholder(MResource.getIdByName(context, "drawable", "wancms_sign_img"));

    }

    @Override
    public void onClick(View v) {
        // Each block matches one view id, so a single click runs only one action as long as the
        // three ids differ.
        if (sign_out_gonglue.getId()==v.getId()){
            //跳转到攻略app
            if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {
                // If that package is already running, its processes can't be killed from here, so
                // the launch below clears its task and the app starts again.
                if (Util.isRunning(context, "com.douyou.vplay.android")) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Looks through the running processes for one whose name equals the guide
                    // app's package name.
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.douyou.vplay.android")) {
                            Process.killProcess(info.pid);
                        }
                    }
                }

                // If the package has no launch activity, this returns null and the click does
                // nothing.
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 3);
                // The game id comes from a static field on WancmsSDKAppService and is sent to the
                // guide app as an extra.
                bundle.putString("gid", WancmsSDKAppService.gameid);
                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    // The launch intent already has FLAG_ACTIVITY_NEW_TASK set, which CLEAR_TASK
                    // needs, so any existing task of that app is replaced.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(LaunchIntent);
                }
            } else {
                // Used when the guide app is not installed: the configured URL is opened by
                // whatever app handles VIEW for it.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(uri);
                context.startActivity(intent);
            }
        }

        // The order matters. The listener runs first, resources are released next, and
        // System.exit(0) then ends the process, so nothing after it runs.
        if (sign_out_gameout.getId()==v.getId()){
            //退出游戏
            listener.quitApp();
            //退出前回收资源
            WancmsSDKManager.getInstance(context).recycle(context);
            System.exit(0);
        }

        if (sign_out_cancle.getId()==v.getId()){
            //关闭弹窗
            dismiss();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Same sizing rule as the other dialogs: 50% of the screen width in landscape, 80%
        // otherwise.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Called only from the quit button, just before SDK cleanup and process exit.
     */
    public interface OnQuitAppListener {
        void quitApp();
    }
}
