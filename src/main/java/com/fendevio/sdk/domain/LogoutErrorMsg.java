package com.fendevio.sdk.domain;

/**
 * Argument type of OnLogoutListener.logoutError; nothing fills or reads it.
 */
public class LogoutErrorMsg {
}
