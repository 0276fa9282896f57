/*
 * Game-side logout listener: logoutSuccess receives a LogoutcallBack, logoutError a
 * LogoutErrorMsg.
 */
package com.fendevio.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg errorMsg);
}
