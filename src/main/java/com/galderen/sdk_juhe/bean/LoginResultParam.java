/*
 * Holds a login's result; every field is public, mutable and may be null.
 */
package com.galderen.sdk_juhe.bean;

public class LoginResultParam {
    public String token;
    public String username;
    public String extparam;
    public String logintime;
    public String sign;
}
