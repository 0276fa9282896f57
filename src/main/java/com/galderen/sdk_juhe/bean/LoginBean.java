package com.galderen.sdk_juhe.bean;

/** Sent as a form to /juhe/juhe_login_new. */
public class LoginBean {
    public int appid;
    public int channelid;
    public int gameid;
    public String imeil;
    public String prefix;
    public String agent;
    public String username;
    public String token;
}
