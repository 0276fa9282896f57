/*
 * Login failure passed to OnLoginListener.loginError: a numeric code and a message.
 */
package com.fendevio.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
