/*
 * Update prompt that uses the same three-control pattern as the exit dialog: the first button
 * requests an update, the second asks to quit, and the close icon dismisses. onClick matches the
 * clicked view id and passes the first two choices to OnQuitAppListener, leaving the actual update
 * or exit to the caller. Neither of those two branches closes the dialog. onStart sets the window
 * width to half the screen in landscape and 80% in portrait.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;

/**
 * 更新弹窗：更新、退出游戏或关闭
 */
public class UpdataDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    /**
     * Must be non-null before the update or quit buttons are tapped, because both call it
     * directly.
     */
    OnQuitAppListener listener;

    private ImageView sign_out_img;
    private TextView sign_out_gonglue;
    private TextView sign_out_gameout;
    private ImageView sign_out_cancle;

    public UpdataDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Its own layout, but the view ids reuse the sign_out_* names from the exit dialog.
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_updata_num"), null);
        setContentView(view);
        init();
    }

    public void init() {
        sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        sign_out_cancle = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));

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
        // Each id check stands alone, so only the block for the clicked view runs.
        if (sign_out_gonglue.getId()==v.getId()){
            //更新
            listener.updata();

        }

        // Unlike SmallNumDialog, this only notifies the listener; it does no cleanup and does not
        // end the process.
        if (sign_out_gameout.getId()==v.getId()){
            //退出游戏
            listener.quitApp();

        }

        if (sign_out_cancle.getId()==v.getId()){
            //关闭弹窗
            dismiss();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1280-pixel-wide portrait screen gives a dialog 1024 pixels wide.
        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * quitApp and updata are each triggered by one of the two text buttons; dismissing through the
     * close icon reports nothing.
     */
    public interface OnQuitAppListener {
        void quitApp();
        void updata();
    }
}
