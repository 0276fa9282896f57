package com.fendevio.sdk.domain;

/**
 * What a successful login hands to the game: the account, the login time and the server's sign.
 */
public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
}
