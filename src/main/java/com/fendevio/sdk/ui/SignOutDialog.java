/*
 * Shows an exit dialog with a remote picture and three actions: open a configured link or a
 * companion app, open that companion app with extra launch data, or quit the game. After onCreate
 * inflates the layout, init wires all four views to this dialog as their click listener, and
 * onClick compares the clicked view's id against each of them in turn. The picture URL and its
 * link both come from the shared LoginMsgConfig.LOGIN_MSG, and the fallback download link comes
 * from UConstants. Quitting notifies the OnQuitAppListener given to the constructor before the SDK
 * is recycled and the process exits.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.List;

/**
 * Keeps the caller's Context because every resource id is looked up by name through MResource with
 * it, and every launch goes through context.startActivity.
 */
public class SignOutDialog extends AlertDialog implements android.view.View.OnClickListener {

    private Context context;
    /**
     * Called from onClick when the quit view is clicked, before the SDK is recycled and the
     * process exits.
     */
    OnQuitAppListener listener;
    private TextView sign_out_gonglue;
    private TextView sign_out_gameout;
    private ImageView sign_out_cancle;
    private ImageView sign_out_img;

    public SignOutDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout id is looked up by name, so a layout named dialog_sign_out and the four view
        // ids used in init must exist under exactly those names.
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"), null);
        setContentView(view);
        // init must run after setContentView, because findViewById searches the content set just
        // above.
        init();
    }

    /**
     * 初始化视图
     */
    public void init() {
        sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        sign_out_cancle = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));
        sign_out_img = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_img"));

        // The dialog itself handles all four clicks, and onClick tells them apart by view id.
        sign_out_img.setOnClickListener(this);
        sign_out_cancle.setOnClickListener(this);
        sign_out_gameout.setOnClickListener(this);
        sign_out_gonglue.setOnClickListener(this);

        setOutImage();
    }

    private void setOutImage() {
        // imageUrl stays null when no login message has been stored yet.
        String imageUrl = null;
        if (LoginMsgConfig.LOGIN_MSG != null) {
            imageUrl = LoginMsgConfig.LOGIN_MSG.getTuichupic();//退出图片的url
        }

        RequestOptions options = null;
        // The same drawable is the placeholder while loading and the error image when the load
        // fails. options stays null only when context or its resources are missing.
        if (context != null && context.getResources() != null) {
            options = new RequestOptions()
                    .error(MResource.getIdByName(context, "drawable", "wancms_sign_img"))
                    .placeholder(MResource.getIdByName(context, "drawable", "wancms_sign_img"));
        }
        Glide.with(context).load(imageUrl)
                .apply(options).into(sign_out_img);
    }


    @Override
    public void onClick(View v) {
        if (sign_out_img.getId() == v.getId()) {//出口图标点击事件
            // The configured link is used only when both the picture URL and the link URL are
            // non-empty, so a link without a picture falls through to the companion-app branch.
            if (LoginMsgConfig.LOGIN_MSG != null && !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupic()) && !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupicurl())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(LoginMsgConfig.LOGIN_MSG.getTuichupicurl());
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                // Fallback: launch the hard-coded companion package if it is installed, otherwise
                // open the download URL from UConstants in a viewer.
                if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {
                    Intent LaunchIntent = context
                            .getPackageManager().getLaunchIntentForPackage
                                    ("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();
                    // getLaunchIntentForPackage can return null when the package has no launcher
                    // activity, and then the click does nothing.
                    if (LaunchIntent != null) {
                        LaunchIntent.putExtras(bundle);
                        context.startActivity(LaunchIntent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    context.startActivity(intent);
                }
            }
        }
        // Unlike the image path, this launch carries actionId 3 and the current gid, and it
        // clears the app's task, since its running processes can't be killed from here.
        if (sign_out_gonglue.getId() == v.getId()) {
            if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {

                if (Util.isRunning(context, "com.douyou.vplay.android")) {
                    ActivityManager am = (ActivityManager) context.getSystemService(
                            Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();

                    // Each running process whose name matches the companion package is passed to
                    // killProcess before the launch below.
                    for (ActivityManager.RunningAppProcessInfo info : infos) {

                        if (info.processName.equals("com.douyou.vplay.android")) {
                            android.os.Process.killProcess(info.pid);
                        }

                    }
                }

                Intent LaunchIntent = context
                        .getPackageManager().getLaunchIntentForPackage
                                ("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 3);
                bundle.putString("gid", WancmsSDKAppService.gameid);

                if (LaunchIntent != null) {
                    LaunchIntent.putExtras(bundle);
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(LaunchIntent);
                }
            } else {
                // Same download-URL fallback as the picture branch when the companion package is
                // absent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
        if (sign_out_gameout.getId() == v.getId()) {
            // The listener is notified before recycle and System.exit(0). exit ends the process,
            // so no code after it in this method runs.
            listener.quitApp();
            WancmsSDKManager.getInstance(context).recycle(context);
            System.exit(0);
        }
        if (sign_out_cancle.getId() == v.getId()) {
            // Cancel only dismisses the dialog and calls no listener.
            dismiss();
        }
    }

    public interface OnQuitAppListener {
        /**
         * 退出游戏
         */
        void quitApp();
    }

    @Override
    protected void onStart() {
        // Sizing is done here rather than in onCreate, so it is reapplied each time the dialog
        // starts.
        super.onStart();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration newConfig = getContext().getResources().getConfiguration();
        // Width is a fraction of the screen width: 50% in landscape, 80% otherwise. For example, a
        // 1080-pixel portrait screen gives 864 pixels and a 2340-pixel landscape screen gives
        // 1170. Height wraps the content.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }
}
