/*
 * Lets a tourist account attach a phone number and a password. One onClick handles all three
 * buttons. After the back check, every action needs an 11-character phone. The code button then
 * starts a BindingTask that asks for the SMS code. The bind button also needs a code and a
 * password before it starts a BindingTask that binds. Both tasks read the shared userInfo, which
 * onClick fills before each execute. A successful bind replaces the locally saved login for that
 * username with the new password.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

/**
 * 游客绑定手机: binds a phone number (SMS code) and a password to the tourist account that just
 * logged in (WancmsSDKAppService.userinfo).
 */
public class PhoneBindingActivity extends Activity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pwd;
    private Button btn_get_identifycode;
    /**
     * Reused for every request; username is set once in onCreate and the other fields are
     * overwritten on each click.
     */
    private final WancmsUserInfo userInfo = new WancmsUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_phone_binding"));
        et_phone = (EditText) findViewById(MResource.getIdByName(this, "id", "et_phone"));
        et_code = (EditText) findViewById(MResource.getIdByName(this, "id", "et_code"));
        et_pwd = (EditText) findViewById(MResource.getIdByName(this, "id", "et_pwd"));
        btn_get_identifycode = (Button) findViewById(MResource.getIdByName(this, "id", "btn_get_identifycode"));
        btn_get_identifycode.setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "btn_binding")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(this);
        userInfo.username = WancmsSDKAppService.userinfo.username;
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        if (v.getId() == MResource.getIdByName(this, "id", "tv_back")) {
            finish();
        } else if (phone.length() != 11) {
            Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == btn_get_identifycode.getId()) {
            // The code request needs only the phone, so the code and password are neither checked
            // nor copied here.
            userInfo.phone = phone;
            new BindingTask(true).execute();
        } else if (et_code.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (et_pwd.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            userInfo.phone = phone;
            userInfo.identifycode = et_code.getText().toString().trim();
            userInfo.password = et_pwd.getText().toString().trim();
            DialogUtil.showDialog(this, "正在绑定...");
            new BindingTask(false).execute();
        }
    }

    /** code: request the SMS code; otherwise bind the phone. */
    private class BindingTask extends AsyncTask<Void, Void, ResultCode> {
        private final boolean code;

        BindingTask(boolean code) {
            this.code = code;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            GetDataImpl gd = GetDataImpl.getInstance(PhoneBindingActivity.this);
            // The two requests send different JSON built from userInfo; the bind JSON also takes
            // the activity as its context.
            return code ? gd.getIdentifyCode(userInfo.buildIdentifyJson().toString())
                    : gd.visitorLoginBinding(userInfo.buildVisitorBindingJson(PhoneBindingActivity.this).toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Only the bind shows the loading dialog, so only the bind dismisses one; the try
            // keeps a failed dismiss from stopping the result handling.
            if (!code) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (result.code == 1) {
                if (code) {
                    // Starts a 60000 ms countdown in 1000 ms steps on the code button, which is 60
                    // ticks.
                    new CountDownTimerUtils(PhoneBindingActivity.this, btn_get_identifycode, 60000, 1000).start();
                    Toast.makeText(PhoneBindingActivity.this, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserLoginInfoDao dao = UserLoginInfoDao.getInstance(PhoneBindingActivity.this);
                // Deleting before saving makes the stored login for this username hold the newly
                // set password rather than an old entry.
                if (dao.findUserLoginInfoByName(userInfo.username)) {
                    dao.deleteUserLoginByName(userInfo.username);
                }
                dao.saveUserLoginInfo(userInfo.username, userInfo.password);
                Toast.makeText(PhoneBindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Shows the server's message, or a fixed text when it sent none.
                Toast.makeText(PhoneBindingActivity.this, result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
