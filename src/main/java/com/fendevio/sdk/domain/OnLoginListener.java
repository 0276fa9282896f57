/*
 * Game-side login listener: loginSuccess receives a LogincallBack, loginError a LoginErrorMsg.
 */
package com.fendevio.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
