/*
 * Shows an account and a password given at construction, with three buttons whose taps go to the
 * caller's ClickListenerInterface: dialog_btn_bind calls doBind, dialog_btn_nolonger calls
 * doConfirm and dialog_btn_ignore calls doCancel. The protected constructor limits creation to
 * this package and to subclasses. The dialog does not dismiss itself on any tap.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

public class LoginDialog extends AlertDialog {
    private Context context;

    private String count; //账号
    private String pwd; // 密码

    /**
     * count and pwd are read only in onCreate and have no setters, so their values must be fixed
     * here.
     */
    protected LoginDialog(Context context,String count,String pwd) {
        super(context);
        this.context = context;
        this.count=count;
        this.pwd=pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_register_dialog"), null);
        setContentView(view);

        TextView tv_count = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_count"));
        TextView tv_pwd = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_pwd"));
        Button dialog_btn = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_nolonger"));
        Button dialog_cancel = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_ignore"));
        Button dialog_bind = (Button)view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_bind"));

        // Both values are shown as given after a label; string concatenation would print a null
        // value as "null".
        tv_count.setText("账号：" + count);
        tv_pwd.setText("密码：" + pwd);
        
        // Each button gets its own listener instance, but the instances hold no state and dispatch
        // by view id.
        dialog_btn.setOnClickListener(new clickListener());
        dialog_cancel.setOnClickListener(new clickListener());
        dialog_bind.setOnClickListener(new clickListener());
        
    }
    
    public boolean isScreenChange(){
		Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息  
		int ori = mConfiguration.orientation; //获取屏幕方向  
		// True only for landscape; portrait and undefined orientations both give false.
		return ori == Configuration.ORIENTATION_LANDSCAPE ? true:ori == Configuration.ORIENTATION_PORTRAIT ? false:false;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == MResource.getIdByName(context, "id", "dialog_btn_bind")) {
                clickListenerInterface.doBind();
            }
            if (id == MResource.getIdByName(context, "id", "dialog_btn_nolonger")) {
                clickListenerInterface.doConfirm();
            }

            if (id == MResource.getIdByName(context, "id", "dialog_btn_ignore")) {
                clickListenerInterface.doCancel();
            }


        }

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Called without a null check, so setClicklistener must run before any button is tapped.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doBind();
        void doConfirm();
        void doCancel();
    }
}
