package com.fendevio.sdk.view;

import android.content.Context;

/**
 * 注册成功弹窗: shows the new account and password (layout wancms_register_dialog, as LoginDialog).
 */
public class RegisterDialog extends LoginDialog {
	public RegisterDialog(Context context, String count, String pwd, int type) {
		super(context, count, pwd);
	}
}
