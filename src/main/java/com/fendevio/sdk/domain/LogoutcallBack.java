/*
 * Argument of OnLogoutListener.logoutSuccess, carrying the username that was logged out.
 */
package com.fendevio.sdk.domain;

public class LogoutcallBack {
    public String username;
}
