/*
 * Reports a login outcome: the result on success, or a code and message on failure.
 */
package com.galderen.sdk_juhe.callback;

import com.galderen.sdk_juhe.bean.LoginResultParam;

public interface OnLoginCallback {
    void onLoginSuccess(LoginResultParam result);

    void onLoginFailure(int code, String msg);
}
