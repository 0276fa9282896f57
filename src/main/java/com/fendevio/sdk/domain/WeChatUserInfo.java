package com.fendevio.sdk.domain;

/**
 * Gson bean of WeChat's user-info reply.
 */
public class WeChatUserInfo {
    public String openid;
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
