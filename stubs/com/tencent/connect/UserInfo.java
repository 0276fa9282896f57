// Stand-in for the Tencent QQ open SDK (not the vendor code): QQ is not installed here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, Object token) {
    }

    /** Without QQ there is no user info: the listener gets an error. */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError("QQ is not installed"));
    }
}
