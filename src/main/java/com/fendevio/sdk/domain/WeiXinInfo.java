package com.fendevio.sdk.domain;

/**
 * Gson bean of WeChat's access-token reply.
 */
public class WeiXinInfo {
    public String access_token;
    public String openid;
}
